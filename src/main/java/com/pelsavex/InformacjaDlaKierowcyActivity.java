/*
 * Shows the Tytul of the AlertKonf loaded from DB, and closes when its button is pressed.
 */
package com.pelsavex;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InformacjaDlaKierowcyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacja_dla_kierowcy);

        TextView txtAlertInfo = findViewById(R.id.txtAlertInfoKierowca);

        Button btnAnuluj = findViewById(R.id.btnAnulujInfoKierowca);
        // finish ends this activity; nothing is saved or returned.
        btnAnuluj.setOnClickListener(view -> finish());

        DB db = new DB(this);
        // The alert is read from the database each time onCreate runs, including when the activity
        // is recreated.
        AlertKonf alertKonf = db.getAlertKonf();

        txtAlertInfo.setText(alertKonf.Tytul);
    }
}
