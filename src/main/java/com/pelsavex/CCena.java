package com.pelsavex;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

/**
 * Gross price of an item for the document's customer. A contract (Umowa) for the customer and
 * item wins; otherwise the promotions in force today, the group contracts and the price list of
 * App.IdDefCeny decide, as DB.getStekCena does.
 */
public class CCena {

    private DB _db;
    private Kontrahent _kontrah;
    // ids of the promotions in force today, comma separated
    private String _idPromTow;

    public CCena(Context context, Kontrahent kontrah) {
        _db = DB.getInstance(context);
        _kontrah = kontrah;
        // The promotions in force are computed once, at construction. An instance kept past
        // midnight keeps using the previous day's set.
        _idPromTow = pobierzPromocjeAktualne();
    }

    /**
     * Both ids are parsed with Integer.valueOf, so non-numeric text throws NumberFormatException.
     */
    public double PobierzCeneZUmowy(String idKontrah, String idKartoteka) {
        double cena = 0;

        // UMOWA ZERUJE CENĘ Z CENNIKA I CENĘ PROMOCYJNĄ
        if (!_db.isKontrahBezUmowy(Integer.valueOf(idKontrah)) && !_db.isKartotekaBezUmowy(Integer.valueOf(idKartoteka)))
            cena = _db.getCenaZUmowy(idKontrah, idKartoteka);

        // A contract price of zero counts as "no contract", so the price list and promotions then
        // decide, the same as when no contract exists.
        if (cena == 0) {
            // promotions not found for the customer are looked for again for its payer
            String idKontrahDlaPromocji = _kontrah.getPIdKontrah() > -1 ? String.valueOf(_kontrah.getPIdKontrah()) : idKontrah;
            cena = _db.getStekCena(idKontrah, idKontrahDlaPromocji, String.valueOf(App.IdDefCeny), idKartoteka, _idPromTow);
        }

        return cena;
    }

    private String pobierzPromocjeAktualne() {
        StringBuilder sb = new StringBuilder();
        ArrayList<PromTow> promTows = _db.getPromTows();

        // A null list means no promotions, passed on as an empty id string.
        if (promTows == null)
            return "";

        Date dzisiaj = CDate.getDateDzisiaj();
        // Both ends of the period are inclusive. Today and the dates are all parsed to midnight,
        // so a promotion on its first or last day is not before or after today and counts as in
        // force.
        for (PromTow p : promTows) {
            Date odDaty = CDate.getDateFromDateString(p.getOdDaty());
            Date doDaty = CDate.getDateFromDateString(p.getDoDaty());

            // a missing date leaves that end of the period open
            if (p.getArchiw() != 0 || (odDaty != null && dzisiaj.before(odDaty)) || (doDaty != null && dzisiaj.after(doDaty)))
                continue;

            if (sb.length() > 0)
                sb.append(",");
            sb.append(p.getIdPromTow());
        }

        return sb.toString();
    }
}
