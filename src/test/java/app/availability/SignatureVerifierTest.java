/*
 * Robolectric test of SignatureVerifier.isGoogleSignature over packages installed with one
 * certificate each. The first known certificate passes either way, the second only when the
 * boolean flag is true, and an unknown certificate fails even with the flag set.
 */
package app.availability;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void matchesTheKnownCertificatesOnly() throws Exception {
        PackageInfo release = installed("signed.release", KnownCerts.SIGNATURES[0].getBytes());
        PackageInfo honorary = installed("signed.honorary", KnownCerts.SIGNATURES[1].getBytes());
        // Bytes that match neither of the two KnownCerts.SIGNATURES entries used above.
        PackageInfo foreign = installed("signed.foreign", "someone else".getBytes(StandardCharsets.US_ASCII));

        assertTrue(SignatureVerifier.isGoogleSignature(release, false));
        assertFalse(SignatureVerifier.isGoogleSignature(honorary, false));
        assertTrue(SignatureVerifier.isGoogleSignature(honorary, true));
        assertFalse(SignatureVerifier.isGoogleSignature(foreign, true));
    }

    /**
     * Installs the package with a single signature and reads it back through getPackageInfo with
     * GET_SIGNATURES, so the verifier sees the signatures as the package manager returns them
     * rather than the object built here.
     */
    private PackageInfo installed(String packageName, byte[] certificate) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(context.getPackageManager()).installPackage(info);
        return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }
}
