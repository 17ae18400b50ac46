/*
 * Binds each Trasa to a list row with a selection checkbox, its date and its number of positions,
 * reusing inflated rows through a holder kept in the row tag. Ticking the box writes IsZaznaczono
 * directly into the Trasa object from the list passed in, and the calling screen's delete action
 * reads that flag.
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
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.List;

public class TrasowkaArrayAdapter extends ArrayAdapter<Trasa>
{

	private Context mContext;
	private int mLayoutResourceId;
	private List<Trasa> mTrasaList;

	public TrasowkaArrayAdapter(Context context, int layoutResourceId, List<Trasa> kontrahentList)
	{
		super(context, layoutResourceId, kontrahentList);

		mContext = context;
		mLayoutResourceId = layoutResourceId;
		mTrasaList = kontrahentList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		TrasowkaHolder holder = null;

		if (row == null)
		{
			// The cast requires the context given to the constructor to be an Activity.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(mLayoutResourceId, parent, false);

			holder = new TrasowkaHolder();
			holder.chkIsZaznaczono = (CheckBox) row.findViewById(R.id.chkIsZaznaczonoTrasowka);
			holder.tvData = (TextView) row.findViewById(R.id.tvDataTrasowka);
			holder.tvIlosc = (TextView) row.findViewById(R.id.tvIloscTrasowka);

			row.setTag(holder);
		}
		else
		{
			holder = (TrasowkaHolder) row.getTag();
		}

		final Trasa trasa = mTrasaList.get(position);
		// Odpięcie listenera poprzedniego wiersza, aby setChecked nie zmienił innej trasówki
		holder.chkIsZaznaczono.setOnCheckedChangeListener(null);
		holder.chkIsZaznaczono.setChecked(trasa.IsZaznaczono);
		holder.tvData.setText(trasa.Data);
		holder.tvIlosc.setText("Ilość pozycji: " + String.valueOf(trasa.TrasaKontrahList.size()));

		// A new listener is attached on every bind so that it captures this row's trasa, since a
		// recycled row may have shown a different sheet before.
		holder.chkIsZaznaczono.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				trasa.IsZaznaczono = isChecked;
			}
		});

		return row;
	}

	private static class TrasowkaHolder
	{
		CheckBox chkIsZaznaczono;
		TextView tvData;
		TextView tvIlosc;
	}
}
