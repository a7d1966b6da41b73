/*
 * Joda-Time helpers that parse fixed patterns, print with styles or patterns, and build DateTime
 * values in the default zone by overriding fields of the current instant.
 */
package nl.dorvibex.android.dliverydriver.format;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {

    /**
     * Parse a raw date using the pattern in dateIn and print it in the style given by dateOut.
     */
    public static String formatParsedDate(String dateIn, String dateOut, String value) {
        // dateOut is a Joda two-character style, for example "M-" for a medium date with no time
        // part.
        DateTimeFormatter dtf = DateTimeFormat.forStyle(dateOut);
        DateTime dateTime = DateTimeFormat.forPattern(dateIn).parseDateTime(value);
        return dtf.print(dateTime);
    }

    /**
     * Print a date in the style given by dateOut using the default locale.
     */
    public static String formatDate(String dateOut, DateTime dateTime) {
        // Unlike formatParsedDate, the locale is set explicitly to the device default.
        DateTimeFormatter dtf = DateTimeFormat.forStyle(dateOut).withLocale(Locale.getDefault());
        return dtf.print(dateTime);
    }

    public static DateTime now() {
        return DateTime.now(DateTimeZone.getDefault());
    }

    public static DateTime timeToday(int hour, int minute) {
        // Seconds and milliseconds come from the current instant, so two calls with equal
        // arguments give different values.
        return DateTime.now(DateTimeZone.getDefault()).withHourOfDay(hour)
                .withMinuteOfHour(minute);
    }

    public static DateTime dateOf(int year, int month, int day) {
        // The time of day is kept from now; withMonthOfYear first clamps a day that is too large
        // for the new month, then withDayOfMonth throws if day does not exist in that month.
        return DateTime.now(DateTimeZone.getDefault()).withYear(year).withMonthOfYear(month)
                .withDayOfMonth(day);
    }

    public static DateTime dateTimeOf(int year, int month, int day, int hour, int minute) {
        return DateTime.now(DateTimeZone.getDefault()).withYear(year).withMonthOfYear(month)
                .withDayOfMonth(day).withHourOfDay(hour).withMinuteOfHour(minute);
    }

    public static DateTime parseDate(String value) {
        // Expects eight digits, year then month then day; the result is midnight in the default
        // zone.
        return DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(value);
    }

    public static String formatWithPattern(String pattern, DateTime dateTime) {
        return DateTimeFormat.forPattern(pattern).print(dateTime);
    }

    public static DateTime parseTime(String value) {
        // "0930" parses to 09:30, with the date part taken from the formatter's default rather
        // than today.
        return DateTimeFormat.forPattern("HHmm").parseDateTime(value);
    }
}
