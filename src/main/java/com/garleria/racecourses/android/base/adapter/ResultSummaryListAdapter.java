/*
 * Binds races to result rows. An abandoned race shows "Abandoned", blanks the winner fields and
 * hides the arrow, while any other race shows "1st" with the winner's silk, name with cloth
 * number, and trainer. Each branch resets the widgets the other one changes, since a recycled row
 * may come from either kind of race. The start time is written last for both kinds.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;
import com.garleria.racecourses.android.base.object.Race;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ResultSummaryListAdapter extends BaseAdapter {
	public static String TAG = "ResultSummaryListAdapter";

	private List<Race> items;
	private Context mContext;
	private int layoutResource;
	public ImageLoader imageLoader;
	/**
	 * 24-hour start time, e.g. 09:30, in the default time zone.
	 */
	DateFormat df = new SimpleDateFormat("HH:mm");

	public ResultSummaryListAdapter (Context _context, int textViewResourceId,
			List<Race> _items) {
		items = _items;
		mContext = _context;
		layoutResource = textViewResourceId;
		
		imageLoader = new ImageLoader(_context);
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
		Race race = items.get(position);

		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResource, null);

		}
		
		if (race != null) {
			
			final TextView firstText = (TextView) v.findViewById(R.id.first_text);
			final TextView timesText = (TextView) v.findViewById(R.id.race_time_text);
			final ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
			
			// Only the exact string "Abandoned" takes this branch; every other status is treated
			// as a race that was run.
			if (race.getStatus().equals("Abandoned")) {

				firstText.setText("Abandoned");
				firstText.setTextColor(BaseConstants.COLOR_MEETING_ABANDONED);
				((ImageView) v.findViewById(R.id.cloth_image)).setImageDrawable(null);
				((TextView) v.findViewById(R.id.winner_text)).setText("");
				((TextView) v.findViewById(R.id.trainer_text)).setText("");
				
				arrow.setVisibility(View.INVISIBLE);
				// A clickable row view takes the touch itself, so the list's item-click listener
				// does not fire for abandoned races; the other branch turns this off again.
				v.setClickable(true);
			}
			else{
				
				arrow.setVisibility(View.VISIBLE);
				v.setClickable(false);
				firstText.setText("1st");
				firstText.setTextColor(BaseConstants.COLOR_MEETING_NORMAL);

				ImageView clothImage = (ImageView) v.findViewById(R.id.cloth_image);
				try {
					// Winner's silk through the shared loader; failures are logged so the name and
					// trainer are still filled.
					imageLoader.DisplayImage(race.getWinner().getSilkImage(), clothImage, BaseConstants.IMAGE_SIZE_SMALL);
				} catch (Exception e) {
					Log.e(TAG, "Error setting cloth image: " + e.toString());
				}

				TextView winnerText = (TextView) v.findViewById(R.id.winner_text);
				if(winnerText != null){
					try {
						// Example: a winner named Ardent with cloth 7 shows "Ardent (7)".
						winnerText.setText(race.getWinner().getHorse().getName() + " (" + race.getWinner().getCloth() + ")");
					} catch (Exception e) {
						Log.e(TAG, "Error setting horse name: " + e.toString());
					}
				}
				TextView trainerText = (TextView) v.findViewById(R.id.trainer_text);
				if(trainerText != null){
					try {
						trainerText.setText(race.getWinner().getTrainer().getName());
					} catch (Exception e) {
						Log.e(TAG, "Error setting trainer name: " + e.toString());
					}
				}
			}
			
			// Set outside the status branches so abandoned races keep their start time too.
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
