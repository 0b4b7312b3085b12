package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;

import java.util.List;

/**
 * List adapter for the competition games: one row per game with its text and its small image.
 * Rows keep the order of the lists, so a position is also the index of the game.
 */
public class CompetitionGamesArrayAdapter extends ArrayAdapter<String> {

	private final Context mContext;
	/**
	 * Needs an entry for every text, in the same order, because getView reads it by position.
	 */
	private final List<String> imageUrls;
	/**
	 * One loader per adapter; the memory cache behind it is shared by all loaders.
	 */
	public ImageLoader imageLoader;

	public CompetitionGamesArrayAdapter(Context context, List<String> texts, List<String> imageUrls) {
		super(context, R.layout.list_row_content_competition, texts);
		this.mContext = context;
		this.imageUrls = imageUrls;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row gets its text and image set again below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_row_content_competition, null);
		}

		TextView title = (TextView) v.findViewById(R.id.content_title);
		title.setText(getItem(position));

		ImageView image = (ImageView) v.findViewById(R.id.content_image);
		// A null or empty url keeps whatever image the recycled row showed before.
		imageLoader.DisplayImage(imageUrls.get(position), image, BaseConstants.IMAGE_SIZE_SMALL);

		return v;
	}
}
