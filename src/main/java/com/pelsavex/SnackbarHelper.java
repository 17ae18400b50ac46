package com.pelsavex;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message to the user on the activity's UI thread, from whichever thread calls it.
 */
public class SnackbarHelper {
    public static void showMessage(final Activity activity, final String message) {
        // runOnUiThread runs the toast at once when called on the UI thread, and otherwise posts
        // it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
