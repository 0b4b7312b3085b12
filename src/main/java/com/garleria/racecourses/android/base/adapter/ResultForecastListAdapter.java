/*
 * Binds races to rows with the race title, a details line of runner count, class and distance, and
 * the start time. Each field is set inside its own try block, so a failure in one is logged and
 * the others are still filled.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Race;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ResultForecastListAdapter extends BaseAdapter {
	public static String TAG = "ResultForecastListAdapter";

	private List<Race> items;
	private Context mContext;
	private int layoutResource;
	/**
	 * Formats start times as 24-hour hours and minutes in the device's default time zone, e.g.
	 * 14:05; one instance serves every row.
	 */
	DateFormat df = new SimpleDateFormat("HH:mm");

	public ResultForecastListAdapter (Context _context, int textViewResourceId,
			List<Race> _items) {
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
		// Reuses the row the list passes back, or inflates a new one when it passes null.
		View v = convertView;
		Race race = items.get(position);

		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResource, null);

		}
		
		if (race != null) {
		
			TextView nameText = (TextView) v.findViewById(R.id.race_name_text);
			if(nameText != null){
				try {
					nameText.setText(race.getTitle());
				} catch (Exception e) {
					Log.e(TAG, "Error setting race name: " + e.toString());
				}
			}
			
			TextView detailsText = (TextView) v.findViewById(R.id.race_details_text);
			try {
				// Example: 9 runners, class 4 and distance text "2m" give "9 run, C4 2m"; the
				// string is built even when the details view is missing.
				String details = race.getRunners() + " run, C" + race.getRaceClass() + " " + race.getDistanceText();
				if(detailsText != null){
					detailsText.setText(details);
				}
			} catch (Exception e) {
				Log.e(TAG, "Error setting race details: " + e.toString());
			}
			
			TextView timesText = (TextView) v.findViewById(R.id.race_time_text);
			if(timesText != null){
				try {
					timesText.setText(df.format(race.getDate()));
				} catch (Exception e) {
					Log.e(TAG, "Error setting race time: " + e.toString());
				}
			}

		}

		return v;
	}

}
