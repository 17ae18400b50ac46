/*
 * Shows a basic alert dialog with a fixed title, the given message and an OK button.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CKomunikat {
    /**
     * Must run on the UI thread with a live activity. The OK listener can stay empty because the
     * dialog closes itself when a button is pressed.
     */
    public static void komunikatOKold(Activity activity, String komunikat) {
        new AlertDialog.Builder(activity)
                .setTitle("InfinityMobile")
                .setMessage(komunikat)
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }).show();
    }

}
