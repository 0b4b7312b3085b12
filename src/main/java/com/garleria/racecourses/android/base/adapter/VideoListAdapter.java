/*
 * Binds videos to rows with title, thumbnail, a rating image, view count and duration. The
 * thumbnail goes through an ImageLoader made once per adapter at medium size, and the rating image
 * comes from a resource id that a shared helper picks from the video's rating.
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
import com.garleria.racecourses.android.base.object.YouTubeVideo;
import com.garleria.racecourses.android.util.Utils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	public static String TAG = "VideoListAdapter";

	private List<YouTubeVideo> items;
	private Context mContext;
	private int layoutResource;
	/**
	 * One loader for every row this adapter draws, built in the constructor.
	 */
	public ImageLoader imageLoader;

	public VideoListAdapter(Context _context, int textViewResourceId,
			List<YouTubeVideo> _items) {
		items = _items;
		mContext = _context;
		layoutResource = textViewResourceId;
		
		imageLoader = new ImageLoader(_context);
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
		// The entry is read before the row is prepared, so the position must be below getCount.
		YouTubeVideo video = items.get(position);

		if (v == null) {

			LayoutInflater vi;
			vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(layoutResource, null);

		}

		if (video != null) {
			
			TextView titleText = (TextView) v.findViewById(R.id.video_title_text);
			if(titleText != null){
				titleText.setText(video.getTitle());
			}
			
			ImageView thumbImage = (ImageView) v.findViewById(R.id.video_thumb);
			// Unlike the text fields, the thumbnail and rating views are used without a null
			// check, so the layout must contain both ids.
			imageLoader.DisplayImage(video.getThumbnail(), thumbImage, BaseConstants.IMAGE_SIZE_MEDIUM);
			
			ImageView ratingImage = (ImageView) v.findViewById(R.id.video_rating_image);
			ratingImage.setImageResource(Utils.getVideoRatingImage(video.getRating()));
			
			TextView viewsText = (TextView) v.findViewById(R.id.video_views_text);
			if(viewsText != null){
				// Example: 1500 gives "1500 views"; the count is not formatted further.
				viewsText.setText(video.getViewCount() + " views");
			}
			TextView durationText = (TextView) v.findViewById(R.id.video_duration_text);
			if(durationText != null){
				durationText.setText(video.getDuration());
			}
		}

		return v;
	}

}
