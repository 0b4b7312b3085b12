/*
 * Binds race meetings to rows with the course name in capitals, its country code, and either the
 * race time summary or an abandoned notice. Abandoned meetings also hide the arrow and get a white
 * background, and every other meeting restores both, so recycled rows carry nothing over.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Meeting;

import java.util.List;

public class ResultsListAdapter extends BaseAdapter {

	private List<Meeting> items;
	private Context mContext;
	private int layoutResource;

	public ResultsListAdapter(Context _context, int textViewResourceId,
			List<Meeting> _items) {
		items = _items;
		mContext = _context;
		layoutResource = textViewResourceId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Meeting meeting = items.get(position);

		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResource, null);

		}		
		
		if (meeting != null) {
			
			TextView nameText = (TextView) v.findViewById(R.id.course_name_text);
			if(nameText != null){
				// Upper-cased with the default locale, e.g. "York" becomes "YORK".
				nameText.setText(meeting.getCourse().getName().toUpperCase());
			}
	
			TextView countryText = (TextView) v.findViewById(R.id.course_country_text);
			if(countryText != null){
				countryText.setText(meeting.getCourse().getCountryCode());
			}			
			
			TextView timesText = (TextView) v.findViewById(R.id.race_times_text);
			final ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
			// Only the exact string "Yes" marks a meeting abandoned.
			if(meeting.getAbandoned().equals("Yes")){
				timesText.setText(mContext.getString(R.string.results_abandoned_text));
				timesText.setTextColor(BaseConstants.COLOR_MEETING_ABANDONED);
				// GONE removes the arrow from the layout so it takes no space, unlike INVISIBLE.
				arrow.setVisibility(View.GONE);				
				v.setBackgroundColor(Color.WHITE);
			}
			else{
				timesText.setText(meeting.getRaceTimeSummary());
				timesText.setTextColor(BaseConstants.COLOR_MEETING_NORMAL);
				arrow.setVisibility(View.VISIBLE);	
				// Transparent lets the list's own background show through, undoing the white set
				// on an abandoned row.
				v.setBackgroundColor(Color.TRANSPARENT);
			}
			
		}
		
		return v;
	}

}
