/*
 * Binds Article objects to news rows, setting the title, the date formatted as day/month/year, and
 * the article image through the image loader. Each row is recycled when offered or inflated from
 * the stored layout. Text views missing from the layout are skipped. Date formatting failures are
 * logged as errors and leave the date field untouched.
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
import com.garleria.racecourses.android.base.object.Article;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

	private List<Article> items;
	private Context mContext;
	private int layoutResource;
	public ImageLoader imageLoader;
	public static final String TAG = "NewsListAdapter";
	/**
	 * Formats dates with two-digit day and month and a four-digit year, separated by slashes.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");



	public NewsListAdapter(Context context, int textViewResourceId,List<Article> items) {
		this.items = items; 
		this.mContext = context;
		this.layoutResource = textViewResourceId;
		imageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return items.size(); 
	} 

	/**
	 * Returns the index rather than the article.
	 */
	public Object getItem(int position) { 
		return position; 
	} 

	public long getItemId(int position) { 
		return position; 
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// position must lie within the list. A null article returns the row unbound.
		final Article article = items.get(position); 

		if (v == null) { 
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(layoutResource, null); 
		}

		if (article != null) { 

			TextView name = (TextView) v.findViewById(R.id.article_name_text); 
			if (name != null) {
				name.setText(article.getTitle());  
			}

			TextView date = (TextView) v.findViewById(R.id.article_date_text); 
			if (date != null) {
				try{
					// If this throws, an error is logged and the date view keeps its previous
					// text.
					date.setText(df.format(article.getDatePublished()));  
				} catch (Exception e){
					Log.e(TAG, "Error parsing article date: " + e.toString());
				}
			}

			ImageView image = (ImageView) v.findViewById(R.id.news_image);
			// Passes the article's image, not its thumbnail, at the small size constant.
			imageLoader.DisplayImage(article.getImage(), image, BaseConstants.IMAGE_SIZE_SMALL);
			
		} 

		return v;
	}


}
