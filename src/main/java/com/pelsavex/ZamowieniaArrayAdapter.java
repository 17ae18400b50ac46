/*
 * Turns Zamowienie objects into list rows of six text fields. getView builds a row and a holder of
 * its text views only when Android passes no recycled row, and stores the holder as the row's tag.
 * On reuse it takes the holder back from the tag. Each call then refills every field from the item
 * at the position, so no stale text survives recycling.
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

public class ZamowieniaArrayAdapter extends ArrayAdapter<Zamowienie> {
    private Context _context;
    private int _layoutResourceId;
    private List<Zamowienie> _zamowienieList;


    public ZamowieniaArrayAdapter(Context context, int layoutResourceId, List<Zamowienie> data) {
        super(context, layoutResourceId, data);

        _context = context;
        _layoutResourceId = layoutResourceId;
        _zamowienieList = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ZamowienieHolder holder = null;

        // A recycled row must have been built by this adapter, since its tag is cast straight to
        // ZamowienieHolder.
        if (row == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new ZamowienieHolder();
            holder.txtLp = (TextView) row.findViewById(R.id.txtLpZamowienia);
            holder.txtNrDokZew = (TextView) row.findViewById(R.id.txtNrDokZewZamowienia);
            holder.txtDataDok = (TextView) row.findViewById(R.id.txtDataDokZamowienia);
            holder.txtDtNaPodstawie = (TextView) row.findViewById(R.id.txtDtNaPodstawieZamowienia);
            holder.txtNaPodstawie = (TextView) row.findViewById(R.id.txtNaPodstawieZamowienia);
            holder.txtTerminDost = (TextView) row.findViewById(R.id.txtTerminDostZamowienia);

            row.setTag(holder);
        } else {
            holder = (ZamowienieHolder) row.getTag();
        }

        Zamowienie zamowienie = _zamowienieList.get(position);

        // Lp is numeric and is converted with String.valueOf, because setText with an int would be
        // read as a resource id.
        holder.txtLp.setText(String.valueOf(zamowienie.Lp));
        holder.txtNrDokZew.setText(zamowienie.NrDokZew);
        holder.txtDataDok.setText(zamowienie.DataDok);
        holder.txtDtNaPodstawie.setText(zamowienie.DtNaPodstawie);
        holder.txtNaPodstawie.setText(zamowienie.NaPodstawie);
        holder.txtTerminDost.setText(zamowienie.TerminDost);

        return row;
    }


    private static class ZamowienieHolder {
        TextView txtLp;
        TextView txtNrDokZew;
        TextView txtDataDok;
        TextView txtDtNaPodstawie;
        TextView txtNaPodstawie;
        TextView txtTerminDost;
    }

}
