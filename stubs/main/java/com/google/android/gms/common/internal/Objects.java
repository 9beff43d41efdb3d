package com.google.android.gms.common.internal;

import java.util.Arrays;

/**
 * Stands in for Google Play services' internal Objects helper (not served): a hash code of
 * several values and a "Name{key=value, ...}" text.
 */
public final class Objects {

	private Objects() {}

	public static int hashCode(Object... values) {
		return Arrays.hashCode(values);
	}

	public static ToStringHelper toStringHelper(Object instance) {
		return new ToStringHelper(instance.getClass().getSimpleName());
	}

	public static final class ToStringHelper {
		private final StringBuilder text;
		private boolean first = true;

		ToStringHelper(String name) {
			text = new StringBuilder(name).append('{');
		}

		public ToStringHelper add(String name, Object value) {
			text.append(first ? "" : ", ").append(name).append('=').append(value);
			first = false;
			return this;
		}

		@Override
		public String toString() {
			return text + "}";
		}
	}
}
