/*
 * Binds FacebookAlbum objects to list rows, reusing a recycled row or inflating the given layout,
 * then writing each album's name and its image count in brackets. The adapter holds only the list,
 * context and layout id, with no image loading.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.FacebookAlbum;

import java.util.List;

public class FacebookAlbumsAdapter extends BaseAdapter {

	private List<FacebookAlbum> items;
	private Context mContext;
	private int layoutResource;
	public static String TAG = "FacebookAlbumsAdapter";

	public FacebookAlbumsAdapter(Context context, int textViewResourceId,List<FacebookAlbum> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the position as the item, not the album, so callers must index the list themselves.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must be within the list's bounds. A null album leaves the row's previous text
		// in place.
		final FacebookAlbum item = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(layoutResource, null); 
		} 

		if(item != null) { 

			TextView nameText = (TextView) v.findViewById(R.id.gallery_name_text); 
			if (nameText != null) {
				nameText.setText(item.getName());  
			}

			TextView countText = (TextView) v.findViewById(R.id.gallery_count_text); 
			if (countText != null) {
				// The count is wrapped in brackets, so an album reporting 12 images shows "(12)".
				countText.setText("(" + item.getImageCount() + ")");  
			}
		} 

		return v;
	}


}
