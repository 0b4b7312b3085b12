/*
 * Binds finished-race entries to rows showing finishing place, cloth number, silk image, horse
 * name and starting price. Each call reuses the recycled row or inflates the layout, then fills
 * each widget it finds. The silk image goes through an ImageLoader created once in the constructor
 * with the given context.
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
import com.garleria.racecourses.android.base.object.RaceEntry;

import java.util.List;

public class RaceSummaryListAdapter extends BaseAdapter {
	public static String TAG = "RaceSummaryListAdapter";

	private List<RaceEntry> items;
	private Context mContext;
	private int layoutResource;

	/**
	 * One loader for all rows this adapter draws, built in the constructor.
	 */
	public ImageLoader imageLoader;
	
	public RaceSummaryListAdapter(Context _context, int textViewResourceId,
			List<RaceEntry> _items) {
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
		RaceEntry raceEntry = items.get(position);

		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResource, null);

		}

		if (raceEntry != null) {
			
			TextView positionText = (TextView) v.findViewById(R.id.position_text);
			if(positionText != null){
				// Example: "3" parses to 3 and is shown as is; "0", a blank or a non-number leaves
				// place at 0 (a parse failure is logged), so the row shows the casualty reason
				// when there is one and "DNF" otherwise.
				int place = 0;
				try {
					place = Integer.parseInt(raceEntry.getResult().getFinishPosition());
				} catch (Exception e) {
					Log.e(TAG, "Error getting finish position: " + e.toString());
				}
			
				if(place > 0){
					positionText.setText(raceEntry.getResult().getFinishPosition());
				}
				else{
					if(raceEntry.getResult().getCasualtyReason() != null){
						positionText.setText(raceEntry.getResult().getCasualtyReason());
					}
					else{
						positionText.setText("DNF");
					}
				
				}
			}

			TextView clothText = (TextView) v.findViewById(R.id.cloth_text);
			if(clothText != null){
				clothText.setText(raceEntry.getCloth());
			}
			
			ImageView silkImage = (ImageView) v.findViewById(R.id.silk_image);
			// Failures from the loader or the entry are logged so the name and price below are
			// still filled.
			try {
				imageLoader.DisplayImage(raceEntry.getSilkImage(), silkImage, BaseConstants.IMAGE_SIZE_SMALL);
			} catch (Exception e) {
				Log.e(TAG, "Error setting silk image: " + e.toString());
			}
			
			TextView horseNameText = (TextView) v.findViewById(R.id.horse_name_text);
			if(horseNameText != null){
				horseNameText.setText(raceEntry.getHorse().getName());
			}
			TextView horseOddsText = (TextView) v.findViewById(R.id.horse_odds_text);
			if(horseOddsText != null){
				// Starting price as numerator/denominator, e.g. 11 and 4 give "11/4".
				horseOddsText.setText(raceEntry.getResult().getStartingPriceNumerator()
						+ "/"
						+ raceEntry.getResult().getStartingPriceDenominator());
			}

		}

		return v;
	}

}
