package com.garleria.racecourses.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;

/**
 * List adapter for a fixed menu of text rows, each with its own icon, laid out as content rows.
 * The icons are matched to the texts by index.
 */
public class SimpleListAdapter extends ArrayAdapter<String> {

	public static final String TAG = "SimpleListAdapter";

	private final Context mContext;
	private final String[] items;
	/**
	 * Needs at least as many entries as items, because every row reads icons[position].
	 */
	private final Integer[] icons;

	public SimpleListAdapter(Context context, String[] items, Integer[] icons) {
		super(context, R.layout.list_row_content, items);
		this.mContext = context;
		this.items = items;
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_row_content, null);
		}

		TextView title = (TextView) v.findViewById(R.id.content_title);
		// A layout without a title view still shows the icon.
		if (title != null) {
			title.setText(items[position]);
		}

		ImageView image = (ImageView) v.findViewById(R.id.content_image);
		// Unboxed here, so a null entry throws NullPointerException.
		image.setImageResource(icons[position]);

		return v;
	}
}
