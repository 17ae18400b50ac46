/*
 * A form for recording a refuelling with mileage and amount. Zapisz parses both fields and, when
 * both are nonzero, builds a Tankowanie linked to the vehicle of the latest Ewidencja, adds the
 * location if one is known, saves it and finishes with RESULT_OK. Anuluj finishes with
 * RESULT_CANCELED. Because the back button is ignored, the screen closes only through these two
 * buttons.
 */
package com.pelsavex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class RejestracjaTankowaniaActivity extends Activity {

    private EditText etPrzebieg;
    private EditText etIlosc;
    private Button btnZapisz;
    private Button btnAnuluj;
    /**
     * Set on every Zapisz click, just before the database is used.
     */
    private DB _db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejestracja_tankowania);
        init();
    }

    @Override
    public void onBackPressed() {
        // Wyjście tylko przyciskami Zapisz lub Anuluj
    }

    private void init()
    {
        btnZapisz = findViewById(R.id.btnZapiszRejestracjaTankowania);
        btnAnuluj = findViewById(R.id.btnAnulujRejestracjaTankowania);

        etPrzebieg = findViewById(R.id.etPrzebiegRejestracjaTankowania);
        etIlosc = findViewById(R.id.etIloscRejestracjaTankowania);

        btnZapisz.setOnClickListener(btnZapiszOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
    }

    // ***************************************************************************************************************************************************
    // *                                                                NASŁUCHIWACZE
    // ***************************************************************************************************************************************************
    View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _db = DB.getInstance(RejestracjaTankowaniaActivity.this);

            // Blank or whitespace-only text counts as 0; any other text is parsed as a double.
            double przebieg = etPrzebieg.getText().toString().trim().equals("") ?
                    0 : Double.parseDouble(etPrzebieg.getText().toString());

            double ilosc = etIlosc.getText().toString().trim().equals("") ?
                    0 : Double.parseDouble(etIlosc.getText().toString());

            // Both values must be nonzero. For example, mileage 120000 with amount 0 shows the
            // toast and keeps the form open.
            if (!(przebieg == 0 || ilosc == 0)) {
                Tankowanie tankowanie = new Tankowanie();
                // The vehicle id comes from the latest Ewidencja stored in the database.
                Ewidencja ewidencja = _db.getOstatniaEwidencja();

                tankowanie.IdTankowanie = CFunkcje.getIdDokument();
                tankowanie.IdUzytkownik = App.IdUzytkownik;
                tankowanie.IdSamochod = ewidencja.getIdSamochod();
                tankowanie.Data = CDate.getDateTime();
                // Mileage and amount are parsed from the field text again when they are saved.
                tankowanie.Przebieg = Double.valueOf(etPrzebieg.getText().toString());
                tankowanie.Ilosc = Double.valueOf(etIlosc.getText().toString());

                // Coordinates are filled in only when a location is known; otherwise they keep
                // their defaults.
                if(App.Lokalizacja != null)
                {
                    tankowanie.Dlugosc = App.Lokalizacja.getLongitude();
                    tankowanie.Szerokosc = App.Lokalizacja.getLatitude();
                }

                _db.addTankowanie(tankowanie);

                // Tells the calling activity that a refuelling was saved.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(RejestracjaTankowaniaActivity.this, "Proszę uzupełnić przebieg oraz ilość zatankowanego paliwa!", Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tells the calling activity that nothing was saved.
            setResult(RESULT_CANCELED);
            finish();
        }
    };
}
