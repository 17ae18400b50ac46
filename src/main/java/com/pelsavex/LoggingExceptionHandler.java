package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Installed by each activity: an uncaught exception is logged and RaportBleduActivity opens with
 * the error text and the session settings it needs to send the report; then the process ends.
 */
public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity _activity;

    public LoggingExceptionHandler(Activity activity) {
        _activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter blad = new StringWriter();
        // The full stack trace as text goes both to logcat and to the report screen.
        throwable.printStackTrace(new PrintWriter(blad));
        Log.e("LoggingExceptionHandler", blad.toString());

        Intent intent = new Intent(_activity, RaportBleduActivity.class);
        intent.putExtra("Blad", blad.toString());
        // These session values travel in the intent because the App fields are lost when this
        // process ends.
        intent.putExtra("IdUzytkownik", App.IdUzytkownik);
        intent.putExtra("EngineHost", App.EngineHost);
        intent.putExtra("UserName", App.UserName);
        intent.putExtra("Password", App.Password);
        // Opens in a fresh task and clears the old one, so the crashed screens are not shown
        // again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _activity.startActivity(intent);

        // Ends this process at once; the report screen runs in a new one.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
