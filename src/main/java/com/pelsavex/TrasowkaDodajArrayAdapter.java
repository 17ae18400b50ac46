/*
 * Draws each customer on the route as a numbered row with a selection checkbox, name, address and
 * a visited marker. Row views are reused through a holder kept in the row's tag. Rows are read by
 * position from the same list given to the base class. Toggling a checkbox writes straight into
 * that row's Kontrahent object, not into adapter state.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Customers on a route being planned, in visiting order. The checkbox writes
 * Kontrahent.IsZaznaczono, which the activity's delete button reads.
 */
public class TrasowkaDodajArrayAdapter extends ArrayAdapter<Kontrahent>
{
	private Context mContext;
	private int mLayoutResourceId;
	private Activity mActivity;
	private ArrayList<Kontrahent> mKontrahentList;

	public TrasowkaDodajArrayAdapter(Context context, int layoutResourceId, Activity activity, ArrayList<Kontrahent> kontrahentList)
	{
		super(context, layoutResourceId, kontrahentList);

		mContext = context;
		mLayoutResourceId = layoutResourceId;
		mActivity = activity;
		mKontrahentList = kontrahentList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		TrasowkaDodajHolder holder;

		if (row == null)
		{
			// The inflater comes from the activity passed separately, not from mContext.
			LayoutInflater inflater = mActivity.getLayoutInflater();
			row = inflater.inflate(mLayoutResourceId, parent, false);

			holder = new TrasowkaDodajHolder();
			holder.chkIsZaznaczono = (CheckBox) row.findViewById(R.id.chkIsZaznaczonoTrasowkaDodaj);
			holder.tvNazwa = (TextView) row.findViewById(R.id.tvNazwaTrasowkaDodaj);
			holder.tvAdres = (TextView) row.findViewById(R.id.tvAdresTrasowkaDodaj);
			holder.tvOdwiedzono = (TextView) row.findViewById(R.id.tvOdwiedzonoTrasowkaDodaj);

			row.setTag(holder);
		}
		else
		{
			holder = (TrasowkaDodajHolder) row.getTag();
		}

		final Kontrahent kontrahent = mKontrahentList.get(position);

		// Clearing the listener before setChecked keeps a recycled row's old listener from firing
		// and overwriting the previous customer's flag.
		holder.chkIsZaznaczono.setOnCheckedChangeListener(null);
		holder.chkIsZaznaczono.setChecked(kontrahent.IsZaznaczono);
		// A fresh listener on each bind captures this position's customer, so a reused checkbox
		// writes to the right object.
		holder.chkIsZaznaczono.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				kontrahent.IsZaznaczono = isChecked;
			}
		});

		// Numbering is position plus one; for example, the first row reads "1. " followed by the
		// short name.
		holder.tvNazwa.setText((position + 1) + ". " + kontrahent.getNazwaSkr());
		holder.tvAdres.setText(kontrahent.getAdres());
		// GONE rather than INVISIBLE, so an unvisited row leaves no space where the marker would
		// be.
		holder.tvOdwiedzono.setVisibility(kontrahent.IsOdwiedzono == 1 ? View.VISIBLE : View.GONE);

		return row;
	}

	private static class TrasowkaDodajHolder
	{
		CheckBox chkIsZaznaczono;
		TextView tvNazwa;
		TextView tvAdres;
		TextView tvOdwiedzono;
	}
}
