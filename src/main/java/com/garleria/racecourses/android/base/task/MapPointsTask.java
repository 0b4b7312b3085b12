/*
 * Fetches map categories and points from a URL on a background thread via
 * ServiceRequest.getMapPoints. It delivers the single CategoriesAndPoints result to the activity's
 * onMapPointsLoaded on the UI thread. setPointsList starts a new GetPointsTask on each call.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.CategoriesAndPoints;
import com.garleria.racecourses.android.base.service.ServiceRequest;

public class MapPointsTask {
	@SuppressWarnings("unused")
	public static final String TAG = "MapPointsTask";
	private final BaseActivity context;
	
	String url;
	
	GetPointsTask pointsTask;

	public MapPointsTask(BaseActivity context, String linkUrl) {
		this.context = context;
		this.url = linkUrl;
	}
	
	public void setPointsList() {
		doRequest();
	}
	/**
	 * A fresh GetPointsTask is required each time since an AsyncTask instance executes only once.
	 */
	private void doRequest() {
		pointsTask = new GetPointsTask();
		pointsTask.execute();
	}
	
private class GetPointsTask extends AsyncTask<String, Integer, CategoriesAndPoints> {
		
		@Override
		protected CategoriesAndPoints doInBackground(String... params) {
			// Unlike BetItemsTask there is no default object here, so an exception leaves this
			// null and onMapPointsLoaded receives null.
			CategoriesAndPoints items = null;
			try {
				items = ServiceRequest.getMapPoints(url);
			} catch (Exception e) {
				Log.w(TAG, "Error getting map points: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(CategoriesAndPoints items) {
			context.onMapPointsLoaded(items);
		}
	}

}
