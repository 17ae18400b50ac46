/*
 * Displays sales report rows in a RecyclerView, with one row per RaportSprzedazy element.
 * onCreateViewHolder inflates raport_sprzedazy_list_items, and its ViewHolder looks up the ten
 * text fields once. onBindViewHolder then fills those fields from the element at the given
 * position. It colours odd positions and makes even ones transparent; the else branch is needed
 * because recycled rows would otherwise keep the colour of the row they showed before.
 */
package com.pelsavex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Klasa adptera dla RecyclerView
 */
public class RaportSprzedazyArrayAdapter extends RecyclerView.Adapter<RaportSprzedazyArrayAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    /**
     * Held as the same list object that was passed in, so binding and getItemCount read whatever
     * it contains at the moment they are called.
     */
    private final List<RaportSprzedazy> mData;

    /**
     * Constructor
     * @param context kontekst aplikacji
     * @param data lista z elementami
     */
    RaportSprzedazyArrayAdapter(Context context, List<RaportSprzedazy> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // but leaves attaching the row to the RecyclerView.
        View view = mInflater.inflate(R.layout.raport_sprzedazy_list_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from the RecyclerView and lies between 0 and getItemCount() - 1.
        RaportSprzedazy raportSprzedazy = mData.get(position);
        holder.txtLp.setText(String.valueOf(raportSprzedazy.getLp()));
        holder.txtKartoteka.setText(raportSprzedazy.getNazwaSkr());
        holder.txtIloscSprzedaz.setText(String.valueOf(raportSprzedazy.getIloscSprzedaz()));
        holder.txtIloscMagazyn.setText(String.valueOf(raportSprzedazy.getIloscMagazyn()));
        holder.txtIloscDlaPar.setText(String.valueOf(raportSprzedazy.getIloscDlaPar()));
        holder.txtIloscDlaFV.setText(String.valueOf(raportSprzedazy.getIloscDlaFV()));
        holder.txtIloscZwrot.setText(String.valueOf(raportSprzedazy.getIloscZwrot()));
        // IloscBezLeg and Reklamacje are read directly as fields, while the other values go
        // through getters.
        holder.txtIloscBezLeg.setText(String.valueOf(raportSprzedazy.IloscBezLeg));
        holder.txtReklamacje.setText(String.valueOf(raportSprzedazy.Reklamacje));
        // The value is shown with a currency suffix; for example, 12.5 is displayed as "12.5 zł".
        holder.txtWartosc.setText(raportSprzedazy.getWartosc() + " zł");

        //kolorowanie elementów naprzemian na konkretnym następującym po sobie kolorze:
        if (position % 2 == 1) holder.itemView.setBackgroundColor(Color.parseColor("#1E477F"));
        else holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Zwraca liczbę elementów w liście */
    @Override
    public int getItemCount() {
        // The RecyclerView uses this count to decide how many positions to bind, so an empty list
        // shows no rows.
        return mData.size();
    }

    /**
     * Holds the row's text fields so that binding does not repeat the findViewById lookups for
     * every position.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtLp, txtKartoteka, txtIloscSprzedaz, txtIloscMagazyn, txtIloscDlaPar, txtIloscDlaFV, txtIloscZwrot, txtWartosc, txtIloscBezLeg, txtReklamacje;

        /** Konstruktor */
        ViewHolder(View itemView) {
            super(itemView);
            txtLp = itemView.findViewById(R.id.txtLpRaportSprzedazy);
            txtKartoteka = itemView.findViewById(R.id.txtKartotekaRaportSprzedazy);
            txtIloscSprzedaz = itemView.findViewById(R.id.txtIloscSprzedazRejestrSprzedazy);
            txtIloscMagazyn = itemView.findViewById(R.id.txtIloscMagazynRejestrSprzedazy);
            txtIloscDlaPar = itemView.findViewById(R.id.txtIloscDlaParRejestrSprzedazy);
            txtIloscDlaFV = itemView.findViewById(R.id.txtIloscDlaFVRejestrSprzedazy);
            txtIloscZwrot = itemView.findViewById(R.id.txtIloscZwrotRejestrSprzedazy);
            txtWartosc = itemView.findViewById(R.id.txtWartoscRejestrSprzedazy);
            txtIloscBezLeg = itemView.findViewById(R.id.txtIloscBezLegRejestrSprzedazy);
            txtReklamacje = itemView.findViewById(R.id.txtReklamacjeRejestrSprzedazy);
        }
    }
}
