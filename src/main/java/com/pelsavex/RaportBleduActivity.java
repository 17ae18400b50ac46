/*
 * Shows an error text passed in by the launching intent and offers two ways out: send that text as
 * a log entry, or relaunch the app. On creation it copies the user id and connection settings from
 * the extras into the static App fields and wires both buttons. Sending builds an IMLog and runs
 * IMSystem's WyslijLog operation with this activity passed in; the save callback then hides the
 * progress view and confirms the send.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class RaportBleduActivity extends Activity implements AsyncResponse, ProgressBarInterface {

	@BindView(R.id.vProgress)
	View vProgress;
	@BindView(R.id.tvProgressInfo)
	TextView tvProgressInfo;

	private TextView txtBlad;
	private Button btnWyslijRaport;
	private Button btnUruchomPonownie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raport_bledu);
		// Fills vProgress and tvProgressInfo; the other views are looked up by hand in
		// inicjalizujFormatke.
		ButterKnife.bind(this);

		inicjalizujFormatke();
	}

	/**
	 * Left empty, so the Back key cannot dismiss this screen.
	 */
	@Override
	public void onBackPressed() { }

	private void inicjalizujFormatke()
	{
		txtBlad = findViewById(R.id.txtBladRaportBledu);
		btnWyslijRaport = findViewById(R.id.btnWyslijRaportRaportBledu);
		btnUruchomPonownie = findViewById(R.id.btnUruchomPonownieRaportBledu);

		// The intent must carry extras, because getExtras() returns null otherwise and these calls
		// throw. If the "Blad" key is missing, the text is empty.
		txtBlad.setText(getIntent().getExtras().getString("Blad", ""));

		// Overwrites the static App fields, and App.IdUzytkownik is read again when the log is
		// built on send. A missing int key yields 0, and missing strings yield empty text.
		App.IdUzytkownik = getIntent().getExtras().getInt("IdUzytkownik");
		App.EngineHost = getIntent().getExtras().getString("EngineHost", "");
		App.UserName = getIntent().getExtras().getString("UserName", "");
		App.Password = getIntent().getExtras().getString("Password", "");

		btnWyslijRaport.setOnClickListener(btnWyslijRaportOnClick);
		btnUruchomPonownie.setOnClickListener(btnUruchomPonownieOnClick);
	}

	@Override
	public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {
	}

	@Override
	public void ZakonczonoPobieranie(Boolean success, String message) {
        // IMSystem passes its isError flag here, so the progress view is hidden after a failure;
        // a sent report ends it in ZakonczonoZapisywanie.
        if (success){
            endProgressBar();
        }
	}

	@Override
	public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String message) {
	}

	@Override
	public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {
		endProgressBar();
		SnackbarHelper.showMessage(this, "Raport został wysłany!");
	}

	@Override
	public void inicjalizacjaZakonczona() {
	}

	@Override
	public void startProgressBar() {
		vProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgressInfo(String progressInfo) {
		tvProgressInfo.setText(progressInfo);
	}

	@Override
	public void endProgressBar() {
		vProgress.setVisibility(View.GONE);
	}

	View.OnClickListener btnWyslijRaportOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a sufficient connection nothing is sent, and only a message is shown.
			if (CPolaczenie.isWystarczajacePolaczenie(RaportBleduActivity.this)) {
				IMLog log = new IMLog();
				log.setIdUzytkownik(App.IdUzytkownik);
				log.setData(CDate.getDateTime());
				// The report body is the text shown in txtBlad, which was set from the intent.
				log.setBlad(txtBlad.getText().toString());

				IMSystem imSystem = new IMSystem(RaportBleduActivity.this, null, true, false);
				imSystem.ImLog = log;
				imSystem.Wykonaj(IMSystem.Operacja.WyslijLog);
			} else {
				SnackbarHelper.showMessage(RaportBleduActivity.this, "Brak połączenia z internetem!");
			}
		}
	};

	View.OnClickListener btnUruchomPonownieOnClick = view -> {
		Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage( getBaseContext().getPackageName() );
		// If the launch activity is already in the task, the activities above it, this one
		// included, are finished instead of a new copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	};
}
