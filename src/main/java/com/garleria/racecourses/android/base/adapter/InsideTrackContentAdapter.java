/*
 * Binds InsideTrackItem objects to list rows. It reuses a recycled row or inflates the stored
 * layout, then sets title, subtitle and publish date from the item at that position. The item's
 * image is passed to the image loader made in the constructor. Text views absent from the layout
 * are skipped, while date formatting failures are logged and leave the date text unchanged.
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
import com.garleria.racecourses.android.base.object.InsideTrackItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class InsideTrackContentAdapter extends BaseAdapter {
	

	/**
	 * getCount and getView read this list directly, so its size at call time sets how many rows
	 * exist.
	 */
	private final List<InsideTrackItem> items;
	private final Context mContext;
	private final int layoutResource;
	public ImageLoader imageLoader;
	public static final String TAG = "InsideTrackContentAdapter";
	/**
	 * Produces dates like two-digit day, two-digit month and four-digit year, separated by
	 * slashes.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");



	public InsideTrackContentAdapter(Context context, int textViewResourceId,List<InsideTrackItem> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Gives back the position, not the InsideTrackItem, as the item object.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Throws if position is outside the list. A null element returns the row without touching
		// its fields.
		final InsideTrackItem item = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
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
					// If formatting fails, only a warning is logged and the date field keeps its
					// previous text.
					date.setText(df.format(item.getDatePublished()));  
				} catch (Exception e){
					Log.w(TAG, "Could not parse date: " + e.toString());
				}
			}

			ImageView image = (ImageView) v.findViewById(R.id.content_image);
			// Uses getImage, not a thumbnail getter, as the image source, drawn at the small size
			// constant.
			imageLoader.DisplayImage(item.getImage(), image, BaseConstants.IMAGE_SIZE_SMALL);         	      	  

		}

		return v;
	}


}
