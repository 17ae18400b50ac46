/*
 * Draws each printer name from the shared list into one TextView per row. A holder stored in the
 * view tag lets recycled rows skip findViewById, which runs only when a row is first inflated.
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

public class DrukarkaArrayAdapter extends ArrayAdapter<String> {
    private Context _context;
    private int _layoutResourceId;
    private List<String> _drukarkaList;

    /**
     * The context must be an Activity, because getView casts it to obtain the layout inflater.
     */
    public DrukarkaArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this._context = context;
        this._layoutResourceId = textViewResourceId;
        this._drukarkaList = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DrukarkaHolder holder;

        if(row == null)
        {
            LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
            // attachToRoot is false, so the parent's layout params apply while the ListView adds
            // the row itself.
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new DrukarkaHolder();
            holder.txtDrukarka = (TextView)row.findViewById(R.id.txtDrukarkaDrukarka);

            row.setTag(holder);
        } else {
            // A recycled row already carries the holder that was set when it was inflated.
            holder = (DrukarkaHolder) row.getTag();
        }

        String nazwa = _drukarkaList.get(position);
        holder.txtDrukarka.setText(nazwa);

        return row;
    }

    private static class DrukarkaHolder {
        TextView txtDrukarka;
    }
}
