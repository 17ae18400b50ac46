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

/**
 * Picks a document type of the user. "IsMagazyn" 1 lists warehouse types (IsSprzedaz 0), otherwise
 * sales types; "IsZamowienie" 1 leaves only the types an order is issued on (getDefDoks' IsPZ:
 * 10164 and 10174, those ZmienKontrahActivity offers orders for). Returns IdDefDok,
 * SkrotDefDok, IsMM, IsOpk and IsOfeOdb with RESULT_OK, or RESULT_CANCELED on cancel.
 */
public class TypDokumentuActivity extends Activity {

    private Button btnAnuluj;
    private ListView lvTypDokumentu;
    private List<DefDok> _defDokList;
    private List<String> _defDokView;
    private ArrayAdapter<String> _aaDefDok;


    private AdapterView.OnItemClickListener lvTypDokumentuOnItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapter, View v, int position, long rowid) {

            DefDok defDok = _defDokList.get(position);

            Intent i = new Intent();
            i.putExtra("IdDefDok", defDok.getIdDefDok());
            i.putExtra("SkrotDefDok", defDok.getSkrotDefDok());
            i.putExtra("IsMM", defDok.getIsMM());
            // IsOpk is 1 when either the PZ or the WZ flag is 1.
            i.putExtra("IsOpk", (defDok.getIsOpkPZ() == 1 || defDok.getIsOpkWZ() == 1) ? 1 : 0);
            i.putExtra("IsOfeOdb", defDok.getIsOfeOdb());

            setResult(RESULT_OK, i);
            finish();
        }
    };


    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            // On cancel no Intent is returned, so there are no extras.
            setResult(RESULT_CANCELED);
            finish();
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typ_dokumentu);

        // This replaces the default handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        init();
    }


    private void init() {
        btnAnuluj = (Button) findViewById(R.id.btnAnulujTypDokumentu);
        lvTypDokumentu = (ListView) findViewById(R.id.lvTypDokumentuTypDokumentu);

        // A missing extra counts as 0, which means sales types with no order filter.
        int isMagazyn = getIntent().getIntExtra("IsMagazyn", 0);
        int isZamowienie = getIntent().getIntExtra("IsZamowienie", 0);

        // getDefDoks filters on IsSprzedaz: 1 for the sales document, 0 for the warehouse one.
        List<DefDok> defDokList = DB.getInstance(this).getDefDoks(isMagazyn == 1 ? 0 : 1, isZamowienie);

        _defDokList = new ArrayList<>();
        _defDokView = new ArrayList<>();

        // Both lists are filled in the same loop, so a clicked view position indexes the matching
        // DefDok.
        for (DefDok d : defDokList) {
            _defDokList.add(d);
            _defDokView.add(d.getSkrotDefDok());
        }

        _aaDefDok = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, _defDokView);
        lvTypDokumentu.setAdapter(_aaDefDok);

        btnAnuluj.setOnClickListener(btnAnulujOnClick);
        lvTypDokumentu.setOnItemClickListener(lvTypDokumentuOnItemClick);
    }

}
