/*
 * Lists the survey definitions that are not yet filled in for the contractor id passed in the
 * intent, and opens AnkietaActivity for the one tapped. init builds two lists in the same order:
 * the names shown by the adapter and the matching DefAnkiety objects, so a tapped position means
 * the same entry in both. The survey screen is started with request code 0, and a RESULT_OK from
 * it closes this screen too; the cancel button just finishes.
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

import java.util.ArrayList;
import java.util.List;

public class ZmienAnkietaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmien_ankieta);
	    Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
        init();
    }

    //region Metody init

    private void init()
    {
        //parametry
        _idKontrah = getIntent().getIntExtra("IdKontrah", -1);

        btnAnuluj = findViewById(R.id.btnAnulujZmienAnkieta);
        lvAnkieta = findViewById(R.id.lvAnkietaZmienAnkieta);

        btnAnuluj.setOnClickListener(btnAnulujOnClick);
        lvAnkieta.setOnItemClickListener(lvAnkietaOnItemClick);

        _db = DB.getInstance(this);
        _defAnkietyList = _db.getDefAnkiety();
        _defAnkietyView = new ArrayList<>();

        //ankiety widoczne na liście, w tej samej kolejności co nazwy
        List<DefAnkiety> widoczneAnkiety = new ArrayList<>();

        for(DefAnkiety i : _defAnkietyList) {

            // Only surveys not yet completed for this contractor are kept; e.g. with definitions
            // A, B and C where B is done, the names become [A, C] and positions 0 and 1 map to A
            // and C.
            if (! _db.isAnkietaUzupelniona(i.IdDefAnkiety, _idKontrah)) {
                _defAnkietyView.add(i.NazwaAnkiety);
                widoczneAnkiety.add(i);
            }

        }

        // Replacing the full list with the filtered one keeps _defAnkietyList aligned index for
        // index with _defAnkietyView, which the click handler relies on.
        _defAnkietyList = widoczneAnkiety;

        _aaDefAnkiety = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                _defAnkietyView);

        lvAnkieta.setAdapter(_aaDefAnkiety);
    }

    //endregion

    //region Eventy

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only request code 0 is started from here, so only the survey screen's result can close
        // this list; any other result code leaves it open.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }

    //endregion

    //region Zmienne globalne

    private ArrayAdapter<String> _aaDefAnkiety;
    private List<DefAnkiety> _defAnkietyList;
    private List<String> _defAnkietyView;

    private Button btnAnuluj;
    private ListView lvAnkieta;

    private DB _db;
    private int _idKontrah;

    //endregion

    //region Eventy

    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private AdapterView.OnItemClickListener lvAnkietaOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            //uruchomienie activity ankiety
            Intent intent = new Intent(ZmienAnkietaActivity.this, AnkietaActivity.class);

            intent.putExtra("IdKontrah", _idKontrah);
            // position comes from the adapter over _defAnkietyView and is valid here because
            // _defAnkietyList was filtered in the same order.
            intent.putExtra("IdDefAnkiety", _defAnkietyList.get(position).IdDefAnkiety);

            startActivityForResult(intent, 0);
        }
    };

    //endregion
}
