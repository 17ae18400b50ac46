/*
 * Fills each settlement row with the document number, dates, total and amount left to settle. Row
 * views are reused through a holder stored as the row's tag. The context must be an Activity,
 * because getView casts it to get the inflater. getView reads rows by position from the same list
 * that was handed to the ArrayAdapter base.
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

/**
 * Row adapter for settlements; overdue ones (IsPrzeterminowane) are shown in red.
 */
public class RozrachunekArrayAdapter extends ArrayAdapter<Rozrachunek> {
    private Context _context;
    private int _layoutResourceId;
    /**
     * Same list object given to the base class; getView indexes it directly, so positions must
     * match the base adapter's count.
     */
    private List<Rozrachunek> _rozrachunekList;


    public RozrachunekArrayAdapter(Context context, int layoutResourceId, List<Rozrachunek> data) {
        super(context, layoutResourceId, data);

        _context = context;
        _layoutResourceId = layoutResourceId;
        _rozrachunekList = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RozrachunekHolder holder = null;

        if (row == null) {
            // The cast throws ClassCastException if the adapter was built with a context that is
            // not an Activity.
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new RozrachunekHolder();
            holder.txtNrDokZew = (TextView) row.findViewById(R.id.txtNrDokZewRozrachunek);
            holder.txtDataDok = (TextView) row.findViewById(R.id.txtDataDokRozrachunek);
            holder.txtTerminPlatnosci = (TextView) row.findViewById(R.id.txtTerminPlatnosciRozrachunek);
            holder.txtWartoscCalkowita = (TextView) row.findViewById(R.id.txtWartoscCalkowitaRozrachunek);
            holder.txtDoRozliczenia = (TextView) row.findViewById(R.id.txtDoRozliczeniaRozrachunek);

            // Caching the looked-up views on the row lets recycled rows skip findViewById.
            row.setTag(holder);
        } else {
            holder = (RozrachunekHolder) row.getTag();
        }

        Rozrachunek rozrachunek = _rozrachunekList.get(position);

        holder.txtNrDokZew.setText(rozrachunek.getNrDokZew());
        holder.txtDataDok.setText(rozrachunek.getDataDok());
        holder.txtTerminPlatnosci.setText(rozrachunek.getTerminPlatnosci());
        // The total is rounded to two places by CFunkcje.round before display, while the amount to
        // settle is shown as stored.
        holder.txtWartoscCalkowita.setText(String.valueOf(CFunkcje.round(rozrachunek.getWartoscCalkowita(), 2)));
        holder.txtDoRozliczenia.setText(String.valueOf(rozrachunek.getDoRozliczenia()));

        // A recycled row may carry the other colour, so it is set every time.
        holder.txtTerminPlatnosci.setTextColor(rozrachunek.getIsPrzeterminowane() == 1 ? Color.RED : holder.txtNrDokZew.getCurrentTextColor());
        // The normal colour is copied from txtNrDokZew, which this adapter never recolours, so a
        // recycled red row falls back to that field's current text colour.
        holder.txtDoRozliczenia.setTextColor(rozrachunek.getIsPrzeterminowane() == 1 ? Color.RED : holder.txtNrDokZew.getCurrentTextColor());

        return row;
    }


    /**
     * Static, so a holder keeps no reference to the adapter; it only carries one row's text views.
     */
    private static class RozrachunekHolder {
        TextView txtNrDokZew;
        TextView txtDataDok;
        TextView txtTerminPlatnosci;
        TextView txtWartoscCalkowita;
        TextView txtDoRozliczenia;
    }

}
