package app.availability;

import java.util.Arrays;

/**
 * The encoded bytes of a certificate; equal to any CertData with the same bytes.
 */
class CertData {

	private final byte[] bytes;

	CertData(byte[] bytes) {
		this.bytes = bytes;
	}

	byte[] getBytes() {
		return bytes;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CertData && Arrays.equals(bytes, ((CertData) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
