/*
 * Prints documents on a fiscal device in the background while a non-cancelable spinner covers the
 * screen. The constructor chosen fixes the work: the list constructor serves Paragon printing of
 * many documents, and the single-document constructors serve Faktura. doInBackground passes each
 * document to CKasaFiskalna and records the outcome through DB.setIsWydrukowano, 1 on success and
 * 0 otherwise, then closes the database. onPostExecute removes the spinner.
 */
package com.pelsavex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.List;

public class DrukujAsyncTask extends AsyncTask<Void, Void, Void> {

    public enum TypWydrukuEnum
    {
        Paragon,
        Faktura
    }

    private Activity _activity;
    private CKasaFiskalna _kasaFiskalna;
    private Dokument _dokument;
    private List<DokumentPoz> _dokumentPozList;
    private TypWydrukuEnum _typWydrukuEnum;
    private List<Dokument> _dokumentList;
    /**
     * Stays null with the first two constructors; only the five-argument constructor sets it
     * before it is passed to Faktura.
     */
    private Boolean _isPrzelew;


    private ProgressDialog _progressDialog;

    /**
     * For Paragon. It leaves _dokument and _dokumentPozList null, so an instance built this way
     * cannot run the Faktura branch.
     */
    public DrukujAsyncTask(Activity activity, List<Dokument> dokumentList, TypWydrukuEnum typWydrukuEnum)
    {
        super();

        _activity = activity;
        _dokumentList = dokumentList;
        _typWydrukuEnum = typWydrukuEnum;
        _kasaFiskalna = new CKasaFiskalna();
    }

    /**
     * For Faktura without _isPrzelew, so null is passed on. _dokumentList stays null, which leaves
     * the Paragon branch unusable.
     */
    public DrukujAsyncTask(Activity activity, Dokument dokument, List<DokumentPoz> dokumentPozList, TypWydrukuEnum typWydrukuEnum)
    {
        super();

        _activity = activity;
        _dokument = dokument;
        _dokumentPozList = dokumentPozList;
        _typWydrukuEnum = typWydrukuEnum;
        _kasaFiskalna = new CKasaFiskalna();
    }

    public DrukujAsyncTask(Activity activity, Dokument dokument, List<DokumentPoz> dokumentPozList, Boolean isPrzelew, TypWydrukuEnum typWydrukuEnum)
    {
        super();

        _activity = activity;
        _dokument = dokument;
        _dokumentPozList = dokumentPozList;
        _typWydrukuEnum = typWydrukuEnum;
        _isPrzelew = isPrzelew;
        _kasaFiskalna = new CKasaFiskalna();
    }

    @Override
    protected void onPreExecute() {
        _progressDialog = new ProgressDialog(_activity);
        _progressDialog.setIndeterminate(false);
        _progressDialog.setCancelable(false); //umozliwia lub nie akcje przycisku wstecz (Back)
        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setMessage("Drukuję dokument...");
        _progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Boolean rather than boolean, so a null result from CKasaFiskalna can be tested.
        Boolean wynik = false;
        DB db = new DB(_activity);

        if (_typWydrukuEnum == TypWydrukuEnum.Paragon)
        {
            // Documents are printed one after another; a failed one is marked and the loop moves
            // on to the next.
            for (Dokument dokument : _dokumentList)
            {
                wynik = _kasaFiskalna.Paragon(_activity, dokument, dokument.getDokumentPozList());

                // A null result counts as failure and marks the document 0. For example, results
                // true, null and false give 1, 0 and 0.
                if (wynik != null && wynik)
                {
                    if (wynik)
                        db.setIsWydrukowano(dokument.getIdDokument(), 1);
                }
                else
                {
                    db.setIsWydrukowano(dokument.getIdDokument(), 0);
                }
            }
        }
        else if (_typWydrukuEnum == TypWydrukuEnum.Faktura)
        {
            wynik = _kasaFiskalna.Faktura(_activity, _dokument, _dokumentPozList, _isPrzelew);
            if (wynik != null && wynik)
            {
                if (wynik)
                    db.setIsWydrukowano(_dokument.getIdDokument(), 1);
            }
            else
            {
                db.setIsWydrukowano(_dokument.getIdDokument(), 0);
            }
        }

        // Opened for this run only, and closed after every result has been written.
        db.close();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground, whatever the print results were.
        _progressDialog.dismiss();
    }
}
