/*
 * Builds a readable report of the printer settings when the screen is created. It walks
 * PrinterSettings.settingsNames in order and takes each value from PrinterSettings.getSettings(),
 * or a placeholder if the value is missing. For port and USB keys it appends a description from
 * portMapper or usbWakeMapper. Each entry goes both into HTML for the screen and into plain text
 * stored in a DrukarkaParam together with the last CRK data, and that record replaces the one in
 * DB. A button sends the stored record through IMSystem, and every completion callback hides the
 * progress view.
 */
package com.pelsavex;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Objects;

public class ReadPrinterSettingsActivity extends AppCompatActivity implements AsyncResponse, ProgressBarInterface
{
    TextView tvConfigReadPrinterSetting;
    TextView tvProgressInfo;
    Button btnWyslijRaportPrinterSetting;
    View vProgress;
    /**
     * Built when the activity is constructed, before onCreate: it takes a new id from
     * CFunkcje.getIdDokument, the current user, the printer name (or "Brak") and the current date
     * and time.
     */
    DrukarkaParam drukarkaParam = new DrukarkaParam(CFunkcje.getIdDokument(), App.IdUzytkownik,
            Objects.equals(App.Drukarka, "") ? "Brak" : App.Drukarka.getNazwa(), CDate.getDateTime(),
            false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_printer_settings);

        /** Inicjalizajca pola ProgressBar */
        vProgress = (View) findViewById(R.id.vProgress);

        /** Inicjalizacja pola info informującego o czynności */
        tvProgressInfo = (TextView) findViewById(R.id.tvProgressInfo);

        /* Pobierz pola kontroli */
        tvConfigReadPrinterSetting = findViewById(R.id.tvConfigReadPrinterSetting);
        btnWyslijRaportPrinterSetting = findViewById(R.id.btnWyslijRaportReadPrinterSetting);

        // Sending starts only when CPolaczenie reports a sufficient connection; otherwise the
        // click does nothing.
        btnWyslijRaportPrinterSetting.setOnClickListener(view -> {
            if(CPolaczenie.isWystarczajacePolaczenie(this))
                new IMSystem(this, null, true, false)
                        .Wykonaj(IMSystem.Operacja.WyslijDrukarkaParams);
        });

        //stworzenie pojedynczego instacjonowania drukarki
        DB db = DB.getInstance(this);
        // params holds the HTML shown on screen, and paramsToSync holds the plain "name: value; "
        // lines that are stored and sent.
        StringBuilder params = new StringBuilder();
        StringBuilder paramsToSync = new StringBuilder();

        // Because this is a LinkedHashMap, the report lines follow the map's insertion order.
        LinkedHashMap<Integer, String> map = PrinterSettings.settingsNames;

        for (Integer key : map.keySet()) {
            String value;
            // A missing setting becomes the placeholder "Nie otrzymano parametru...", and that
            // placeholder is also written into the stored text.
            if(PrinterSettings.getSettings().get(key) != null) {
                value = PrinterSettings.getSettings().get(key);
            }
            else {
                value = "Nie otrzymano parametru...";
            }

            //podepnnie do pól
            try {
                // Keys 42–47, when they have a value, and keys 175–176 hold port numbers. The
                // value is parsed as an integer and its portMapper entry is appended; for example,
                // "2" becomes "2 - " plus the entry for 2. A value that is not a whole number
                // throws NumberFormatException, which is caught below and leaves the value
                // unchanged.
                if((PrinterSettings.getSettings().get(key) != null && key >= 42 && key <= 47)
                        || (key >= 175 && key <= 176))
                {
                    value = value + " - " + PrinterSettings.portMapper.get(Integer.parseInt(PrinterSettings.getSettings().get(key)));
                }
                else if(PrinterSettings.getSettings().get(key) != null && key == 222)
                {
                    StringBuilder builder = new StringBuilder();
                    // For key 222, every usbWakeMapper key whose digits appear anywhere in the
                    // value is appended. For example, the value "13" matches keys 1, 3 and 13 if
                    // the mapper has them.
                    for(int key2 : PrinterSettings.usbWakeMapper.keySet())
                    {
                        if(PrinterSettings.getSettings().get(key).contains(String.valueOf(key2)))
                        {
                            builder.append(PrinterSettings.usbWakeMapper.get(key2));
                            builder.append(" ");
                        }
                    }

                    value = value + " - " + builder;
                }
            }
            catch (NumberFormatException e) {
                //To do: brak portu
            }

            //1. <br> przenosi do nowej linii do ustalonych parametrów aby dobrze
            //otworzyć tag html
            params.append("<b>").append(map.get(key)).append(": ").append("</b>")
                    .append("<br>").append(value).append("<br>");

            // Writes the same name and value as the HTML, without markup, into the text that is
            // stored in DrukarkaParam.
            paramsToSync.append((map.get(key)))
                    .append(": ").append(value).append("; ").append("\n");
        }

        // Checkout info goes only into the on-screen HTML, not into paramsToSync.
        for (String key : PrinterSettings.getCheckoutInfo().keySet()) {

            //1. <br> przenosi do nowej linii do ustalonych parametrów aby dobrze
            //otworzyć tag html
            params.append("<br>").append("<b>").append(key).append("</b>").append(":").append("<br>")
                    .append(PrinterSettings.getCheckoutInfo().get(key)).append("<br>");
        }

        // The last CRK record supplies the synchronisation dates and JPK counts both for the
        // screen and for the stored record.
        CRK lastCRK = db.getLastCRK();

        if(lastCRK != null)
        {
            params.append("<br>").append("<b>").append("Dane synchronizacji z CRK").append("</b>").append("<br>")
                    .append("<br> ").append("<b>")
                    .append("Data ostatniej synchronizacji: ").append("</b>").append("<br>")
                    .append(lastCRK.getLastSyncDate()).append("<br>")
                    .append("<b>").append("Data ostatniej poprawnej synchronizacji: ").append("</b>").append("<br>")
                    .append(lastCRK.getLastOkSyncDate()).append("<br>")
                    .append("<b>").append("Ostatnie JPK: ").append("</b>").append("<br>")
                    .append(lastCRK.getLastJpk()).append("<br>")
                    .append("<b>").append("Ilość JPK do wysłania: ").append("</b>").append("<br>")
                    .append(lastCRK.getJpkAmountToSync()).append("<br>");

            // Stores the four CRK lines separated by "; \n", the same form the service builds.
            drukarkaParam.setCrk("Data ostatniej synchronizacji: " +
                    lastCRK.getLastSyncDate() + "; \n" +
                    "Data ostatniej poprawnej synchronizacji: " +
                    lastCRK.getLastOkSyncDate() + "; \n" +
                    "Ostatnie JPK: " +
                    lastCRK.getLastJpk() + "; \n" +
                    "Ilość JPK do wysłania: " +
                    lastCRK.getJpkAmountToSync());

        }
        else
        {
            // With no CRK record, the same four labels are stored with "BRAK DANYCH" in place of
            // values.
            drukarkaParam.setCrk("Data ostatniej synchronizacji: " + "BRAK DANYCH; \n" +
                    "Data ostatniej poprawnej synchronizacji: " + "BRAK DANYCH; \n" +
                    "Ostatnie JPK: " + "BRAK DANYCH; \n" +
                    "Ilość JPK do wysłania: " + "BRAK DANYCH");
        }

        // Html.fromHtml turns the <b> and <br> tags into bold text and line breaks.
        tvConfigReadPrinterSetting.setText(Html.fromHtml(params.toString()));
        // Makes the TextView scroll its own text, because the report can be longer than the view.
        tvConfigReadPrinterSetting.setMovementMethod(new ScrollingMovementMethod());

        drukarkaParam.setParams(paramsToSync.toString());
        // The existing records are deleted before the add, so only this one is stored and later
        // sent.
        db.deleteDrukarkaParams();
        db.addDrukarkaParam(drukarkaParam);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the shared settings map, so later readers find no values until the settings are
        // read again.
        PrinterSettings.getSettings().clear();
    }

    @Override
    public void ZakonczonoPobieranie(Boolean pobrano, String returnText) {
        // All four completion callbacks only hide the progress view, whatever the result.
        endProgressBar();
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja) {
        endProgressBar();
    }

    @Override
    public void ZakonczonoPobieranie(IMSystem.Operacja operacja, String returnText) {
        endProgressBar();
    }

    @Override
    public void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja) {
        endProgressBar();
    }

    /**
     * Nothing needs to happen here when initialisation finishes.
     */
    @Override
    public void inicjalizacjaZakonczona() {

    }

    /** Rozpocznij wyświetlanie obrotowej ikony ProgressBar */
    @Override
    public void startProgressBar() {
        vProgress.setVisibility(View.VISIBLE);
    }

    /** Ustal tekst pola info progressBaru */
    @Override
    public void showProgressInfo(String tekst) {
        tvProgressInfo.setText(tekst);
    }

    /** Zakończ wyświetlanie obrotowej ikony ProgressBar */
    @Override
    public void endProgressBar() {
        vProgress.setVisibility(View.GONE);
    }
}
