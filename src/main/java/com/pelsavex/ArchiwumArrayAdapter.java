/*
 * Builds each archive list row from a Dokument and resolves its document type, customer and driver
 * by id in the three lookup lists passed to the constructor. Rows are recycled through a holder
 * kept in the view tag, so every value, listener, visibility and colour is set again on each call.
 * Each lookup scans its list and takes the first entry with a matching id; when none matches, the
 * field is left blank or hidden. The checkbox is the only part that writes back, into the bound
 * Dokument.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

/**
 * Archive rows: number, type, customer, save date, driver and status of each document. The
 * checkbox writes Dokument.IsZaznaczono, which "Drukuj zaznaczone" reads.
 */
public class ArchiwumArrayAdapter extends ArrayAdapter<Dokument> {

    /**
     * Must be an Activity, because getView casts it to reach the layout inflater.
     */
    private Context _context;
    private int _layoutResourceId;
    private List<Dokument> _dokumentList;
    private List<Kontrahent> _kontrahentList;
    private List<DefDok> _defDokList;
    private List<Kierowca> _kierowcaList;

    public ArchiwumArrayAdapter(Context context, int layoutResourceId, List<Dokument> dokumentList, List<Kontrahent> kontrahentList,
                                List<DefDok> defDokList, List<Kierowca> kierowcaList) {
        super(context, layoutResourceId, dokumentList);
        _context = context;
        _layoutResourceId = layoutResourceId;
        _dokumentList = dokumentList;
        _kontrahentList = kontrahentList;
        _defDokList = defDokList;
        _kierowcaList = kierowcaList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DokumentHolder holder;

        // A new row is inflated and its views are looked up once; a recycled row brings its holder
        // in the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new DokumentHolder();
            holder.chkZaznacz = (CheckBox) row.findViewById(R.id.chkIsZaznaczonoArchiwum);
            holder.txtLp = (TextView) row.findViewById(R.id.txtLpArchiwum);
            holder.txtNrDokWew = (TextView) row.findViewById(R.id.txtNrDokWewArchiwum);
            holder.txtTyp = (TextView) row.findViewById(R.id.txtTypArchiwum);
            holder.txtKontrah = (TextView) row.findViewById(R.id.txtKontrahArchiwum);
            holder.txtDataZapisu = (TextView) row.findViewById(R.id.txtDataZapisuArchiwum);
            holder.txtKierowca = (TextView) row.findViewById(R.id.txtKierowcaArchiwum);
            holder.txtStatus = (TextView) row.findViewById(R.id.txtStatusArchiwum);
            // Captures the layout's original status colour before any row turns it red, so
            // recycled rows can get it back.
            holder.kolorStatus = holder.txtStatus.getTextColors();

            row.setTag(holder);
        } else {
            holder = (DokumentHolder) row.getTag();
        }

        final Dokument dokument = _dokumentList.get(position);

        // Cleared first because a recycled row still carries the listener of the document it
        // showed before, and setChecked would otherwise write this document's flag into that other
        // document.
        holder.chkZaznacz.setOnCheckedChangeListener(null);
        holder.chkZaznacz.setChecked(dokument.IsZaznaczono);
        holder.chkZaznacz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dokument.IsZaznaczono = isChecked;
            }
        });

        // Numbering comes from the document's LP, not from the list position.
        holder.txtLp.setText(String.valueOf(dokument.getLP()) + ".");
        holder.txtNrDokWew.setText(dokument.getNrDokWew());

        DefDok defDok = getDefDok(dokument.getIdDefDok());
        holder.txtTyp.setText(defDok != null ? defDok.getSkrotDefDok() : "");

        // Warehouse moves have no customer.
        Kontrahent kontrahent = getKontrahent(dokument.getIdKontrah());
        holder.txtKontrah.setText(kontrahent != null ? kontrahent.getNazwaSkr() : "");

        holder.txtDataZapisu.setText(dokument.getDataZapisu());

        // Matched on IdAkwizytor. With no match the line is hidden, so a recycled row does not
        // keep another document's name.
        Kierowca kierowca = getKierowca(dokument.IdAkwizytor);
        if (kierowca != null) {
            holder.txtKierowca.setVisibility(View.VISIBLE);
            holder.txtKierowca.setText("Akwizytor: " + kierowca.NazwiskoImie);
        } else {
            holder.txtKierowca.setVisibility(View.GONE);
        }

        // Example: a synced, printed and cancelled document reads "Wysłany, wydrukowany,
        // anulowany", while an unsynced, unprinted one reads "Oczekuje na wysłanie". The printed
        // and cancelled flags count only when they equal exactly 1.
        String status = dokument.getIsSync() ? "Wysłany" : "Oczekuje na wysłanie";
        if (dokument.getIsWydrukowano() == 1)
            status += ", wydrukowany";
        if (dokument.getIsAnulowano() == 1)
            status += ", anulowany";
        holder.txtStatus.setText(status);
        // Both branches set the colour, because the view may be recycled from a cancelled row.
        if (dokument.getIsAnulowano() == 1)
            holder.txtStatus.setTextColor(Color.RED);
        else
            holder.txtStatus.setTextColor(holder.kolorStatus);

        return row;
    }

    /**
     * Linear scan. Returns null when no type has the id, which the caller shows as an empty type.
     */
    private DefDok getDefDok(int idDefDok) {
        for (DefDok defDok : _defDokList) {
            if (defDok.getIdDefDok() == idDefDok)
                return defDok;
        }
        return null;
    }

    private Kontrahent getKontrahent(int idKontrah) {
        for (Kontrahent kontrahent : _kontrahentList) {
            if (kontrahent.getIdKontrah() == idKontrah)
                return kontrahent;
        }
        return null;
    }

    private Kierowca getKierowca(int idAkwizytor) {
        for (Kierowca kierowca : _kierowcaList) {
            if (kierowca.IdAkwizytor == idAkwizytor)
                return kierowca;
        }
        return null;
    }

    /**
     * Views of one row plus its default status colour, kept in the row's tag.
     */
    private static class DokumentHolder {
        CheckBox chkZaznacz;
        TextView txtLp;
        TextView txtNrDokWew;
        TextView txtTyp;
        TextView txtKontrah;
        TextView txtDataZapisu;
        TextView txtKierowca;
        TextView txtStatus;
        ColorStateList kolorStatus;
    }
}
