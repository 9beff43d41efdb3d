/*
 * Maps each supported HMAC variant to its JCA Mac algorithm name and resolves loosely written
 * names to a variant.
 */
package app.crypto;

public enum HmacAlgorithm {
    SHA1("HmacSHA1"),
    SHA256("HmacSHA256"),
    SHA512("HmacSHA512");

    private final String algorithm;

    private HmacAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Only the text after the last hyphen is matched, case-sensitively, against each name's
     * ending, so "HMAC-SHA256" gives SHA256. Anything unmatched falls back to SHA512.
     */
    public static HmacAlgorithm fromName(String name) {
        String[] values = name.split("-");
        for (HmacAlgorithm algo :HmacAlgorithm.values()) {
            if (algo.getAlgorithm().endsWith(values[values.length-1])) {
                return algo;
            }
        }
        return SHA512;
    }
}
