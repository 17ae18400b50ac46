/*
 * Turns WersjaOpis objects into list rows. getView inflates the row layout only when Android
 * passes no recycled row, caches its three text views in a holder stored as the row's tag, and
 * otherwise takes that holder back. It then fills the views from the item at the given position.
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

public class WersjaOpisArrayAdapter extends ArrayAdapter<WersjaOpis> {
    private Context _context;
    private int _layoutResourceId;
    private List<WersjaOpis> _wersjaOpisList;


    public WersjaOpisArrayAdapter(Context context, int layoutResourceId, List<WersjaOpis> data) {
        super(context, layoutResourceId, data);

        _context = context;
        _layoutResourceId = layoutResourceId;
        _wersjaOpisList = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WersjaOpisHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to reach its inflater, so any other kind of Context
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new WersjaOpisHolder();
            holder.tvWersja = (TextView) row.findViewById(R.id.tvWersjaWersjaOpis);
            holder.tvData = (TextView) row.findViewById(R.id.tvDataWersjaOpis);
            holder.tvOpis = (TextView) row.findViewById(R.id.tvOpisWersjaOpis);

            row.setTag(holder);
        } else {
            holder = (WersjaOpisHolder) row.getTag();
        }

        WersjaOpis wersjaOpis = _wersjaOpisList.get(position);

        // The double version is shown through String.valueOf, so 2.0 displays as "2.0".
        holder.tvWersja.setText(String.valueOf(wersjaOpis.Wersja));
        holder.tvData.setText(wersjaOpis.Data);
        holder.tvOpis.setText(wersjaOpis.Opis);

        return row;
    }


    private static class WersjaOpisHolder {
        TextView tvWersja;
        TextView tvData;
        TextView tvOpis;
    }

}
