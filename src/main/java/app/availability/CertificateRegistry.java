package app.availability;

import android.content.Context;

/**
 * Holds the application context the certificate checks run in; the first init wins.
 */
final class CertificateRegistry {

	private static Context context;

	private CertificateRegistry() {}

	static synchronized void init(Context context) {
		if (CertificateRegistry.context == null) {
			CertificateRegistry.context = context.getApplicationContext();
		}
	}
}
