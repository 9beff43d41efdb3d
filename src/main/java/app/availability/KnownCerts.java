package app.availability;

import java.nio.charset.StandardCharsets;

/**
 * The certificates accepted as Google's: the first is the release certificate, the others are
 * honorary. The bytes are placeholders, not real certificates.
 */
final class KnownCerts {

	static final CertData[] SIGNATURES = {
		new CertData("placeholder release certificate".getBytes(StandardCharsets.US_ASCII)),
		new CertData("placeholder honorary certificate".getBytes(StandardCharsets.US_ASCII)),
	};

	private KnownCerts() {}
}
