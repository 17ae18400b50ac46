/*
 * Keeps one token and the time it was set in static fields. IsKoniecznoscZmiany reports true when
 * no token is set or the age exceeds 15 whole minutes.
 */
package com.pelsavex;

import android.app.Application;

import org.joda.time.DateTime;

public class Token extends Application {
    private static String _token;
    private static DateTime _dataZmiany;

    public static boolean IsKoniecznoscZmiany() {
        DateTime dzis = new DateTime();
        DateTime data = _dataZmiany;

        if (data == null) return true;

        long micro = dzis.getMillis() - data.getMillis();

        // Integer division truncates: a difference of 959999 ms gives 959 s and 15 min, so false,
        // while 960000 ms gives 16 min, so true.
        long sek = micro / 1000;
        long min = sek / 60;

        if (min > 15) return true;

        return false;
    }

    public static String GetToken() {
        return _token;
    }

    public static void SetToken(String token) {
        _dataZmiany = new DateTime();
        _token = JSONParser.ParseToken(token);
    }

    public static void Reset() {
        _dataZmiany = null;
        _token = null;
    }
}
