/*
 * Fetches banners from the given URL on a background thread and passes them to the owning
 * BaseActivity's onBannersLoaded. setBannersList calls doRequest, which starts GetBannersTask. Its
 * doInBackground calls ServiceRequest.getBanners, and onPostExecute delivers the result on the UI
 * thread.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class BannersTask {

	@SuppressWarnings("unused")
	public static final String TAG = "BannersTask";
	private BaseActivity context;
	
	String url;
	
	GetBannersTask bannersTask;
	
	public BannersTask(BaseActivity myContext, String linkUrl) {
		this.context = myContext;
		this.url = linkUrl;
	}
	
	public void setBannersList() {
		doRequest();
	}
	/**
	 * Creates a new GetBannersTask on every call because an AsyncTask instance can be executed
	 * only once.
	 */
	private void doRequest() {
		bannersTask = new GetBannersTask();
		bannersTask.execute();
	}
	
private class GetBannersTask extends AsyncTask<String, Integer, List<Banner>> {
		
		@Override
		protected List<Banner> doInBackground(String... params) {
			// Stays null when getBanners throws, since the exception is only logged, so
			// onBannersLoaded then receives null.
			List<Banner> items = null;
			try {
				items = ServiceRequest.getBanners(url);
			} catch (Exception e) {
				Log.w(TAG, "Error getting benners: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<Banner> banners) {
			context.onBannersLoaded(banners);
		}
	}




	
}
