/*
 * Binds the images of one wallpaper set to rows that show only the pixel size, with title and
 * counter blanked. Every row gets the same thumbnail, passed once to the constructor, so rows
 * differ only by their width and height text. Rows are reused or inflated as usual, and the
 * thumbnail goes through a per-adapter ImageLoader at small size.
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
import com.garleria.racecourses.android.base.object.WallpaperImage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Wallpapers List Adapter
 * 
 */
public class WallpapersAdapter extends BaseAdapter {

	/** Tag - can be used with logging */
	public static final String TAG = "WallpapersAdapter";

	private String textCount = "";

	/** Items */
	private final List<WallpaperImage> items;

	private final Context mContext;
	private final int layoutResource;
	/**
	 * One image source shared by all rows; nothing in an item changes which picture is shown.
	 */
	private final String thumb;

	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

	public ImageLoader imageLoader;

	/**
	 * Constructor
	 * 
	 * @param _context
	 * @param textViewResourceId
	 * @param _items
	 * @param thumb
	 */
	public WallpapersAdapter(Context _context, int textViewResourceId,
			List<WallpaperImage> _items, String thumb) {

		items = _items;
		mContext = _context;
		layoutResource = textViewResourceId;
		this.thumb = thumb;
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

		// Returns the position index rather than the WallpaperImage.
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
		WallpaperImage item = items.get(position);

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
				// Written as empty on each call so the shared row layout shows no title here.
				titleText.setText("");
			}

			// sub title
			TextView subText = (TextView) v.findViewById(R.id.content_subtitle);
			if (subText != null) {
				// Example: 1920 wide and 1080 high gives "1920x1080".
				subText.setText(item.getWidth() + "x" + item.getHeight());
			}

			// counter
			TextView countText = (TextView) v
					.findViewById(R.id.content_counter);
			if (countText != null) {
				countText.setText("");
			}

			// thumbnail
			ImageView image = (ImageView) v.findViewById(R.id.content_image);
			// The image view is used without a null check, so the layout must define
			// content_image.
			imageLoader.DisplayImage(thumb, image, BaseConstants.IMAGE_SIZE_SMALL);
		}

		return v;
	}
}
