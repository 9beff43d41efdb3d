package app.availability;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Google's certificate list, which is not had here: the certificates accepted as
 * Google's, the first the release certificate, the others honorary. The bytes are placeholders,
 * not real certificates.
 */
final class KnownCerts {

	static final CertData[] SIGNATURES = {
		new CertData("placeholder release certificate".getBytes(StandardCharsets.US_ASCII)),
		new CertData("placeholder honorary certificate".getBytes(StandardCharsets.US_ASCII)),
	};

	private KnownCerts() {}
}
