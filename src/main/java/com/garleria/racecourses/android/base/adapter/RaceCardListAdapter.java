/*
 * Binds RaceEntry objects to race card rows. A row shows the cloth number, the silk image through
 * the image loader, the horse name, and either the odds or "NR". The runner status picks the
 * branch: a non-runner gets the non-runner colour and "NR", and any other status gets the runner
 * colour and the latest price. Colour and odds text are set on both branches, so recycled rows
 * never keep another entry's state.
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

public class RaceCardListAdapter extends BaseAdapter {

	private List<RaceEntry> items;
	private Context mContext;
	private int layoutResource;
	public ImageLoader imageLoader;
	public static String TAG = "RaceCardListAdapter";

	public RaceCardListAdapter(Context context, int textViewResourceId,List<RaceEntry> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the position in place of the RaceEntry.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must be a valid index. A null entry leaves the row as recycled.
		final RaceEntry raceEntry = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(layoutResource, null); 
		} 

		if(raceEntry != null) { 

			// Number
			TextView number = (TextView) v.findViewById(R.id.order_text); 
			if (number != null) {
				number.setText(raceEntry.getCloth());  
			}


			// Silk image
			try{
				// Lookup and loading share one try block, so a failure here is logged and the rest
				// of the row is still bound.
				ImageView image = (ImageView) v.findViewById(R.id.silk_image);

				imageLoader.DisplayImage(raceEntry.getSilkImage(), image, BaseConstants.IMAGE_SIZE_SMALL);
			} catch (Exception e){
				Log.e(TAG, "Error setting silk image: " + e.toString());
			}

			// Horse name
			TextView horseName = (TextView) v.findViewById(R.id.horse_name_text); 
			if (horseName != null) {
				// The entry's horse must be non-null, since its name is read without a check.
				horseName.setText(raceEntry.getHorse().getName());  
			}

			// Horse odds, or NR for non-runners
			TextView horseOdds = (TextView) v.findViewById(R.id.horse_odds_text); 

			// getRunnerStatus must not be null. Only the exact string "NonRunner" takes this
			// branch, and any other value, for example "Runner", shows odds.
			if (raceEntry.getRunnerStatus().equals("NonRunner")){
				horseName.setTextColor(BaseConstants.COLOR_NON_RUNNER);
				horseOdds.setText("NR");  
			} else {
				horseName.setTextColor(BaseConstants.COLOR_RUNNER);
				// Odds are shown as numerator/denominator, so 5 and 2 give "5/2". On failure the
				// odds are left empty.
				try{
					horseOdds.setText(raceEntry.getExpectation().getLatestPriceNumerator() + "/" + raceEntry.getExpectation().getLatestPriceDenominator());  
				} catch (Exception e){
					Log.e(TAG, "Error setting horse odds text: " + e.toString());
					horseOdds.setText("");
				}

			}


		} 

		return v;
	}


}
