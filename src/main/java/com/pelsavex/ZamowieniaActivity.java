/*
 * Lists the Zamowienie rows for the IdKontrah passed in the starting intent and returns the chosen
 * one to the caller. init reads the IdKontrah and NazwaSkr extras, loads the rows from DB, numbers
 * them and binds them with ZamowieniaArrayAdapter. A row click sends both extras back with that
 * row's IdNagl as RESULT_OK, and Anuluj returns RESULT_CANCELED.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

public class ZamowieniaActivity extends Activity {

    private Button btnAnuluj;
    private ListView lvZamowienia;
    private List<Zamowienie> _zamowienieList;
    private ArrayAdapter<Zamowienie> _aaZamowienia;
    private int _idKontrah;
    private String _nazwaSkr;
    private DB _db;


    private AdapterView.OnItemClickListener lvZamowienieOnItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View v, int position, long rowid) {

            Intent i = new Intent();
            i.putExtra("IdKontrah", _idKontrah);
            i.putExtra("NazwaSkr", _nazwaSkr);
            // position indexes _zamowienieList directly, which works because the adapter was given
            // this same list in the same order.
            i.putExtra("IdNagl", _zamowienieList.get(position).IdNagl);

            setResult(RESULT_OK, i);

            finish();
        }
    };


    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // No intent is attached, so on cancel the caller receives no IdKontrah, NazwaSkr or
            // IdNagl.
            setResult(RESULT_CANCELED);
            finish();
        }

    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zamowienia);

        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        _idKontrah = -1;
        init();
    }


    private void init() {
        btnAnuluj = (Button) findViewById(R.id.btnAnulujZamowienia);
        lvZamowienia = (ListView) findViewById(R.id.lvZamowieniaZamowienia);

        // -1 is used when the caller gives no IdKontrah. NazwaSkr is null when absent and is
        // passed back unchanged on selection.
        _idKontrah = getIntent().getIntExtra("IdKontrah", -1);
        _nazwaSkr = getIntent().getStringExtra("NazwaSkr");

        _db = DB.getInstance(this);

        _zamowienieList = _db.getZamowienies(_idKontrah);
        // number the orders from 1 for display
        int lp = 1;
        for (Zamowienie z : _zamowienieList) {
            z.Lp = lp;
            lp++;
        }

        _aaZamowienia = new ZamowieniaArrayAdapter(this, R.layout.zamowienia_list_items, _zamowienieList);

        lvZamowienia.setAdapter(_aaZamowienia);

        btnAnuluj.setOnClickListener(btnAnulujOnClick);
        lvZamowienia.setOnItemClickListener(lvZamowienieOnItemClick);
    }

}
