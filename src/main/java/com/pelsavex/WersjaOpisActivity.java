/*
 * Shows the stored WersjaOpis rows in a list and closes when the back button is pressed. onCreate
 * sets the layout, installs the logging crash handler and then runs init. init finds the views,
 * loads the rows through DB and binds them with WersjaOpisArrayAdapter.
 */
package com.pelsavex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

public class WersjaOpisActivity extends Activity {

    private Button btnPowrot;
    private ListView lvWersjaOpis;
    private List<WersjaOpis> _wersjaOpisList;
    private ArrayAdapter<WersjaOpis> _aaWersjaOpis;


    View.OnClickListener btnPowrotOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }

    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wersja_opis);

        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to LoggingExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        init();
    }


    private void init() {
        btnPowrot = (Button) findViewById(R.id.btnPowrotWersjaOpis);
        lvWersjaOpis = (ListView) findViewById(R.id.lvWersjaOpis);

        btnPowrot.setOnClickListener(btnPowrotOnClick);

        // The list is loaded once, while the screen is created, and is not refreshed while it
        // stays open.
        _wersjaOpisList = DB.getInstance(this).getWersjaOpisList();
        _aaWersjaOpis = new WersjaOpisArrayAdapter(this, R.layout.wersja_opis_list_items, _wersjaOpisList);

        lvWersjaOpis.setAdapter(_aaWersjaOpis);
    }

}
