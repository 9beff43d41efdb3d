/*
 * Checks TotpGenerator against known SHA1 vectors and checks how the window position is reported.
 * It also checks that DefaultCryptoProvider's hex-string HMAC matches javax.crypto's Mac over the
 * same raw bytes, including leading zero bytes.
 */
package otp.totp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.crypto.DefaultCryptoProvider;
import app.crypto.HmacAlgorithm;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class TotpGeneratorTest {

    private static final String RFC_SEED = "3132333435363738393031323334353637383930";

    @Test
    public void generatesTheRfc6238Sha1Vectors() {
        TotpGenerator generator = new TotpGenerator(new DefaultCryptoProvider(), HmacAlgorithm.SHA1,
                RFC_SEED, 30, 8);
        assertEquals("94287082", generator.generate(59L).getCode());
        assertEquals("07081804", generator.generate(1111111109L).getCode());
        // At second 59, one second of its 30-second window remains. Second 60 starts a new window,
        // so all 30 seconds remain.
        assertEquals(1, generator.generate(59L).getRemainingSeconds());
        assertEquals(30, generator.generate(60L).getRemainingSeconds());
    }

    @Test
    public void hexParsingKeepsLeadingZeroBytes() throws Exception {
        // The expected MAC comes from the platform Mac over the key bytes 00 ff. A hex parse that
        // dropped the leading zero byte would use a one-byte key and give a different result.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(new byte[]{0x00, (byte) 0xff}, "RAW"));
        byte[] expected = mac.doFinal(new byte[]{0x00, 0x00, 0x01});
        assertArrayEquals(expected, new DefaultCryptoProvider().hmac(HmacAlgorithm.SHA1, "00ff", "000001"));
    }
}
