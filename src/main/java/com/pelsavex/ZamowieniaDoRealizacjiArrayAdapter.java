/*
 * Draws one order per row: row position N shows entry N of the list passed in, with its Lp,
 * document number, client name, date and delivery term. Rows are reused through a holder kept in
 * the view's tag. Client names are looked up by id in the client list given at construction.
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

public class ZamowieniaDoRealizacjiArrayAdapter extends ArrayAdapter<Zamowienie> {
    private Context _context;
    private int _layoutResourceId;
    private List<Zamowienie> _dokumentList;
    private List<Kontrahent> _kontrahentList;
    private List<DefDok> _defDokList;

    /**
     * The context must be an Activity, because getView casts it to obtain the layout inflater.
     */
    public ZamowieniaDoRealizacjiArrayAdapter(Context context, int layoutResourceId, List<Zamowienie> dokumentList, List<Kontrahent> kontrahentList, List<DefDok> defDokList) {
        super(context, layoutResourceId, dokumentList);
        _context = context;
        _layoutResourceId = layoutResourceId;
        _dokumentList = dokumentList;
        _kontrahentList = kontrahentList;
        _defDokList = defDokList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DokumentHolder holder;

        // A row is inflated and its text views cached in a new holder only when no recycled view
        // is given; a recycled row reuses the holder stored in its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new DokumentHolder();
            holder.txtLP = row.findViewById(R.id.txtLpZamowieniaDoRealizacji);
            holder.txtNrDokWew = row.findViewById(R.id.txtNrDokWewZamowieniaDoRealizacji);
            holder.txtKontrahent = row.findViewById(R.id.txtKontrahentZamowieniaDoRealizacji);
            holder.txtDataDok = row.findViewById(R.id.txtDataDokZamowieniaDoRealizacji);
            holder.txtTermin = row.findViewById(R.id.txtTerminZamowieniaDoRealizacji);

            row.setTag(holder);
        }
        else {
            holder = (DokumentHolder) row.getTag();
        }

        // Lp is not computed here; it is the number the activity's filter wrote into the order.
        Zamowienie zam = _dokumentList.get(position);

        holder.txtLP.setText(String.valueOf(zam.Lp));
        holder.txtNrDokWew.setText(CFunkcje.getNrDokWewView(zam.NrDokWew));
        holder.txtKontrahent.setText(getNazwaDl(zam.IdKontrah));
        holder.txtDataDok.setText(zam.DataDok);
        holder.txtTermin.setText(zam.TerminDost);

        return row;
    }

    private String getDefDok(int idDefDok){
        for (DefDok defDok : _defDokList) {
            if (defDok.getIdDefDok() == idDefDok) {
                return defDok.getSkrotDefDok();
            }
        }
        return "";
    }

    /**
     * Linear scan for each drawn row; an order whose client id is not in the list shows an empty
     * name.
     */
    private String getNazwaDl(int idKontrah){
        for (Kontrahent kontr : _kontrahentList) {
            if (kontr.getIdKontrah() == idKontrah) {
                return kontr.getNazwaDl();
            }
        }
        return "";
    }

    /**
     * Caches a row's text views so findViewById runs only once per inflated row.
     */
    private static class DokumentHolder {
        TextView txtLP;
        TextView txtNrDokWew;
        TextView txtKontrahent;
        TextView txtDataDok;
        TextView txtTermin;
        TextView txtUwagi;
    }
}
