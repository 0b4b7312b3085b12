/*
 * Loads wallpapers for a URL using a base tag and a secondary tag by calling
 * ServiceRequest.getWallpaperItemRequest on a background thread. It hands the list to the
 * activity's onWallpaperItemsLoaded on the UI thread. setContentList starts a new GetContentTask
 * per call.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.Wallpaper;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class WallpaperItemsTask {

	@SuppressWarnings("unused")
	public static final String TAG = "WallpaperItemsTask";

	private BaseActivity context;
	String url;
	String baseTag;
	String secondaryTag;
	
	GetContentTask contentTask;
	
	public WallpaperItemsTask(BaseActivity myContext, 
			String linkUrl, 
			String baseTag,
			String secondaryTag) {
		this.context = myContext;
		this.url = linkUrl;
		this.baseTag = baseTag;
		this.secondaryTag = secondaryTag;
	}
	
	public void setContentList() {
		doRequest();
	}
	/**
	 * Builds a new task for each request because an AsyncTask instance may be executed only once.
	 * No arguments go to execute.
	 */
	private void doRequest() {
		contentTask = new GetContentTask();
		contentTask.execute();
	}
	
	private class GetContentTask extends AsyncTask<String, Integer, List<Wallpaper> > {
		
		@Override
		protected List<Wallpaper> doInBackground(String... params) {
			// Null stays the result when the request throws. The exception is logged at warning
			// level and onWallpaperItemsLoaded receives null.
			List<Wallpaper> items = null;
			try {
				items = ServiceRequest.getWallpaperItemRequest(url, baseTag, secondaryTag);
			} catch (Exception e) {
				Log.w(TAG, "Error getting content: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<Wallpaper> items) {
			// Runs on the UI thread, so the activity can update views from onWallpaperItemsLoaded
			// directly.
			context.onWallpaperItemsLoaded(items);
		}
	}

	
}
