package com.minonia.kraken.models;

/**
 * All request models should implement this adding their fields.
 */
public interface RequestModel {
}
