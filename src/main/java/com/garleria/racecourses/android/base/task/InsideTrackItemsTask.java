/*
 * Fetches inside-track items for a URL and base tag in the background via
 * ServiceRequest.getInsideTrackItemRequest. It reports them through the activity's
 * onInsideTrackItemsLoaded on the UI thread. setContentList starts a new GetTrackItemContentTask
 * each time.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.InsideTracks;
import com.garleria.racecourses.android.base.service.ServiceRequest;

public class InsideTrackItemsTask {

	@SuppressWarnings("unused")
	public static final String TAG = "InsideTrackItemsTask";
	
	private BaseActivity context;
	
	String url;
	String baseTag;
	
	GetTrackItemContentTask contentTask;
	
	public InsideTrackItemsTask (BaseActivity myContext, 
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
	 * Each request needs its own task object because an AsyncTask cannot be executed twice.
	 */
	private void doRequest() {
		contentTask = new GetTrackItemContentTask();
		contentTask.execute();
	}
	
	private class GetTrackItemContentTask extends AsyncTask<String, Integer, InsideTracks> {
		
		@Override
		protected InsideTracks doInBackground(String... params) {
			// Initialised to a new InsideTracks so that, when the request throws, the activity
			// receives this fresh object rather than null.
			InsideTracks items = new InsideTracks();
			try {
				items = ServiceRequest.getInsideTrackItemRequest(url, baseTag);
			} catch (Exception e) {
				Log.w(TAG, "Error getting content: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(InsideTracks items) {
			// Runs on the UI thread, so the activity's callback may touch views directly.
			context.onInsideTrackItemsLoaded(items);
		}
	}
}
