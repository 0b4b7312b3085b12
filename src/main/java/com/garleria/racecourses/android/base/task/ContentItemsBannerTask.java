/*
 * Loads content items for a URL and base tag in the background via
 * ServiceRequest.getContentItemRequest. It returns them to the activity's onBannerItemsLoaded
 * together with the id given at construction. The id is not sent with the request and is only
 * passed back alongside the result.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class ContentItemsBannerTask {

	@SuppressWarnings("unused")
	public static final String TAG = "ContentItemsBannerTask";

	private BaseActivity context;
	
	String url;
	String baseTag;
	String id;
	
	GetContentTask contentTask;
	
	public ContentItemsBannerTask(BaseActivity myContext, 
			String linkUrl, 
			String baseTag,
			String id) {
		this.context = myContext;
		this.url = linkUrl;
		this.baseTag = baseTag;
		this.id = id;
	}
	
	public void setContentList() {
		doRequest();
	}
	/**
	 * Each call builds a new task, as an AsyncTask instance cannot be executed twice. The previous
	 * task held in contentTask is simply replaced, not cancelled.
	 */
	private void doRequest() {
		contentTask = new GetContentTask();
		contentTask.execute();
	}
	
	private class GetContentTask extends AsyncTask<String, Integer, List<ContentItem> > {
		
		@Override
		protected List<ContentItem> doInBackground(String... params) {
			// A thrown exception is logged at warning level and leaves this null, which is what
			// onBannerItemsLoaded then receives.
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
			context.onBannerItemsLoaded(items, id);
		}
	}

}
