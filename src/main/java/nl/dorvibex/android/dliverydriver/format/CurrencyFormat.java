/*
 * Turns amounts into two-decimal strings, with or without a currency symbol.
 */
package nl.dorvibex.android.dliverydriver.format;

import java.util.Currency;
import java.util.Locale;

/**
 * Formats monetary values based on the device locale.
 */
public class CurrencyFormat {

    public static String formatCurrency(Double amount) {
        // Symbol and decimal separator follow the default locale, so 12.5 in a comma-decimal
        // locale prints the symbol then "12,50".
        return String.format(Locale.getDefault(), "%s%.2f",
                Currency.getInstance(Locale.getDefault()).getSymbol(), amount);
    }

    public static String formatAmount(Double amount) {
        // The separator is always a dot here, so 12.5 gives "12.50".
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }
}
