package com.minonia.authenticator.app;

import app.common.KrakenListener;

/**
 * Empty listener registered with the SDK by default.
 */
public class DefaultConfigBinding implements KrakenListener {

}
