/*
 * Binds Kontrahent records to list rows for the customer screens, reusing inflated rows through a
 * view holder kept in each row's tag. Each getView call rewrites every field of the row from the
 * customer at that position, alternates the background, and sets up an orders button whose
 * visibility depends on the constructor flag and a DB lookup. Pressing the button starts
 * ZamowieniaActivity for a result on the hosting activity with request code 0.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class ZmienKontrahArrayAdapter extends ArrayAdapter<Kontrahent> {

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	private static class KontrahHolder {
		TextView txtNazwa;
		TextView txtNazwaSkr;
		TextView txtNip;
		TextView txtKodPocztowy;
		TextView txtMiejscowosc;
		TextView txtUlica;
		TextView txtUlicaReszta;
		TextView tvNrKontrah;
		TextView tvDataOdwiedzin;
        Button btnZamowienia;
	}

	private int _layoutResourceId;
	private Context _context;
	/**
	 * The same list handed to ArrayAdapter; getView reads from it, so callers that sort it in
	 * place see the new order after a data-change notice.
	 */
	private List<Kontrahent> _kontrahentList;
	private int _position;
    private Boolean _isWyswietlZamowienia;

	public ZmienKontrahArrayAdapter(Context context, int layoutResourceId, List<Kontrahent> kontrahentList, Boolean isWyswietlZamowienia) {
		super(context, layoutResourceId, kontrahentList);
		_context = context;
		_layoutResourceId = layoutResourceId;
		_kontrahentList = kontrahentList;
        _isWyswietlZamowienia = isWyswietlZamowienia;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		KontrahHolder holder = null;

		if (row == null) {
			// The context must be an Activity, as both this cast and the button listener assume.
			LayoutInflater inflater = ((Activity) _context).getLayoutInflater();
			row = inflater.inflate(_layoutResourceId, parent, false);

			holder = new KontrahHolder();
			holder.txtNazwa = (TextView) row.findViewById(R.id.txtNazwaZmienKontrah);
			holder.txtNazwaSkr = (TextView) row.findViewById(R.id.txtNazwaSkrZmienKontrah);
			holder.txtNip = (TextView) row.findViewById(R.id.txtNipZmienKontrah);
			holder.txtKodPocztowy = (TextView) row.findViewById(R.id.txtKodPocztowyZmienKontrah);
			holder.txtMiejscowosc = (TextView) row.findViewById(R.id.txtMiejscowoscZmienKontrah);
			holder.txtUlica = (TextView) row.findViewById(R.id.txtUlicaZmienKontrah);
			holder.txtUlicaReszta = (TextView) row.findViewById(R.id.txtUlicaResztaZmienKontrah);
            holder.btnZamowienia = (Button) row.findViewById(R.id.btnZamowieniaZmienKontrah);
            holder.tvNrKontrah = (TextView) row.findViewById(R.id.tvNrKontrahZmienKontrah);
            holder.tvDataOdwiedzin = (TextView) row.findViewById(R.id.tvDataOdwiedzinZmienKontrah);

			row.setTag(holder);
		} else {
			holder = (KontrahHolder) row.getTag();
		}
		// Every field below is set on each call, because a recycled row still holds the previous
		// customer's text.
		final Kontrahent kontrahent = (Kontrahent) _kontrahentList.get(position);
		holder.txtNazwa.setText(kontrahent.getNazwaDl().replaceAll("[\\t\\n\\r]", " "));
		holder.txtNazwaSkr.setText(kontrahent.getNazwaSkr().replaceAll("[\\t\\n\\r]", " "));
		holder.txtNip.setText(kontrahent.getNIP());
		// This field is cleared when no postal code exists, so a recycled row does not show the
		// postal code of another customer.
		if (kontrahent.getKodPocztowy() != null && !kontrahent.getKodPocztowy().trim().equals(""))
			holder.txtKodPocztowy.setText(kontrahent.getKodPocztowy().trim() + " ");
		else
			holder.txtKodPocztowy.setText("");
		// Shows the trimmed post office name when it is non-blank, otherwise the locality as
		// stored.
		holder.txtMiejscowosc.setText(kontrahent.getPoczta().trim().isEmpty() ? kontrahent.getMiejscowosc() : kontrahent.getPoczta().trim());

		// Any ul. already in the stored street is removed so the prefix is not doubled.
		holder.txtUlica.setText("ul. " + kontrahent.getUlica().trim().replace("ul.", ""));

		// Both numbers non-blank gives 12/3; otherwise a non-null house number wins even when
		// blank, so house "" with apartment 3 shows no number.
		if (kontrahent.getNrDomu() != null && kontrahent.getNrLokalu() != null && !kontrahent.getNrDomu().trim().equals("")
				&& !kontrahent.getNrLokalu().trim().equals(""))
			holder.txtUlicaReszta.setText(kontrahent.getNrDomu().trim() + "/" + kontrahent.getNrLokalu().trim());
		else if (kontrahent.getNrDomu() != null)
			holder.txtUlicaReszta.setText(kontrahent.getNrDomu().trim());
		else if (kontrahent.getNrLokalu() != null)
			holder.txtUlicaReszta.setText(kontrahent.getNrLokalu().trim());
		else
			holder.txtUlicaReszta.setText("");

		// Appends the trimmed locality, so 12/3 and Krakow become 12/3 Krakow; the outer trim
		// drops the leading space when no number was set.
		holder.txtUlicaReszta.setText((holder.txtUlicaReszta.getText().toString()
				+ (!kontrahent.getMiejscowosc().trim().isEmpty() ? (" " + kontrahent.getMiejscowosc().trim()) : "")).trim());

        holder.tvNrKontrah.setText(String.valueOf(kontrahent.getNrKontrah()));
        holder.tvDataOdwiedzin.setText(kontrahent.DataOdwiedzin);
        // The listener is replaced on every bind so it captures this row's customer, not one from
        // an earlier use of the row.
        holder.btnZamowienia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, ZamowieniaActivity.class);
                intent.putExtra("IdKontrah", kontrahent.getIdKontrah());
                intent.putExtra("NazwaSkr", kontrahent.getNazwaSkr());
                _position = position;
                ((Activity) _context).startActivityForResult(intent, 0);
            }
        });
        // Odd positions get the blue shade and even ones 0, which is fully transparent, so a
        // recycled row never keeps the other color.
        if (position % 2 == 1)
            row.setBackgroundColor(Color.parseColor("#1E477F"));
        else
            row.setBackgroundColor(0);

        // The button shows only when the flag is on and DB reports an order for this customer,
        // which costs a DB query per bind; INVISIBLE, unlike GONE, keeps its space in the layout.
        if(_isWyswietlZamowienia){
            if(DB.getInstance(_context).isZamowienieExists(kontrahent.getIdKontrah())){
                holder.btnZamowienia.setVisibility(View.VISIBLE);
            } else {
                holder.btnZamowienia.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.btnZamowienia.setVisibility(View.INVISIBLE);
        }

		return row;
	}

}
