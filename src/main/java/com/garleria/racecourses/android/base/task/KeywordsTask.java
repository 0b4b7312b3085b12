/*
 * Requests keyword items for a URL and base tag on a background thread with
 * ServiceRequest.getKeywordsRequest. It returns them to the activity's onKeywordsLoaded on the UI
 * thread. setContentList starts a new GetKeywordsTask per call.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.KeywordItem;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class KeywordsTask {

	@SuppressWarnings("unused")
	public static final String TAG = "KeywordsTask";
	/**
	 * Final, so this object stays bound to one activity, and each finished request calls back into
	 * that same activity.
	 */
	private final BaseActivity context;
	
	String url;
	String baseTag;
	
	GetKeywordsTask keywordsTask;
	
	public KeywordsTask(BaseActivity myContext, String linkUrl, String baseTag) {
		this.context = myContext;
		this.url = linkUrl;
		this.baseTag = baseTag;
	}
	
	public void setContentList() {
		doRequest();
	}
	private void doRequest() {
		keywordsTask = new GetKeywordsTask();
		keywordsTask.execute();
	}
	
private class GetKeywordsTask extends AsyncTask<String, Integer, List<KeywordItem>> {
		
		@Override
		protected List<KeywordItem> doInBackground(String... params) {
			// Null remains the result if the request throws. The exception is logged and
			// onKeywordsLoaded receives null.
			List<KeywordItem> items = null;
			try {
				items = ServiceRequest.getKeywordsRequest(url, baseTag);
			} catch (Exception e) {
				Log.w(TAG, "Error getting keywords: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<KeywordItem> items) {
			context.onKeywordsLoaded(items);
		}
	}

	
}
