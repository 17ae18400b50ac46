/*
 * Shows one survey for one contractor and saves the answers. onCreate installs a logging crash
 * handler and calls init, which reads the survey and contractor ids from the intent, loads the
 * questions and predefined answers from DB, numbers the questions and gives them to
 * AnkietaArrayAdapter. The adapter writes each answer straight into these same DefAnParametr
 * objects. After the user confirms, the save handler therefore only copies them into an Ankieta
 * header, one AnkietaParam per question and a KontrahDefAnkiety record.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnkietaActivity extends Activity {
    private DB _db;
    private int _idDefAnkieta;
    private int _idKontrah;
    private ArrayAdapter<DefAnParametr> _aaDefAnParametr = null;
    private List<ParanListWart> _paranListWartList = null;
    /**
     * The list shown by the adapter and also the source of the saved answers, because the adapter
     * edits its elements as the user answers.
     */
    private List<DefAnParametr> _defAnParametrList = null;
    private Button btnZapisz = null;
    private Button btnAnuluj = null;
    private ListView lvAnkieta = null;
    private EditText etKontrahent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ankieta);
        // Replaces the default handler for every thread in the process that has no handler of its
        // own, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));
        init();
    }

    private void init() {
        // Both ids default to -1 when the caller passes no extra, and they are copied unchanged
        // into the saved records.
        this._idDefAnkieta = getIntent().getIntExtra("IdDefAnkiety", -1);
        this._idKontrah = getIntent().getIntExtra("IdKontrah", -1);
        this.btnZapisz = (Button) findViewById(R.id.btnZapiszAnkieta);
        this.btnAnuluj = (Button) findViewById(R.id.btnAnulujAnkieta);
        this.lvAnkieta = (ListView) findViewById(R.id.lvAnkieta);
        this.etKontrahent = (EditText) findViewById(R.id.etKontrahentAnkieta);
        this.btnZapisz.setOnClickListener(this.btnZapiszOnClick);
        this.btnAnuluj.setOnClickListener(this.btnAnulujOnClick);
        DB instance = DB.getInstance(this);
        this._db = instance;
        // The questions are loaded before the adapter is built and the adapter keeps this same
        // list, so answers entered later land in these objects.
        this._defAnParametrList = instance.getDefAnParametr(this._idDefAnkieta);
        this._paranListWartList = this._db.getParanListWart();
        // Shows the short name of the contractor looked up by _idKontrah.
        this.etKontrahent.setText(this._db.getKontrahent(this._idKontrah).getNazwaSkr());
        // Number the questions starting from 1
        int i = 1;
        Iterator<DefAnParametr> it = this._defAnParametrList.iterator();
        while (it.hasNext()) {
            it.next().Lp = i;
            i++;
        }
        ArrayAdapter<DefAnParametr> arrayAdapter = new AnkietaArrayAdapter(this, R.layout.ankieta_list_items, this._defAnParametrList, this._paranListWartList);
        this._aaDefAnParametr = arrayAdapter;
        this.lvAnkieta.setAdapter(arrayAdapter);
    }

    private View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(AnkietaActivity.this).setTitle("InfinityMobile").setMessage("Czy na pewno chcesz zapisać ankietę?").setPositiveButton("Tak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Runs only on "Tak"; "Nie" just closes the dialog and leaves the survey open.
                    List<AnkietaParam> ankietaParamList = new ArrayList<>();
                    KontrahDefAnkiety kontrahDefAnkiety = new KontrahDefAnkiety();
                    kontrahDefAnkiety.IdKontrahDefAnkiety = CFunkcje.getIdDokument();
                    kontrahDefAnkiety.IdDefAnkiety = AnkietaActivity.this._idDefAnkieta;
                    kontrahDefAnkiety.IdKontrah = AnkietaActivity.this._idKontrah;
                    kontrahDefAnkiety.IdUzytkownik = App.IdUzytkownik;
                    kontrahDefAnkiety.IsSync = 0;
                    Ankieta ankieta = new Ankieta();
                    // Each AnkietaParam below copies this id, which links the answers to their
                    // header.
                    ankieta.IdAnkieta = CFunkcje.getIdDokument();
                    ankieta.IdDefAnkiety = AnkietaActivity.this._idDefAnkieta;
                    ankieta.IdKontrah = AnkietaActivity.this._idKontrah;
                    ankieta.DataZapisu = CDate.getDateTime();
                    ankieta.IdUzytkownik = App.IdUzytkownik;
                    // One answer row per question, in list order. Wartosc and IdParanListWart hold
                    // whatever the adapter last stored, so a question the user never touched is
                    // saved with its initial values.
                    for (DefAnParametr defAnParametr : AnkietaActivity.this._defAnParametrList) {
                        AnkietaParam ankietaParam = new AnkietaParam();
                        ankietaParam.IdAnkieta = ankieta.IdAnkieta;
                        ankietaParam.IdDefAnkiety = AnkietaActivity.this._idDefAnkieta;
                        ankietaParam.IdParanListWart = defAnParametr.IdParanListWart;
                        ankietaParam.IdDefAnParametr = defAnParametr.IdDefAnParametr;
                        ankietaParam.Wartosc = defAnParametr.Wartosc;
                        ankietaParamList.add(ankietaParam);
                    }
                    // The header, the answers and then the contractor-survey record are written in
                    // three separate DB calls.
                    AnkietaActivity.this._db.addAnkieta(ankieta);
                    AnkietaActivity.this._db.addAnkietaParam(ankietaParamList);
                    AnkietaActivity.this._db.addKontrahDefAnkiety(kontrahDefAnkiety);
                    // RESULT_OK, so the caller can tell a save from a cancel.
                    AnkietaActivity.this.setResult(RESULT_OK);
                    AnkietaActivity.this.finish();
                }
            }).setNegativeButton("Nie", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }).show();
        }
    };
    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
            AnkietaActivity.this.finish();
        }
    };
}
