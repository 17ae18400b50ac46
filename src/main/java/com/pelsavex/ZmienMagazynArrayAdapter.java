/*
 * Builds one row per warehouse for the picker list, showing its name and shading odd rows. A
 * recycled row keeps its TextView in a holder stored as the view tag, so findViewById runs only
 * when the row is first inflated.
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
 * Obiekt uzupelniajacy liste Magazynow na aktywnosci ZmienMagazynActivity.
 */
public class ZmienMagazynArrayAdapter extends ArrayAdapter<Magazyn> {
	
	private Context _context;
	private int _layoutResourceId;
	private List<Magazyn> _magazynList;
	
	public ZmienMagazynArrayAdapter(Context context, int layoutResourceId, List<Magazyn> magazynList) {
		super(context, layoutResourceId, magazynList);
		_context = context;
		_layoutResourceId = layoutResourceId;
		_magazynList = magazynList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		MagazynHolder magazynHolder = null;
		
		if(row == null) {
			// The context is cast to Activity to reach its inflater, so the adapter must be
			// created with an Activity.
			LayoutInflater inflater = ((Activity)_context).getLayoutInflater();
			row = inflater.inflate(_layoutResourceId, parent, false);
			
			magazynHolder = new MagazynHolder();
			magazynHolder.tvNazwaMag = (TextView)row.findViewById(R.id.tvNazwaMagZmienMagazyn);			
			
			row.setTag(magazynHolder);
		} else {
			magazynHolder = (MagazynHolder)row.getTag();
		}
			
		// Reads from the same list the activity passed in, so positions match the activity's
		// visible list.
		Magazyn magazyn = _magazynList.get(position);
		
		magazynHolder.tvNazwaMag.setText(magazyn.getNazwaMag());
		
		// Both branches set a colour because a recycled row keeps its old background; position 3
		// gives 3 % 2 = 1 and is shaded, position 4 is cleared.
		if (position % 2 == 1) {
			row.setBackgroundColor(Color.parseColor("#1E477F"));
		} else {
			row.setBackgroundColor(Color.TRANSPARENT);
		}
		
		return row;
	}
	
	private static class MagazynHolder {
		TextView tvNazwaMag;
	}

}
