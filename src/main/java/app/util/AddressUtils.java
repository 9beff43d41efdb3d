/*
 * Builds a one-line address from the parts that are set.
 */
package app.util;

import com.minonia.kraken.models.profile.Address;

/**
 * Static helpers only; the private constructor keeps it from being created.
 */
public final class AddressUtils {

    private AddressUtils() {
    }

    /**
     * Joins the parts that are set: "street, city, state zip, country". A null address gives "".
     */
    public static String format(Address address) {
        if (address == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        append(text, ", ", address.getStreet());
        append(text, ", ", address.getCity());
        append(text, ", ", address.getState());
        // The zip follows the state with a space; with no state, "Springfield" and "62701" give
        // "Springfield 62701".
        append(text, " ", address.getZip());
        append(text, ", ", address.getCountry());
        return text.toString();
    }

    private static void append(StringBuilder text, String separator, String part) {
        if (!StringUtils.isEmpty(part)) {
            // No separator comes before the first part that is set, so an address with only a city
            // and a zip gives "Springfield 62701".
            text.append(text.length() == 0 ? "" : separator).append(part.trim());
        }
    }
}
