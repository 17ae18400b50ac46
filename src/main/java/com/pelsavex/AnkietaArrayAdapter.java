/*
 * Builds one list row per survey question and stores the user's answer back into that question's
 * DefAnParametr. getView reuses rows through a DefAnParametrHolder kept as the row tag. It then
 * gets the question's predefined answers from getParanListWartList by IdParanTyp. If there are
 * any, it shows a spinner whose selection sets IdParanListWart, Position and Wartosc; otherwise it
 * shows a text field whose watcher sets Wartosc. The question list is shared with the caller,
 * which reads these fields when saving.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AnkietaArrayAdapter extends ArrayAdapter<DefAnParametr> {
    private Context _context;
    private List<DefAnParametr> _defAnParametrList;
    private int _layoutResourceId;
    private List<ParanListWart> _paranListWartList;

    public AnkietaArrayAdapter(Context context, int layoutResourceId, List<DefAnParametr> defAnParametrList, List<ParanListWart> paranListWartList) {
        super(context, layoutResourceId, defAnParametrList);
        this._context = context;
        this._layoutResourceId = layoutResourceId;
        this._defAnParametrList = defAnParametrList;
        this._paranListWartList = paranListWartList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DefAnParametrHolder holder;
        View row = convertView;
        // For a new row, the layout is inflated once and its views are cached in a holder stored
        // as the row's tag; a recycled row just takes its holder back.
        if (row == null) {
            holder = new DefAnParametrHolder();
            LayoutInflater inflater = ((Activity) this._context).getLayoutInflater();
            View row2 = inflater.inflate(this._layoutResourceId, parent, false);
            holder.tvLp = (TextView) row2.findViewById(R.id.tvLpAnkieta);
            holder.tvNazwa = (TextView) row2.findViewById(R.id.tvNazwaAnkieta);
            holder.etOdpowiedz = (EditText) row2.findViewById(R.id.etOdpowiedzAnkieta);
            holder.spnOdpowiedz = (Spinner) row2.findViewById(R.id.spnOdpowiedzAnkieta);
            row2.setTag(holder);
            row = row2;
        } else {
            holder = (DefAnParametrHolder) row.getTag();
        }
        final DefAnParametr defAnParametr = this._defAnParametrList.get(position);
        holder.tvLp.setText(String.valueOf(defAnParametr.Lp));
        holder.tvNazwa.setText(defAnParametr.NazwaParam);
        // Rebuilt on every bind and stored on the question, so the spinner listener can map a
        // selected position back to an answer.
        defAnParametr.ParanListWartList = getParanListWartList(defAnParametr.IdParanTyp);
        // Questions with predefined answers use a spinner, the rest a free-text field
        if (defAnParametr.ParanListWartList.size() > 0) {
            holder.etOdpowiedz.setVisibility(8);
            holder.spnOdpowiedz.setVisibility(0);
            List<String> values = new ArrayList<>();
            for (ParanListWart pl : defAnParametr.ParanListWartList) {
                values.add(pl.Wartosc);
            }
            // A fresh adapter is built each time the row is bound, so the spinner lists the
            // current question's answers. Drop-down entries reuse the closed-spinner view with a
            // minimum height of 70 and padding of 15 on every side.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this._context, 17367048, values) {
                @Override
                public View getDropDownView(int position2, View convertView2, ViewGroup parent2) {
                    View mView = super.getView(position2, convertView2, parent2);
                    mView.setMinimumHeight(70);
                    mView.setPadding(15, 15, 15, 15);
                    return mView;
                }
            };
            holder.spnOdpowiedz.setAdapter(spinnerArrayAdapter);
            holder.spnOdpowiedz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent2, View view, int position2, long id) {
                    // Copies the chosen answer into the question. For example, picking the third
                    // entry stores 2 in Position and that entry's id and text.
                    DefAnParametr defAnParametr2 = defAnParametr;
                    defAnParametr2.IdParanListWart = defAnParametr2.ParanListWartList.get(position2).IdParanListWart;
                    defAnParametr.Position = position2;
                    DefAnParametr defAnParametr3 = defAnParametr;
                    defAnParametr3.Wartosc = defAnParametr3.ParanListWartList.get(position2).Wartosc;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent2) {
                }
            });
            // Restores the index saved in Position, so a recycled row shows this question's own
            // choice.
            holder.spnOdpowiedz.setSelection(defAnParametr.Position);
        } else {
            holder.spnOdpowiedz.setVisibility(8);
            holder.etOdpowiedz.setVisibility(0);
            // Detach the watcher left over from the recycled row
            if (holder.twOdpowiedz != null) {
                holder.etOdpowiedz.removeTextChangedListener(holder.twOdpowiedz);
            }
            // The watcher captures this row's current question, so typing updates the question now
            // bound to the row.
            holder.twOdpowiedz = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    defAnParametr.Wartosc = s.toString();
                }
            };
            holder.etOdpowiedz.addTextChangedListener(holder.twOdpowiedz);
            // Set after the watcher is attached, so the watcher fires and writes this same value
            // back into Wartosc.
            holder.etOdpowiedz.setText(defAnParametr.Wartosc);
        }
        return row;
    }

    /**
     * Returns the answers whose IdParanTyp matches, in their original order; an empty result makes
     * the row use the free-text field.
     */
    private List<ParanListWart> getParanListWartList(int idParanTyp) {
        List<ParanListWart> list = new ArrayList<>();
        for (ParanListWart paw : this._paranListWartList) {
            if (paw.IdParanTyp == idParanTyp) {
                list.add(paw);
            }
        }
        return list;
    }

    /**
     * Views of one row, plus the watcher currently attached to its text field, so that watcher can
     * be removed when the row is reused.
     */
    private static class DefAnParametrHolder {
        EditText etOdpowiedz;
        Spinner spnOdpowiedz;
        TextView tvLp;
        TextView tvNazwa;
        TextWatcher twOdpowiedz;

        private DefAnParametrHolder() {
        }
    }
}
