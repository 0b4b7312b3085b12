/*
 * Supplies an adapter view with one row per hourly forecast item, taken from a list that is stored
 * by reference and not copied. getView reuses the recycled row it is handed, or inflates the
 * layout given to the constructor when there is none. It then fills whichever of the time,
 * conditions, temperature, wind and icon views that layout contains. The icon is a drawable from
 * the app's own resources, looked up by the item's image name with ".png" removed.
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
import com.garleria.racecourses.android.base.object.WeatherHourlyForecastItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeatherHourlyXmlAdapter extends BaseAdapter{
	public static final String TAG = "WeatherHourlyXmlAdapter";
	private final List<WeatherHourlyForecastItem> items;
	private final Context mContext;
	/**
	 * Row layout to inflate; getView finds the weather_* child views inside it by id.
	 */
	private final int layoutResource;
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	public ImageLoader imageLoader; 

	public WeatherHourlyXmlAdapter(Context context, int textViewResourceId, ArrayList<WeatherHourlyForecastItem> items) {
		this.items = items;
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		this.imageLoader=new ImageLoader(context);
	}
	
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// The item is fetched before any inflation, so a position at or past items.size() throws
		// IndexOutOfBoundsException at once.
		WeatherHourlyForecastItem item = items.get(position);
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent. Each null check below lets one adapter serve layouts that
			// leave out some of these views.
			v = vi.inflate(layoutResource, null);
		}
		if (item != null) {
			TextView timeText = (TextView) v.findViewById(R.id.weather_time_text);
			if (timeText != null) {
				timeText.setText(item.getHourTime());
			}
			
			TextView descText = (TextView) v.findViewById(R.id.weather_desc_text);
			if (descText != null) {
				descText.setText(item.getHourConditions());
			}
			
			TextView tempText = (TextView) v.findViewById(R.id.weather_temp_text);
			if (tempText != null) {
				// Example: values of 18 and 64 display as "Max: 18℃ (64℉)".
				tempText.setText("Max: " + item.getHourTempCelsius() + "℃ (" + item.getHourTempFahrenheit() + "℉)");
			}
			
			TextView windText = (TextView) v.findViewById(R.id.weather_wind_text);
			if (windText != null) {
				// Example: "SW" and "12" display as "Wind: SW 12mph".
				windText.setText("Wind: " + item.getHourWindDir() + " " +  item.getHourWindMPH() + "mph");
			}
			
			ImageView image = (ImageView) v.findViewById(R.id.weather_image);
			if (image !=null){
				// replaceAll treats its first argument as a regular expression, so "sunny.png"
				// becomes "sunny", the bare resource name that getIdentifier expects.
				String imageFile = item.getHourImage().replaceAll(".png", "");
				// getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
				// throws Resources.NotFoundException out of getView.
				int resID = mContext.getResources().getIdentifier(imageFile, "drawable", mContext.getApplicationContext().getPackageName());
				Drawable weatherIcon = mContext.getResources().getDrawable(resID);
				image.setImageDrawable(weatherIcon);
			}
		}
		return v;
	}
}
