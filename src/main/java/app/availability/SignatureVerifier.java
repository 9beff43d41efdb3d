/*
 * Checks a package's signing certificate against known certificates. getInstance lazily builds one
 * shared instance, initializing CertificateRegistry with the context once. isGoogleSignature
 * delegates to findMatchingSignature, against every KnownCerts.SIGNATURES entry or only the first.
 */
package app.availability;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

public class SignatureVerifier {
	private static SignatureVerifier instance;
	private SignatureVerifier(Context context) {
		context.getApplicationContext();
	}
	public static SignatureVerifier getInstance(Context context) {
		Preconditions.checkNotNull(context);
		// The class lock makes the null check and CertificateRegistry.init run once even when
		// threads race here.
		synchronized (SignatureVerifier.class) {
			if (instance == null) {
				CertificateRegistry.init(context);
				instance = new SignatureVerifier(context);
			}
		}
		return instance;
	}
	public static boolean isGoogleSignature(PackageInfo info, boolean honorarySigs) {
		if (info != null && info.signatures != null) {
			CertData matching = null;
			// With honorarySigs false, only the first entry of KnownCerts.SIGNATURES can match.
			if (honorarySigs) {
				matching = findMatchingSignature(info, KnownCerts.SIGNATURES);
			} else {
				matching = findMatchingSignature(info, KnownCerts.SIGNATURES[0]);
			}
			if (matching != null) {
				return true;
			}
		}
		return false;
	}
	private static CertData findMatchingSignature(PackageInfo packageInfo, CertData... knownSignatures) {
		Signature[] signatures = packageInfo.signatures;
		if (signatures == null) {
			return null;
		} else if (signatures.length != 1) {
			Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
			return null;
		} else {
			CertBytes signatureSubject = new CertBytes(packageInfo.signatures[0].toByteArray());
			for (int i = 0; i < knownSignatures.length; i++) {
				CertData knownSignature = knownSignatures[i];
				// The first known entry whose equals accepts the wrapped bytes is returned; later
				// entries are not checked.
				if (knownSignature.equals(signatureSubject)) {
					return knownSignatures[i];
				}
			}
			return null;
		}
	}
}
