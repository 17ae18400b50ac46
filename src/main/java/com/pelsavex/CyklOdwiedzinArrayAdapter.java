/*
 * Binds each KontrahentCykl to a row of three text fields: the name, the cycle length as a number
 * and the last visit text as stored. Row views are inflated once and then recycled through a
 * holder kept in the view tag.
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
 * Row adapter for customers with their visit cycle (days) and last visit date.
 */
public class CyklOdwiedzinArrayAdapter extends ArrayAdapter<KontrahentCykl> {
    /**
     * Must be an Activity, since getView casts it to reach the layout inflater.
     */
    private Context _context;
    private int _layoutResourceId;
    private List<KontrahentCykl> _kontrahentCyklList;


    public CyklOdwiedzinArrayAdapter(Context context, int layoutResourceId, List<KontrahentCykl> data) {
        super(context, layoutResourceId, data);

        _context = context;
        _layoutResourceId = layoutResourceId;
        _kontrahentCyklList = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        KontrahentCyklHolder holder = null;

        // Inflation and view lookup happen only for a new row; a recycled row brings its holder in
        // its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new KontrahentCyklHolder();
            holder.txtNazwa = (TextView) row.findViewById(R.id.txtNazwaCyklOdwiedzin);
            holder.txtCykl = (TextView) row.findViewById(R.id.txtCyklCyklOdwiedzin);
            holder.txtOstatniaWizyta = (TextView) row.findViewById(R.id.txtOstatniaWizytaCyklOdwiedzin);

            row.setTag(holder);
        } else {
            holder = (KontrahentCyklHolder) row.getTag();
        }

        KontrahentCykl kontrahentCykl = _kontrahentCyklList.get(position);

        // Every field is set on each call, so a recycled row keeps none of its previous customer's
        // values.
        holder.txtNazwa.setText(kontrahentCykl.Nazwa);
        holder.txtCykl.setText(String.valueOf(kontrahentCykl.CyklOdwiedzin));
        holder.txtOstatniaWizyta.setText(kontrahentCykl.OstatniaWizyta);

        return row;
    }


    /**
     * Views of one row, kept in the row's tag.
     */
    private static class KontrahentCyklHolder {
        TextView txtNazwa;
        TextView txtCykl;
        TextView txtOstatniaWizyta;
    }

}
