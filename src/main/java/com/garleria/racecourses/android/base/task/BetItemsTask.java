/*
 * Fetches bet types from a URL on a background thread, passing the header and base tags to
 * ServiceRequest.getBetItemRequest. The result goes to the activity's onBettItemsLoaded on the UI
 * thread. setContentList starts a new GetContentTask each time it is called.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.BetTypes;
import com.garleria.racecourses.android.base.service.ServiceRequest;

public class BetItemsTask {
	
	@SuppressWarnings("unused")
	public static final String TAG = "BetItemsTask";

	private BaseActivity context;
	
	String url;
	String headerTag;
	String baseTag;
	
	GetContentTask contentTask;
	
	public BetItemsTask(BaseActivity myContext, 
			String linkUrl, 
			String headerTag,
			String baseTag) {
		this.context = myContext;
		this.url = linkUrl;
		this.headerTag = headerTag;
		this.baseTag = baseTag;
	}
	
	public void setContentList() {
		doRequest();
	}
	private void doRequest() {
		// A fresh task per request is required because an AsyncTask can run only once.
		contentTask = new GetContentTask();
		contentTask.execute();
	}
	
	private class GetContentTask extends AsyncTask<String, Integer, BetTypes > {
		
		@Override
		protected BetTypes doInBackground(String... params) {
			// Unlike the list-based tasks, the result starts as a new BetTypes, so if the request
			// throws, the callback gets that fresh object instead of null.
			BetTypes items = new BetTypes();
			try {
				items = ServiceRequest.getBetItemRequest(url, headerTag, baseTag);
			} catch (Exception e) {
				Log.w(TAG, "Error getting content: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(BetTypes items) {
			context.onBettItemsLoaded(items);
		}
	}

}
