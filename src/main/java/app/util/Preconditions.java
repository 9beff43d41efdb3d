/*
 * Null checks that return their argument, so a check can be used inside an expression.
 */
package app.util;

public final class Preconditions {

	private Preconditions() {}

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public static <T> T checkNotNull(T reference, Object message) {
		if (reference == null) {
			// The message goes through String.valueOf, so a null message becomes "null".
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
