package com.minonia.kraken.models;

/**
 * All response models should extend this adding their fields.
 */
public abstract class ResponseModel {
	/**
	 * Defers to Object's form, class name plus hash code, unless a subclass overrides it.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
