/*
 * Binds race entries to forecast rows showing cloth number, horse name, a predicted place with a
 * podium image, and the latest price or a non-runner mark. The predicted place, parsed from the
 * entry's expectation, picks the image, its right padding and the place text colour; any failure
 * there blanks those widgets. The non-runner check runs afterwards, so it overrides the place text
 * and the price.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.util.Utils;

import java.util.List;

public class RaceForecastListAdapter extends BaseAdapter {
	public static String TAG = "RaceForecastListAdapter";

	/**
	 * The caller's list itself, not a copy, so getCount and getView see later changes to it.
	 */
	private List<RaceEntry> items;
	private Context mContext;
	private int layoutResource;

	public RaceForecastListAdapter(Context _context, int textViewResourceId,
			List<RaceEntry> _items) {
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
		// Returns the position boxed as an Integer, not the RaceEntry; callers index their own
		// list to get the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is an off-screen row handed back for reuse, or null when none is free; only
		// then is the layout inflated, so every widget below must be overwritten.
		View v = convertView;
		RaceEntry raceEntry = items.get(position);

		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResource, null);

		}

		if (raceEntry != null) {
			
			ImageView positionImage = (ImageView) v.findViewById(R.id.position_image_view);

			TextView orderText = (TextView) v.findViewById(R.id.order_text);

			if(orderText != null){
				orderText.setText(raceEntry.getCloth());
			}

			TextView predictionText = (TextView) v.findViewById(R.id.prediction_text);
			TextView horseNameText = (TextView) v.findViewById(R.id.horse_name_text);
			if(horseNameText != null){
				horseNameText.setText(raceEntry.getHorse().getName());
			}
			TextView horseOddsText = (TextView) v.findViewById(R.id.horse_odds_text);

			// Any failure in this block, including a non-numeric place or a missing expectation,
			// is logged and clears the image, padding and place text left by the recycled row.
			try {
				// Example: "2" parses to 2 and picks the second-place image with 7 pixels of right
				// padding; padding grows by 7 per place up to 21 for fourth, and any other number
				// clears the image and turns the place text black.
				int prediction = Integer.parseInt(raceEntry.getExpectation().getPredictor().getPositionWin());

				if(prediction == 1){
					positionImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podium_first));
					positionImage.setPadding(0, 0, 0, 0);
					predictionText.setTextColor(Color.WHITE);
				}
				else if(prediction == 2){
					positionImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podium_second));
					positionImage.setPadding(0, 0, 7, 0);
					predictionText.setTextColor(Color.WHITE);
				}
				else if(prediction == 3){
					positionImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podium_third));
					positionImage.setPadding(0, 0, 14, 0);
					predictionText.setTextColor(Color.WHITE);
				}
				else if(prediction == 4){
					positionImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.podium_fourth));
					positionImage.setPadding(0, 0, 21, 0);
					predictionText.setTextColor(Color.WHITE);
				}
				else{
					positionImage.setImageDrawable(null);
					positionImage.setPadding(0, 0, 0, 0);
					predictionText.setTextColor(Color.BLACK);
				}


				if(predictionText != null){
					predictionText.setText(Utils.getPlaceString(raceEntry.getExpectation().getPredictor().getPositionWin()));
				}
			} catch (Exception e) {
				Log.e(TAG, "Cannot set prediction, probably no expectation set");
				positionImage.setImageDrawable(null);
				positionImage.setPadding(0, 0, 0, 0);
				predictionText.setText("");
			}

			// scratched
			if (raceEntry.getRunnerStatus().equals("NonRunner")) {
				predictionText.setText("");
				horseNameText.setTextColor(BaseConstants.COLOR_NON_RUNNER);
				horseOddsText.setText("NR");

			} else {
				horseNameText.setTextColor(BaseConstants.COLOR_RUNNER);
				// Example: numerator 7 and denominator 2 show "7/2"; a failure empties the field
				// so a recycled row keeps no old odds.
				try {
					horseOddsText.setText(raceEntry.getExpectation().getLatestPriceNumerator()
							+ "/"
							+ raceEntry.getExpectation().getLatestPriceDenominator());
				} catch (Exception e) {
					Log.e(TAG, "Cannot set horse odds, probably no expectation set");
					horseOddsText.setText("");
				}
			}
		}

		return v;
	}

}
