/*
 * Lets the user change their password. The save handler checks the fields locally, then sends the
 * new password through IMSystem's ZmienHaslo operation when the connection is good enough. The
 * single-argument ZakonczonoPobieranie shows a blocking dialog whose OK button writes the new
 * password into the local user record and finishes with RESULT_OK. The progress fields are bound
 * by ButterKnife in onCreate, so binding must happen before anything shows or hides the progress
 * view. When the IsWymuszono extra is true, cancel is refused and only a completed change closes
 * the screen.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ZmienHasloActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmien_haslo);
	    
	    // Fills vProgress and tvProgressInfo; without it the progress methods below would act on
	    // null fields.
	    ButterKnife.bind(this);
	    
	    // Defaults to false, so callers that omit this extra get a screen that can be cancelled
	    // normally.
	    mIsWymuszono = this.getIntent().getBooleanExtra("IsWymuszono",false);

        init();
    }

    //region Metody init

    private void init()
    {
        etAktualneHaslo = findViewById(R.id.etAktualneHasloZmienHaslo);
        etNoweHaslo = findViewById(R.id.etNoweHasloZmienHaslo);
        etPowtorzNoweHaslo = findViewById(R.id.etPowtorzNoweHasloZmienHaslo);

        btnZapisz = findViewById(R.id.btnZapiszZmienHaslo);
        btnAnuluj = findViewById(R.id.btnAnulujZmienHaslo);

        btnZapisz.setOnClickListener(btnZapiszOnClick);
        btnAnuluj.setOnClickListener(btnAnulujOnClick);
    }

    //endregion

    //region Eventy

    @Override
    public void ZakonczonoPobieranie(Boolean sukces, String komunikat) {
    	// Only hides the progress overlay on success; on failure the overlay keeps its state and
    	// the message argument is not shown.
    	if(sukces)
    		this.endProgressBar();
    }

    /**
     * This screen has no work for the other AsyncResponse and save callbacks, so they are left
     * empty.
     */
    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String parametr) {

    }

    /**
     * Reaching this callback is treated as a completed change, whatever operation is passed. The
     * local record is updated only after OK is pressed, and if that update throws, the stack trace
     * is printed and the screen still finishes with RESULT_OK.
     */
    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {
        //wyświetlenie informacji o sukcesie zmiany hasła

        new AlertDialog.Builder(this)
                .setTitle("Panel Terenowy")
                .setMessage("Hasło zostało zmienione!")
                .setCancelable(false)
                .setNeutralButton("OK", (dialog, which) -> {

                    setResult(Activity.RESULT_OK);

                    DB dbData = DB.getInstance(ZmienHasloActivity.this);

                    try {
                        // Loads the user stored under App.UserName, sets the trimmed new password
                        // and saves it back through addUzytkownik.
                        Uzytkownik uzytkownik = dbData.getUzytkownik(App.UserName);

                        uzytkownik.setHaslo(etNoweHaslo.getText().toString().trim());

                        dbData.addUzytkownik(uzytkownik);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                }).show();
    }

    //endregion

    //region Zmienne globalne

    private EditText etAktualneHaslo;
    private EditText etNoweHaslo;
    private EditText etPowtorzNoweHaslo;

    private Button btnZapisz;
    private Button btnAnuluj;
    
	@BindView(R.id.vProgress)
	View vProgress;
	@BindView(R.id.tvProgressInfo)
	TextView tvProgressInfo;

    private boolean mIsWymuszono = false;
    
    //endregion

    //region Eventy

    private View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the change is forced, cancel only shows a message and the activity stays open.
            if(mIsWymuszono)
	        {
		        SnackbarHelper.showMessage(ZmienHasloActivity.this,"Proszę zmienić hasło!");
	        }
	        else
	        {
		        setResult(Activity.RESULT_CANCELED);
		        finish();
	        }
            
        }
    };

    private View.OnClickListener btnZapiszOnClick = new View.OnClickListener() {
        // Checks run in order and stop at the first failure, each showing one message: all three
        // fields are non-blank after trimming, the current password matches the stored one, the
        // new password differs from the current one, the repeat matches the new one, the new one
        // has at least 6 characters and contains a digit 0-9, and the connection is sufficient.
        // E.g. "abc12" has a digit but fails on length first, because 5 < 6.
        @Override
        public void onClick(View v) {
            //weryfikacja poprawności pól
            if(etAktualneHaslo.getText().toString().trim().equals("") || etNoweHaslo.getText().toString().trim().equals("") || etPowtorzNoweHaslo.getText().toString().trim().equals(""))
            {
                SnackbarHelper.showMessage(ZmienHasloActivity.this, "Wszystkie pola muszą być uzupełnione!");
            }
            else
            {
                //weryfikacja poprawności aktualnego hasła
                DB dbData = DB.getInstance(ZmienHasloActivity.this);

                Uzytkownik uzytkownik;

                try {
                    // The typed current password is checked against the first entry of
                    // getUzytkowniks; if reading it throws, the click ends after printing the
                    // stack trace, with no message shown.
                    uzytkownik = (Uzytkownik) dbData.getUzytkowniks().get(0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }

                // Both sides are trimmed, so leading or trailing spaces in the typed current
                // password are ignored.
                if(!etAktualneHaslo.getText().toString().trim().equals(uzytkownik.getHaslo().trim()))
                {
                    SnackbarHelper.showMessage(ZmienHasloActivity.this, "Aktualne hasło nie jest poprawne!");
                }
                else if(etNoweHaslo.getText().toString().equals(etAktualneHaslo.getText().toString()))
                {
                    //weryfikacja pod kątem użycia takiego samego hasła
                    SnackbarHelper.showMessage(ZmienHasloActivity.this, "Nowe hasło nie może być takie samo jak aktualne!");
                }
                else if(!etNoweHaslo.getText().toString().trim().equals(etPowtorzNoweHaslo.getText().toString().trim()))
                {
                    //weryfikacja powtórzonego hasła
                    SnackbarHelper.showMessage(ZmienHasloActivity.this, "Powtórzone hasło nie jest zgodne z nowym!");
                }
                else if(etNoweHaslo.getText().toString().trim().length() < 6)
                {
                    //weryfikacja siły hasła
                    SnackbarHelper.showMessage(ZmienHasloActivity.this, "Nowe hasło jest za krótkie!");
                }
                else if(!etNoweHaslo.getText().toString().trim().contains("0") && !etNoweHaslo.getText().toString().trim().contains("1") && !etNoweHaslo.getText().toString().trim().contains("2") && !etNoweHaslo.getText().toString().trim().contains("3") && !etNoweHaslo.getText().toString().trim().contains("4") && !etNoweHaslo.getText().toString().trim().contains("5") && !etNoweHaslo.getText().toString().trim().contains("6") && !etNoweHaslo.getText().toString().trim().contains("7") && !etNoweHaslo.getText().toString().trim().contains("8") && !etNoweHaslo.getText().toString().trim().contains("9"))
                {
                    //weryfikacja siły hasła
                    SnackbarHelper.showMessage(ZmienHasloActivity.this, "Nowe hasło musi zawierać przynajmniej jedną cyfrę!");
                }
                else
                {
                    //wysłanie nowego hasła na serwer

                    //weryfikacja poprawności połączenia
                    if(!CPolaczenie.isWystarczajacePolaczenie(ZmienHasloActivity.this))
                    {
                        SnackbarHelper.showMessage(ZmienHasloActivity.this, "Do zmiany hasła wymagane jest połączenie z internetem!");
                    }
                    else
                    {
                        // This activity is passed as IMSystem's first argument; NoweHaslo must be
                        // set before Wykonaj starts the ZmienHaslo operation.
                        IMSystem system = new IMSystem(ZmienHasloActivity.this, null, true, false);
                        system.NoweHaslo = etNoweHaslo.getText().toString();
                        system.Wykonaj(IMSystem.Operacja.ZmienHaslo);
                    }
                }
            }
        }
    };

	@Override
	public void inicjalizacjaZakonczona() {

	}

	@Override
	public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {

	}

	@Override
	public void startProgressBar() {
		// Shows the overlay; endProgressBar hides it with GONE, so it takes no layout space while
		// hidden.
		vProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgressInfo(String info) {
		// Only changes the text; it does not make the overlay visible.
		tvProgressInfo.setText(info);
	}

	@Override
	public void endProgressBar() {
		vProgress.setVisibility(View.GONE);
	}
    //endregion
}
