/*
 * Retrieves gallery images for a URL in the background using ServiceRequest.getFacebookGallery. It
 * delivers them to the activity's onFacebookGalleryLoaded on the UI thread. setImagesList starts a
 * fresh GetImagesTask on each call.
 */
package com.garleria.racecourses.android.base.task;

import android.os.AsyncTask;
import android.util.Log;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.object.FacebookImage;
import com.garleria.racecourses.android.base.service.ServiceRequest;

import java.util.List;

public class FacebookImagesTask {

	@SuppressWarnings("unused")
	public static final String TAG = "FacebookImagesTask";
	private BaseActivity context;
	
	String url;
	
	GetImagesTask imagesTask;
	
	public FacebookImagesTask(BaseActivity myContext, String linkUrl) {
		this.context = myContext;
		this.url = linkUrl;
	}
	
	public void setImagesList() {
		doRequest();
	}
	/**
	 * AsyncTask allows one execution per instance, hence the new GetImagesTask. No parameters are
	 * passed, as the URL comes from the outer field.
	 */
	private void doRequest() {
		imagesTask = new GetImagesTask();
		imagesTask.execute();
	}
	
private class GetImagesTask extends AsyncTask<String, Integer, List<FacebookImage>> {
		
		@Override
		protected List<FacebookImage> doInBackground(String... params) {
			// On an exception a warning is logged and this stays null, so onFacebookGalleryLoaded
			// receives null.
			List<FacebookImage> items = null;
			try {
				items = ServiceRequest.getFacebookGallery(url);
			} catch (Exception e) {
				Log.w(TAG, "Error getting facebook albums: "+e.toString());
			}
				
			return items;
		}

		@Override
		protected void onPostExecute(List<FacebookImage> images) {
			context.onFacebookGalleryLoaded(images);
		}
	}




	
}
