package com.pelsavex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them: yyyy-MM-dd for days, yyyy-MM-dd HH:mm:ss for moments. Server
 * values may carry a time part (yyyy-MM-ddTHH:mm:ss); the day is their first ten characters.
 */
public class CDate {
    private static final String FORMAT_DATA = "yyyy-MM-dd";
    private static final String FORMAT_DATA_CZAS = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new formatter is made on every call because SimpleDateFormat is not thread-safe. Locale.US
     * keeps digits and separators the same on every device locale.
     */
    private static SimpleDateFormat format(String wzorzec) {
        return new SimpleDateFormat(wzorzec, Locale.US);
    }

    public static String getDate() {
        return format(FORMAT_DATA).format(new Date());
    }

    public static String getDateTime() {
        return format(FORMAT_DATA_CZAS).format(new Date());
    }

    /** Today at midnight. */
    public static Date getDateDzisiaj() {
        return getDateFromString(getDate());
    }

    /** Parses yyyy-MM-dd; null when the text is not a date. */
    public static Date getDateFromString(String data) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into a later date instead of failing.
            return format(FORMAT_DATA).parse(data.trim());
        } catch (ParseException | NullPointerException e) {
            // Null input surfaces as a NullPointerException from trim and is returned as null, the
            // same as unparseable text.
            return null;
        }
    }

    /** The day of a server date, which may carry a time part. */
    public static Date getDateFromDateString(String data) {
        // Only the first ten characters are parsed, so any time part after them, with T or with a
        // space, is ignored.
        return data == null || data.length() < 10 ? null : getDateFromString(data.substring(0, 10));
    }

    /**
     * The day of a stored moment (yyyy-MM-dd HH:mm:ss): the archive and the sales report compare
     * it with the days of their date range.
     */
    public static Date getDateFromDateTimeString(String dataCzas) {
        // This shares the server-date logic: the time part is dropped and only the day remains.
        return getDateFromDateString(dataCzas);
    }

    /** The day of a stored moment as printed on an invoice: dd-MM-yyyy. */
    public static String getDateFromDateTimeStringFV(String dataCzas) {
        // Null or text shorter than ten characters gives an empty string, not an exception.
        return dataCzas == null || dataCzas.length() < 10 ? "" : getReverseDateString(dataCzas.substring(0, 10));
    }

    /** yyyy-MM-dd turned round to dd-MM-yyyy. */
    public static String getReverseDateString(String data) {
        if (data == null || data.length() < 10)
            return "";
        // There is no validation; characters 8–9, 5–6 and 0–3 are taken as day, month and year
        // purely by position.
        return data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);
    }

    /** The day that comes dni days after the given one, as yyyy-MM-dd. */
    public static String getDateAddToDate(String data, int dni) {
        Date d = getDateFromDateString(data);
        if (d == null)
            return "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar carries across month and year ends, and a negative dni moves the date
        // backwards.
        c.add(Calendar.DAY_OF_MONTH, dni);
        return format(FORMAT_DATA).format(c.getTime());
    }
}
