/*
 * Shows the settlements stored in the local database as a list, one row per settlement drawn by
 * RozrachunekArrayAdapter. The only action is the back button. init runs from onCreate after
 * setContentView, because it looks its views up in that layout.
 */
package com.pelsavex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

/**
 * Read-only list of the customer's open settlements. The caller fills the Rozrachunek table
 * (PobierzRozrachunek) for one customer before opening this screen.
 */
public class RozrachunekActivity extends Activity {

    private Button btnPowrot;
    private ListView lvRozrachunek;
    private List<Rozrachunek> _rozrachunekList;
    private ArrayAdapter<Rozrachunek> _aaRozrachunek;


    /**
     * Back closes the screen with RESULT_CANCELED, so a caller waiting for a result learns nothing
     * was chosen.
     */
    View.OnClickListener btnPowrotOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rozrachunek);

        // This handler is process-wide: it replaces the default for every thread, not only this
        // screen's.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        init();
    }


    private void init() {
        btnPowrot = (Button) findViewById(R.id.btnPowrotRozrachunek);
        lvRozrachunek = (ListView) findViewById(R.id.lvRozrachunekRozrachunek);

        btnPowrot.setOnClickListener(btnPowrotOnClick);

        // The list is read once, when the screen is created; nothing in this class reloads it.
        _rozrachunekList = DB.getInstance(this).getRozrachunek();

        _aaRozrachunek = new RozrachunekArrayAdapter(this, R.layout.rozrachunek_list_items, _rozrachunekList);
        lvRozrachunek.setAdapter(_aaRozrachunek);
    }

}
