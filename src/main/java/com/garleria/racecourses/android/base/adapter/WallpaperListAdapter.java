/*
 * Binds wallpaper sets to rows showing title, subtitle, the number of images in the set and a
 * sample thumbnail. Rows are recycled when the list offers one and inflated from the given layout
 * otherwise. The thumbnail is fetched at small size through an ImageLoader built with the adapter.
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
import com.garleria.racecourses.android.base.object.Wallpaper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Wallpaper List Adapter
 * 
 */
public class WallpaperListAdapter extends BaseAdapter {

	/** Tag - can be used with logging */
	public static final String TAG = "ContentAdapter";

	private String textCount = "";

	/** Items */
	private final List<Wallpaper> items;

	private final Context mContext;
	private final int layoutResource;

	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * Created in the constructor with the adapter's context and used for every row's thumbnail.
	 */
	public ImageLoader imageLoader;

	/**
	 * Constructor
	 * 
	 * @param _context
	 * @param textViewResourceId
	 * @param _items
	 */
	public WallpaperListAdapter(Context _context, int textViewResourceId,
			List<Wallpaper> _items) {

		items = _items;
		mContext = _context;
		layoutResource = textViewResourceId;

		imageLoader = new ImageLoader(_context);
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {

		// Gives back the position index, not the Wallpaper; callers look the set up in their own
		// list.
		return position;
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		Wallpaper item = items.get(position);

		// A null convertView means no row is free for reuse, so the layout is inflated fresh.
		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = vi.inflate(layoutResource, null);

		}

		if (item != null) {
			// title
			TextView titleText = (TextView) v.findViewById(R.id.content_title);
			if (titleText != null) {
				titleText.setText(item.getTitle());
			}

			// sub title
			TextView subText = (TextView) v.findViewById(R.id.content_subtitle);
			if (subText != null) {
				subText.setText(item.getSubTitle());
			}

			// image count
			TextView countText = (TextView) v
					.findViewById(R.id.content_counter);
			if (countText != null) {
				// Example: 12 gives "12 wallpaper(s)", the same wording for one image or many.
				countText.setText(item.getImageCount() + " wallpaper(s)");
			}

			// thumbnail
			ImageView image = (ImageView) v.findViewById(R.id.content_image);
			// The image view is used without a null check, so the layout must define
			// content_image.
			imageLoader.DisplayImage(item.getSampleImage(), image, BaseConstants.IMAGE_SIZE_SMALL);
		}

		return v;
	}
}
