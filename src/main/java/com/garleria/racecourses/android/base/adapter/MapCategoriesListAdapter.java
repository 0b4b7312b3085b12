/*
 * Binds Category objects to list rows, showing only each category's name in the title view. Rows
 * are recycled when offered or inflated from the stored layout. The image loader is created in the
 * constructor, though getView does not call it.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;
import com.garleria.racecourses.android.base.object.Category;

import java.util.List;

public class MapCategoriesListAdapter extends BaseAdapter {

	private List<Category> items;
	private Context mContext;
	private int layoutResource;
	public ImageLoader imageLoader;
	/**
	 * Log lines from this adapter would carry the MapPointsListAdapter tag.
	 */
	public static final String TAG = "MapPointsListAdapter";
	

	public MapCategoriesListAdapter(Context context, int textViewResourceId,List<Category> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the position as the item, so callers look the Category up in their own list.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must index into the list. A null category leaves the row as it came in.
		final Category item = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(layoutResource, null); 
		}

		if(item != null) { 

			// Any exception while binding the title is printed to the standard error stream, and
			// the row is still returned.
			try{
				
				TextView title = (TextView) v.findViewById(R.id.title_text); 
				if (title != null) {
					title.setText(item.getCatName());  
				}

			} catch (Exception e){
				e.printStackTrace();
			}

		} 

		return v;
	}



}
