/*
 * Fetches a list of content items for a URL and base tag on a background thread and delivers it to
 * the activity's onContentItemsLoaded on the UI thread. setContentList is the single entry point
 * and starts a new GetContentTask, whose doInBackground performs the request.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class ContentItemsTask {
	
	@SuppressWarnings("unused")
	public static final String TAG = "ContentItemsTask";
	
	private BaseActivity context;
	
	String url;
	String baseTag;
	
	GetContentTask contentTask;
	
	public ContentItemsTask(BaseActivity myContext, 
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
	 * Constructs a new task for every request since an AsyncTask may be executed only once.
	 * execute passes no parameters, so doInBackground reads the outer fields instead.
	 */
	private void doRequest() {
		contentTask = new GetContentTask();
		contentTask.execute();
	}
	
	private class GetContentTask extends AsyncTask<String, Integer, List<ContentItem> > {
		
		@Override
		protected List<ContentItem> doInBackground(String... params) {
			// Left null if getContentItemRequest throws, so onContentItemsLoaded can receive a
			// null list.
			List<ContentItem> items = null;
			try {
				items = ServiceRequest.getContentItemRequest(url, baseTag);
			} catch (Exception e) {
				Log.w(TAG, "Error getting content: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<ContentItem> items) {
			context.onContentItemsLoaded(items);
		}
	}

}
