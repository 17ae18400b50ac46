/*
 * Shows the positions of one archived document read-only, one row per DokumentPoz, and reuses row
 * views through a holder kept in the view tag. Quantity and gross price are rounded to two places
 * before display and before they are multiplied, so the shown value agrees with the rounded
 * figures on the same row.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Read-only positions of an archived document. The line value is rounded the way
 * ArchiwumDokumentActivity sums it: quantity and gross price to 2 places, then their product.
 */
public class ArchiwumDokumentArrayAdapter extends ArrayAdapter<DokumentPoz> {

    /**
     * Cast to Activity in getView to reach its inflater.
     */
    private Context _context;
    private int _layoutResourceId;
    private List<DokumentPoz> _dokumentPozList;

    public ArchiwumDokumentArrayAdapter(Context context, int layoutResourceId, List<DokumentPoz> dokumentPozList) {
        super(context, layoutResourceId, dokumentPozList);
        _context = context;
        _layoutResourceId = layoutResourceId;
        _dokumentPozList = dokumentPozList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DokumentPozHolder holder;

        // A new row is inflated and its views are looked up once; a recycled row brings its holder
        // in its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new DokumentPozHolder();
            holder.txtNazwa = (TextView) row.findViewById(R.id.txtNazwaArchiwumDokument);
            holder.txtIlosc = (TextView) row.findViewById(R.id.txtIloscArchiwumDokument);
            holder.txtCena = (TextView) row.findViewById(R.id.txtCenaArchiwumDokument);
            holder.txtWartosc = (TextView) row.findViewById(R.id.txtWartoscArchiwumDokument);
            holder.txtZwrot = (TextView) row.findViewById(R.id.txtZwrotArchiwumDokument);

            row.setTag(holder);
        } else {
            holder = (DokumentPozHolder) row.getTag();
        }

        DokumentPoz poz = _dokumentPozList.get(position);
        // Example: a quantity of 2.5 and a price of 3.1 give a value of 7.75.
        double ilosc = CFunkcje.round(poz.getIlosc(), 2);
        double cenaBrutto = CFunkcje.round(poz.getCenaBrutto(), 2);

        // Numbering is the list position plus one, so position 0 shows "1. ".
        holder.txtNazwa.setText((position + 1) + ". " + poz.getIndeks() + " " + poz.getNazwaSkr());
        holder.txtIlosc.setText("Ilość: " + String.valueOf(ilosc));
        holder.txtCena.setText("Cena: " + String.valueOf(cenaBrutto));
        holder.txtWartosc.setText("Wartość: " + String.valueOf(CFunkcje.round(ilosc * cenaBrutto, 2)));
        // The return fields are printed as stored, without rounding.
        holder.txtZwrot.setText("Zwrot: " + String.valueOf(poz.getIloscZwrot())
                + "  Bez leg.: " + String.valueOf(poz.IloscBezLeg)
                + "  Rekl.: " + String.valueOf(poz.Reklamacje));

        return row;
    }

    private static class DokumentPozHolder {
        TextView txtNazwa;
        TextView txtIlosc;
        TextView txtCena;
        TextView txtWartosc;
        TextView txtZwrot;
    }
}
