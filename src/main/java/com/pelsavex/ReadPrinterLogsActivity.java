/*
 * Shows the printer logs stored in the database in a scrollable text field. One button deletes the
 * stored logs and closes the screen, and the other copies the logs to the clipboard.
 */
package com.pelsavex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ReadPrinterLogsActivity extends AppCompatActivity
{
    TextView logs;

    Button btnClear, btnCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_printer_logs);

        init();
    }

    /** INICJALIZACJA */
    private void init()
    {
        registerView();
    }

    /** INICJALIZACJA POLA LOGÓW I PRZYCISKÓW */
    private void registerView()
    {
        logs = findViewById(R.id.etLatestPrinterLogs);
        DB db = DB.getInstance(this);
        // The logs are read only once, here; the copy button copies this snapshot rather than
        // reading the database again.
        String printerLogs = db.getPrinterLogs();
        logs.setText(printerLogs);
        // Lets the TextView scroll its own text when the logs are taller than the view.
        logs.setMovementMethod(new ScrollingMovementMethod());


        btnClear = findViewById(R.id.btn_clear_printer_logs);
        btnClear.setOnClickListener(v -> {
            // The screen closes right after the delete, so it never goes on showing logs that are
            // no longer stored.
            db.deletePrinterLogs();
            finish();
        });

        btnCopy = findViewById(R.id.btn_copy_printer_logs);
        btnCopy.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Only plain text goes on the clipboard; "Logi wydruku" is the clip's label.
            ClipData clip = ClipData.newPlainText("Logi wydruku", printerLogs);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "Skopiowano do schowka", Toast.LENGTH_SHORT).show();
        });
    }

}
