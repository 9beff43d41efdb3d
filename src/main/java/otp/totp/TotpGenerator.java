/*
 * Computes time-based one-time codes. The Unix-seconds timestamp is divided by the step to give a
 * counter, which is signed with the seed by HMAC, cut down to a 31-bit integer and reduced to a
 * fixed number of decimal digits. Each result is wrapped in a TotpCode together with the seconds
 * left in the current step.
 */
package otp.totp;

import app.crypto.CryptoProvider;
import app.crypto.HmacAlgorithm;

public class TotpGenerator {
	/**
	 * Indexed by digit count, so digits must lie between 0 and 8.
	 */
	private static final int[] DIGIT_MODULI = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
	private CryptoProvider hmac;
	private HmacAlgorithm digester;
	private String seed;
	private int stepSeconds;
	private int digits;

	public TotpGenerator(CryptoProvider hmac, HmacAlgorithm digester, String seed, int stepSeconds, int digits) {
		this.hmac = hmac;
		this.digester = digester;
		this.seed = seed;
		this.stepSeconds = stepSeconds;
		this.digits = digits;
	}

	private String formatCounter(long timestamp) {
		long counter = timestamp / this.stepSeconds;
		// Example: timestamp 59 with a 30-second step gives counter 1, rendered as
		// "0000000000000001".
		return String.format("%016X", counter);
	}

	public TotpGenerator.TotpCode generate(long timestamp) {
		String counter = this.formatCounter(timestamp);
		byte[] signed = this.hmac.hmac(this.digester, this.seed, counter);
		// The low four bits of the last byte choose an offset from 0 to 15, so the signature needs
		// at least 19 bytes.
		int offset = signed[signed.length - 1] & 15;
		// Masking the top byte with 127 keeps the result non-negative.
		int binary = ((signed[offset] & 127) << 24) | ((signed[offset + 1] & 255) << 16) | ((signed[offset + 2] & 255) << 8) | (signed[offset + 3] & 255);
		String code = Integer.toString(binary % DIGIT_MODULI[this.digits]);

		// Example: 6 digits and the value 1234 give "001234".
		while(code.length() < this.digits) {
			code = "0" + code;
		}

		// Example: timestamp 59 with step 30 gives 30 - 29 = 1.
		int remainingTime = this.stepSeconds - (int)(timestamp % (long)this.stepSeconds);
		return new TotpGenerator.TotpCode(code, remainingTime, this.stepSeconds, timestamp);
	}

	public TotpGenerator.TotpCode generateNow() {
		return this.generate(System.currentTimeMillis() / 1000L);
	}

	public static class TotpCode {
		private String code;
		private int remainingSeconds;
		private long timestamp;

		TotpCode(String code, int remainingSeconds, int stepSeconds, long timestamp) {
			this.code = code;
			this.remainingSeconds = remainingSeconds;
			this.timestamp = timestamp;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public String getCode() {
			return code;
		}

		public int getRemainingSeconds() {
			return remainingSeconds;
		}
	}
}
