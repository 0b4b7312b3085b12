/*
 * Binds MapPoint objects to list rows. Each row shows the point's image through the image loader
 * and its display title, and shows a nearest icon only when the point reports itself as nearest.
 * The icon view is hidden first on every bind and re-shown when needed, because recycled rows
 * carry the state of whichever point they showed last. All binding sits in one try block, so any
 * exception is printed and the partly bound row is still returned.
 */
package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;
import com.garleria.racecourses.android.base.object.MapPoint;

import java.util.List;

public class MapPointsListAdapter extends BaseAdapter {

	private List<MapPoint> items;
	private Context mContext;
	private int layoutResource;
	public ImageLoader imageLoader;
	public static final String TAG = "MapPointsListAdapter";
	

	public MapPointsListAdapter(Context context, int textViewResourceId,List<MapPoint> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the position rather than the MapPoint.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must be a valid index. A null point skips binding entirely.
		final MapPoint item = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(layoutResource, null); 
		}

		if(item != null) { 

			try{
				
				ImageView nearImageView = (ImageView) v.findViewById(R.id.nearest_image); 
				if (nearImageView != null) {
					// Hiding first resets recycled rows. INVISIBLE keeps the icon's space, so
					// titles stay aligned whether or not a row is nearest.
					nearImageView.setVisibility(View.INVISIBLE);
				}
				
				// Display map point image on list
				ImageView image = (ImageView) v.findViewById(R.id.content_image);
				if (image != null) {
					imageLoader.DisplayImage(item.getImage(), image, BaseConstants.IMAGE_SIZE_SMALL);  
				}
				
				// Display name
				TextView title = (TextView) v.findViewById(R.id.title_text); 
				if (title != null) {
					title.setText(item.getDisplayTitle());  
				}

				// If this is the nearest item in the map, display the nearest icon
				if(item.isNearest()){
					// Looks up the same view id as the reset above, so the icon reappears only for
					// the nearest point.
					ImageView nearestImage = (ImageView) v.findViewById(R.id.nearest_image); 
					if (nearestImage != null) {
						nearestImage.setVisibility(View.VISIBLE);
						nearestImage.setImageResource(R.drawable.nearest_icon);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}

		} 

		return v;
	}


}
