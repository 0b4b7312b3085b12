/*
 * Binds FoodVenueItem objects to list rows, reusing a recycled row or inflating the stored layout.
 * It fills the title, subtitle, publish date and thumbnail of the item at each position. Text
 * fields missing from the layout are skipped. The image loader created in the constructor draws
 * the thumbnail into the row's image view.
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
import com.garleria.racecourses.android.base.object.FoodVenueItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class FoodVenueAdapter extends BaseAdapter {
	

	private final List<FoodVenueItem> items;
	private final Context mContext;
	private final int layoutResource;
	public ImageLoader imageLoader;
	/**
	 * Log lines from this adapter appear under the ContentAdapter tag.
	 */
	public static final String TAG = "ContentAdapter";
	/**
	 * Formats dates as day/month/four-digit year with two-digit day and month.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");



	public FoodVenueAdapter(Context context, int textViewResourceId,List<FoodVenueItem> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the index rather than the venue, so callers get an Integer back.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must be a valid list index. A null element skips all binding and returns the
		// row unchanged.
		final FoodVenueItem item = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// Inflation happens only when the list offers no row to recycle, so every field below
			// must be set again on each call.
			v = vi.inflate(layoutResource, null); 
		}

		if (item != null) { 

			TextView title = (TextView) v.findViewById(R.id.content_title); 
			if (title != null) {
				title.setText(item.getTitle());  
			}

			TextView subtitle = (TextView) v.findViewById(R.id.content_subtitle); 
			if (subtitle != null) {
				subtitle.setText(item.getSubTitle());  
			}    	

			TextView date = (TextView) v.findViewById(R.id.content_date); 
			if (date != null) {
				try{
					// Any exception from formatting is logged and the date text is not set,
					// leaving the field with its prior content.
					date.setText(df.format(item.getDatePublished()));  
				} catch (Exception e){
					Log.w(TAG, "Could not parse date: " + e.toString());
				}
			}

			ImageView image = (ImageView) v.findViewById(R.id.content_image);
			// The thumbnail value and the row's image view go to the loader at the small size
			// constant.
			imageLoader.DisplayImage(item.getThumbnail(), image, BaseConstants.IMAGE_SIZE_SMALL);         	      	  

		}

		return v;
	}


}
