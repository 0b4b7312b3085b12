/*
 * Loads food venue items for a URL and base tag on a background thread through
 * ServiceRequest.getFoodVenueItemRequest. It passes them to the activity's onFoodVenueItemsLoaded
 * on the UI thread. setContentList starts a new GetContentTask for each request.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.FoodVenueItem;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class FoodVenueItemsTask {

	@SuppressWarnings("unused")
	public static final String TAG = "ContentItemsTask";

	private BaseActivity context;
	
	String url;
	String baseTag;
	
	GetContentTask contentTask;
	
	public FoodVenueItemsTask(BaseActivity myContext, 
			String linkUrl, 
			String baseTag) {
		this.context = myContext;
		this.url = linkUrl;
		this.baseTag = baseTag;
	}
	
	public void setContentList() {
		doRequest();
	}
	/**
	 * A new task is created per call because an AsyncTask instance can be executed only once.
	 */
	private void doRequest() {
		contentTask = new GetContentTask();
		contentTask.execute();
	}
	
	private class GetContentTask extends AsyncTask<String, Integer, List<FoodVenueItem> > {
		
		@Override
		protected List<FoodVenueItem> doInBackground(String... params) {
			// The request can throw, or return null so that items.size() throws. Either way the
			// exception is logged, and the current value of items, null in both cases, goes to
			// onFoodVenueItemsLoaded.
			List<FoodVenueItem> items = null;
			try {

				items = ServiceRequest.getFoodVenueItemRequest(url, baseTag);
				
				for (int i = 0; i < items.size(); i++) {
				}
				
			} catch (Exception e) {
				Log.w(TAG, "Error getting content: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<FoodVenueItem> items) {
			context.onFoodVenueItemsLoaded(items);
		}
	}
}
