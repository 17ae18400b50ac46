/*
 * Binds a list of KartotekaPodsumowanie to list rows, showing getNazwa, getIlosc, getIloscZwrot
 * and getWartosc in four TextViews. getView inflates a row only when no recycled view is offered.
 * It keeps the looked-up TextViews in a holder stored as the row's tag, so recycled rows are
 * refilled without searching the layout again.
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

public class KartotekaPodsumowanieArrayAdapter extends ArrayAdapter<KartotekaPodsumowanie> {

    //region Fields

    private Context _context;
    /**
     * The layout must contain the four TextView ids that getView looks up.
     */
    private int _layoutResourceId;
    private List<KartotekaPodsumowanie> _kartotekaPodsumowanieList;

    //endregion

    //region Constructor

    public KartotekaPodsumowanieArrayAdapter(Context context, int layoutResourceId, List<KartotekaPodsumowanie> kartotekaPodsumowanieList) {

        // The same list goes to ArrayAdapter and is kept here; getView reads rows from this field
        // by position.
        super(context, layoutResourceId, kartotekaPodsumowanieList);

        this._context = context;
        this._layoutResourceId = layoutResourceId;
        this._kartotekaPodsumowanieList = kartotekaPodsumowanieList;
    }

    //endregion

    //region BindGrid

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        KartotekaPodsumowanieHolder holder;

        if (row == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity and
            // not an application context.
            LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
            // attachToRoot is false because the parent adds the returned row itself.
            row = inflater.inflate(_layoutResourceId, parent, false);

            holder = new KartotekaPodsumowanieHolder();
            holder.tvNazwa = (TextView) row.findViewById(R.id.tvNazwaDokumentWyslij);
            holder.tvIlosc = (TextView) row.findViewById(R.id.tvIloscDokumentWyslij);
            holder.tvWartosc = (TextView) row.findViewById(R.id.tvWartoscDokumentWyslij);
            holder.tvIloscZwrot = (TextView) row.findViewById(R.id.tvIloscZwrotDokumentWyslij);

            row.setTag(holder);
        } else {
            holder = (KartotekaPodsumowanieHolder) row.getTag();
        }

        KartotekaPodsumowanie kartotekaPodsumowanie = _kartotekaPodsumowanieList.get(position);
        holder.tvNazwa.setText(kartotekaPodsumowanie.getNazwa());
        // String.valueOf prints doubles in Java's default form, so 2 shows as 2.0 and 12500000
        // shows as 1.25E7.
        holder.tvIlosc.setText(String.valueOf(kartotekaPodsumowanie.getIlosc()));
        holder.tvIloscZwrot.setText(String.valueOf(kartotekaPodsumowanie.getIloscZwrot()));
        holder.tvWartosc.setText(String.valueOf(kartotekaPodsumowanie.getWartosc()));

        return row;
    }

    //endregion

    //region Holder

    private static class KartotekaPodsumowanieHolder {

        TextView tvNazwa;
        TextView tvIlosc;
        TextView tvWartosc;
        TextView tvIloscZwrot;
    }

    //endregion
}
