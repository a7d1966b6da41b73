/*
 * Rounds half up to a whole-number string, so 2.5 gives "3".
 */
package nl.dorvibex.android.dliverydriver.format;

import java.util.Locale;

public class WholeNumberFormat {

    public static String formatWholeNumber(double number) {
        return String.format(Locale.getDefault(), "%.0f", number);
    }
}
