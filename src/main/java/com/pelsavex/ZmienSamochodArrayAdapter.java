/*
 * Builds one row per car for the picker list, showing registration number and make and shading odd
 * rows. A recycled row keeps both TextViews in a holder stored as the view tag, so findViewById
 * runs only when the row is first inflated.
 */
package com.pelsavex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Obiekt prezentujacy liste samochodow na aktywnosci ZmienSamochod.
 */
public class ZmienSamochodArrayAdapter extends ArrayAdapter<Samochod> {

	private Context _context;
	private int _layoutResourceId;
	private List<Samochod> _samochodList;
	
	public ZmienSamochodArrayAdapter(Context context, int layoutResourceId, List<Samochod> samochodList) {
		super(context, layoutResourceId, samochodList);
		
		_context = context;
		_layoutResourceId = layoutResourceId;
		_samochodList = samochodList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SamochodHolder samochodHolder = null;
		
		if(row == null) {
			// The context is cast to Activity to reach its inflater, so the adapter must be
			// created with an Activity.
			LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
			row = inflater.inflate(_layoutResourceId, parent, false);
			
			samochodHolder = new SamochodHolder();
			samochodHolder.tvNrRej = (TextView)row.findViewById(R.id.tvNrRejZmienSamochod);
			samochodHolder.tvMarka = (TextView)row.findViewById(R.id.tvMarkaZmienSamochod);
			
			row.setTag(samochodHolder);
		} else {
			samochodHolder = (SamochodHolder)row.getTag();
		}
			
		// Reads from the same list the activity passed in, so positions match the activity's
		// visible list.
		Samochod s = _samochodList.get(position);
		
		samochodHolder.tvNrRej.setText(s.getNrRej());	
		samochodHolder.tvMarka.setText(s.getMarka());
		
		// Both branches set a colour because a recycled row keeps its old background; position 1
		// gives 1 % 2 = 1 and is shaded, position 2 is cleared.
		if (position % 2 == 1) {
			row.setBackgroundColor(Color.parseColor("#1E477F"));
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return row;
	}
	
	private static class SamochodHolder {
		TextView tvNrRej;
		TextView tvMarka;
	}
}
