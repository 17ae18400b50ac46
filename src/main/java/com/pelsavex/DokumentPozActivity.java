/*
 * Edits three quantities of a single DokumentPoz. onCreate takes the item from element 0 of the
 * "DokumentPozArrayList" extra, the edit fields show its current values, and Zapisz parses them
 * back and returns the item with the same "Position" as an OK result.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;

public class DokumentPozActivity extends Activity {

    private DB mDb;
    private DokumentPoz mDokumentPoz;
    private int mPosition;

    private EditText etIloscZwrot;
    private EditText etIloscBezLeg;
    private EditText etReklamacje;
    private Button btnZapisz;
    private Button btnAnuluj;

    /**
     * Left empty so the back button does nothing; the screen can only be left through the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokument_poz);

        Intent i = getIntent();
        // The caller must supply a non-empty list under this key, since a missing extra or empty
        // list throws here. Only element 0 is edited.
        mDokumentPoz = (DokumentPoz) i.getParcelableArrayListExtra("DokumentPozArrayList").get(0);
        // The position is only echoed back so the caller knows which row to replace. It defaults
        // to 0 if absent.
        mPosition = i.getIntExtra("Position", 0);

        init();
    }

    private void init(){
        etIloscZwrot = findViewById(R.id.etIloscZwrotDokumentPoz);
        etIloscBezLeg = findViewById(R.id.etIloscBezLegDokumentPoz);
        etReklamacje = findViewById(R.id.etReklamacjeDokumentPoz);
        btnZapisz = findViewById(R.id.btnZapiszDokumentPoz);
        btnAnuluj = findViewById(R.id.btnAnulujDokumentPoz);

        etIloscZwrot.setText(String.valueOf(mDokumentPoz.getIloscZwrot()));
        etIloscBezLeg.setText(String.valueOf(mDokumentPoz.IloscBezLeg));
        etReklamacje.setText(String.valueOf(mDokumentPoz.Reklamacje));

        btnZapisz.setOnClickListener(btnZapiszOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
    }

    View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            ArrayList<DokumentPoz> tmpDokumentPozList = new ArrayList<>();

            // All three fields must hold a number; otherwise the user is told and the screen stays.
            try {
                // Each value is stored right after it parses. If a later field fails, the earlier
                // values are already written into mDokumentPoz, even though no result is returned.
                mDokumentPoz.setIloscZwrot(Double.valueOf(etIloscZwrot.getText().toString()));
                mDokumentPoz.IloscBezLeg = Double.valueOf(etIloscBezLeg.getText().toString());
                mDokumentPoz.Reklamacje = Double.valueOf(etReklamacje.getText().toString());
            } catch (NumberFormatException e) {
                SnackbarHelper.showMessage(DokumentPozActivity.this, "Proszę wpisać ilości!");
                return;
            }

            tmpDokumentPozList.add(mDokumentPoz);

            i.putParcelableArrayListExtra("DokumentPozArrayList", tmpDokumentPozList);
            i.putExtra("Position", mPosition);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    };

    View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without setResult the caller receives RESULT_CANCELED and no data.
            finish();
        }
    };
}
