/*
 * Lists customers' visit cycles from the local database and closes when the back button is
 * pressed. The list is read once, in onCreate through init, so changes made elsewhere appear only
 * when the screen is opened again.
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
 * Read-only list of customers with a visit cycle and their last visit, with a back button.
 */
public class CyklOdwiedzinActivity extends Activity {

    private Button btnPowrot;
    private ListView lvCyklOdwiedzin;
    private List<KontrahentCykl> _kontrahentCyklList;
    private ArrayAdapter<KontrahentCykl> _aaKontrahentCykl;


    View.OnClickListener btnPowrotOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cykl_odwiedzin);

        // Sets the default handler for uncaught exceptions in every thread of the process, before
        // init loads anything.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        init();
    }


    private void init() {
        btnPowrot = (Button) findViewById(R.id.btnPowrotCyklOdwiedzin);
        lvCyklOdwiedzin = (ListView) findViewById(R.id.lvCyklOdwiedzin);

        btnPowrot.setOnClickListener(btnPowrotOnClick);

        // The activity is passed as the adapter's context, which the adapter casts to Activity to
        // reach its inflater.
        _kontrahentCyklList = DB.getInstance(this).getKontrahentCyklList();
        _aaKontrahentCykl = new CyklOdwiedzinArrayAdapter(this, R.layout.cykl_odwiedzin_list_items, _kontrahentCyklList);

        lvCyklOdwiedzin.setAdapter(_aaKontrahentCykl);
    }

}
