/*
 * Retrieves Facebook albums from the given URL on a background thread and hands them to the
 * activity's onFacebookAlbumsLoaded on the UI thread. setAlbumsList starts a new GetAlbumsTask,
 * which calls ServiceRequest.getFacebookAlbums.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.FacebookAlbum;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class FacebookAlbumsTask {

	@SuppressWarnings("unused")
	public static final String TAG = "FacebookAlbumsTask";
	private BaseActivity context;
	
	String url;
	
	GetAlbumsTask albumTask;
	
	public FacebookAlbumsTask(BaseActivity myContext, String linkUrl) {
		this.context = myContext;
		this.url = linkUrl;
	}
	
	public void setAlbumsList() {
		doRequest();
	}
	/**
	 * A new task per call is needed because an AsyncTask instance runs only once; the previous one
	 * is overwritten in albumTask.
	 */
	private void doRequest() {
		albumTask = new GetAlbumsTask();
		albumTask.execute();
	}
	
private class GetAlbumsTask extends AsyncTask<String, Integer, List<FacebookAlbum>> {
		
		@Override
		protected List<FacebookAlbum> doInBackground(String... params) {
			// Remains null on any exception from the request. The error is logged with TAG and
			// null is delivered to the activity.
			List<FacebookAlbum> items = null;
			try {
				items = ServiceRequest.getFacebookAlbums(url);
			} catch (Exception e) {
				Log.w(TAG, "Error getting facebook albums: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<FacebookAlbum> albums) {
			context.onFacebookAlbumsLoaded(albums);
		}
	}




	
}
