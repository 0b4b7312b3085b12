/*
 * Binds a list of ContentItem objects to list rows, one row per element in list order. The
 * constructor stores the list, context and layout id and creates an image loader. getView reuses
 * the recycled row when one is given, or inflates the layout. It then fills the title, subtitle,
 * date and thumbnail from the item at that position. Each text field is skipped when the layout
 * lacks its id.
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
import com.garleria.racecourses.android.base.object.ContentItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ContentAdapter extends BaseAdapter {
	

	/**
	 * Kept by reference: getCount and getView read it on every call, so rows reflect whatever the
	 * list holds when the view asks.
	 */
	private final List<ContentItem> items;
	private final Context mContext;
	private final int layoutResource;
	public ImageLoader imageLoader;
	public static final String TAG = "ContentAdapter";
	/**
	 * Renders the publish date as two-digit day, two-digit month and four-digit year, separated by
	 * slashes.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");



	public ContentAdapter(Context context, int textViewResourceId,List<ContentItem> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the position itself rather than the list element, so callers get the index back as
	 * an Integer and must read the list themselves.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must lie between 0 and getCount()-1. A null element leaves the row as inflated
		// or exactly as recycled.
		final ContentItem item = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// With a null parent the layout root is inflated on its own, so the list does not
			// supply its layout parameters.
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
				// If formatting throws, the failure is only logged and setText is skipped, so the
				// field keeps the text it already held.
				try{
					date.setText(df.format(item.getDatePublished()));  
				} catch (Exception e){
					Log.w(TAG, "Could not parse date: " + e.toString());
				}
			}

			ImageView image = (ImageView) v.findViewById(R.id.content_image);
			// The thumbnail is handed to the loader with the row's own image view and the small
			// size constant.
			imageLoader.DisplayImage(item.getThumbnail(), image, BaseConstants.IMAGE_SIZE_SMALL);         	      	  

		}

		return v;
	}


}
