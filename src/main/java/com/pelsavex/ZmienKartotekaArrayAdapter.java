/*
 * Renders Kartoteka rows showing the index, the short name and the stan for App.IdMagazyn, and
 * reuses row views through a holder stored in the row's tag. The stan list is scanned in order for
 * each row bound. Odd positions get a fixed background colour and even ones are set transparent.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class ZmienKartotekaArrayAdapter extends ArrayAdapter<Kartoteka> {

    public ZmienKartotekaArrayAdapter(Context context, int resource, List<Kartoteka> kartoteka, List<KartotekaStan> kartotekaStan) {
        // The same list is also kept in _kartotekaList, which getView reads directly by position.
        super(context, resource, kartoteka);
        _context = context;
        _layoutResourceId = resource;
        _kartotekaList = kartoteka;
        _kartotekaStanList = kartotekaStan;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        KartotekaHolder holder;

        if (row == null) {

            // The context is cast to Activity, so the adapter must be built with an Activity
            // context.
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new KartotekaHolder();
            holder.txtIndeks = (TextView) row.findViewById(R.id.txtIndeksZmienKartoteka);
            holder.txtNazwaSkr = (TextView) row.findViewById(R.id.txtNazwaSkrZmienKartoteka);
            holder.txtStan = (TextView) row.findViewById(R.id.txtStanZmienKartoteka);

            row.setTag(holder);
        } else {
            holder = (KartotekaHolder) row.getTag();
        }

        Kartoteka kartoteka = _kartotekaList.get(position);
        holder.txtIndeks.setText(kartoteka.getIndeks());
        holder.txtNazwaSkr.setText(kartoteka.getNazwaSkr());

        double stan = getStanDlaKartoteki(kartoteka.getIdKartoteka());
        holder.txtStan.setText(String.valueOf(stan));

        // Both branches set a colour because a reused row may come from a position of the other
        // parity and would otherwise keep its old colour.
        if(position % 2 == 1)
            row.setBackgroundColor(Color.parseColor("#1E477F"));
        else
            row.setBackgroundColor(Color.TRANSPARENT);

        return row;
    }

    private Context _context;
    private int _layoutResourceId;
    private List<Kartoteka> _kartotekaList;
    private List<KartotekaStan> _kartotekaStanList;

    /**
     * First match on both id and App.IdMagazyn wins; with no match the value is 0, shown as "0.0"
     * by String.valueOf.
     */
    private double getStanDlaKartoteki(int idKartoteka)
    {
        double stan = 0;

        for(KartotekaStan kartotekaStan : _kartotekaStanList)
        {
            if(kartotekaStan.getIdKartoteka() == idKartoteka && kartotekaStan.getIdMagazyn() == App.IdMagazyn)
            {
                stan = kartotekaStan.getStan();
                break;
            }
        }

        return stan;
    }

    /**
     * Holds the three TextViews so reused rows skip findViewById.
     */
    private static class KartotekaHolder
    {
        TextView txtIndeks;
        TextView txtNazwaSkr;
        TextView txtStan;
    }
}
