/*
 * Supplies an adapter view with one row per daily forecast item, taken from a list that is stored
 * by reference and not copied. getView reuses the recycled row it is handed, or inflates the
 * constructor's layout when there is none. It then fills whichever of the date, conditions, max
 * and min temperature, wind and icon views that layout contains. Temperatures are shown in both
 * Celsius and Fahrenheit. The icon is a drawable from the app's own resources, named after the
 * item's image URL with ".png" removed.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;
import com.garleria.racecourses.android.base.object.WeatherDailyForecastItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class WeatherXmlAdapter extends BaseAdapter{
	public static final String TAG = "WeatherXmlAdapter";
	private final List<WeatherDailyForecastItem> items;
	private final Context mContext;
	/**
	 * Row layout to inflate; getView finds the weather_* child views inside it by id.
	 */
	private final int layoutResource;
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	public ImageLoader imageLoader; 

	public WeatherXmlAdapter(Context context, int textViewResourceId, List<WeatherDailyForecastItem> items) {
		this.items = items;
		mContext = context;
		this.layoutResource = textViewResourceId;
		this.imageLoader=new ImageLoader(context);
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
		// The item is fetched before the view is checked, so a position at or past items.size()
		// throws before any inflation happens.
		WeatherDailyForecastItem item = items.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent. The null checks below let layouts omit any of these views
			// without failing.
			v = vi.inflate(layoutResource, null);
		}
		if (item != null) {
			TextView dateText = (TextView) v.findViewById(R.id.weather_date_text);
			if (dateText != null) {
				dateText.setText(item.getDateString());
			}
			TextView descText = (TextView) v.findViewById(R.id.weather_desc_text);
			if (descText != null) {
				descText.setText(item.getConditions());
			}
			TextView tempMaxText = (TextView) v.findViewById(R.id.weather_temp_max_text);
			if (tempMaxText != null) {
				// Example: 21 and 70 display as "Max: 21℃ (70℉)". The min line below follows the
				// same pattern with the "Min: " prefix.
				tempMaxText.setText("Max: " + item.getTempMaxCelsius() + "℃ (" + item.getTempMaxFahrenheit() + "℉)");
			}
			TextView tempMinText = (TextView) v.findViewById(R.id.weather_temp_min_text);
			if (tempMinText != null) {
				tempMinText.setText("Min: " + item.getTempMinCelsius() + "℃ (" + item.getTempMinFahrenheit() + "℉)");
			}
			TextView windText = (TextView) v.findViewById(R.id.weather_wind_text);
			if (windText != null) {
				// Example: "NE" and "8" display as "Wind: NE 8mph".
				windText.setText("Wind: " + item.getAveWindDir() + " " + item.getAveWindMPH() + "mph");
			}
			
			ImageView image = (ImageView) v.findViewById(R.id.weather_image);
			if (image !=null){
				// The pattern is a regular expression, so "rain.png" becomes "rain", the bare name
				// that getIdentifier needs.
				String imageFile = item.getImageURL().replaceAll(".png", "");
				// A name with no matching drawable gives 0 here, and getDrawable(0) then throws
				// Resources.NotFoundException from getView.
				int resID = mContext.getResources().getIdentifier(imageFile, "drawable", mContext.getApplicationContext().getPackageName());
				Drawable weatherIcon = mContext.getResources().getDrawable(resID);
				image.setImageDrawable(weatherIcon);
			}
		}
		return v;
	}
}
