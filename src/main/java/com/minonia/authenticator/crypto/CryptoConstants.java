/*
 * Shared UTF-8 charset that implementing classes inherit as the constant UTF8.
 */
package com.minonia.authenticator.crypto;

import java.nio.charset.Charset;

public interface CryptoConstants {
    public final static Charset UTF8 = Charset.forName("UTF-8");

}
