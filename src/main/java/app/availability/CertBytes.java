package app.availability;

/**
 * The certificate bytes of a package's signature, to match against the known certificates.
 */
class CertBytes extends CertData {

	CertBytes(byte[] bytes) {
		super(bytes);
	}
}
