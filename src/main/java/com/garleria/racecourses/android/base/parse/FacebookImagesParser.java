/*
 * Reads a JSON response whose "data" array lists images and returns one FacebookImage per entry,
 * using "picture" as the thumbnail source and "source" as the full image source. Every entry is
 * kept, even when both keys are absent.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.object.FacebookImage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookImagesParser
{
	public static final String TAG = "FacebookImagesParser";
	
	public List<FacebookImage> parseImages(String responseString) throws Exception
	{
		List<FacebookImage> facebookImageList = new LinkedList<FacebookImage>();
		FacebookImage facebookImage = null;
		
		String parseString = "";
		
		try
		{
			JSONObject imagesObj = new JSONObject(responseString);
			JSONArray imageArray = imagesObj.getJSONArray("data");
			
			for (int i = 0; i < imageArray.length(); i++)
			{
				facebookImage = new FacebookImage();
				JSONObject objImage = imageArray.getJSONObject(i);
				
				// Get the thumbnail source
				if (objImage.has("picture"))
				{
					parseString = objImage.getString("picture");
					facebookImage.setThumbnailSource(parseString);
				}
				
				// Get the full image source
				if (objImage.has("source"))
				{
					parseString = objImage.getString("source");
					facebookImage.setImageSource(parseString);
				}
				
				facebookImageList.add(facebookImage);
			}
		}
		catch (Exception e)
		{
			// Errors are logged, not thrown, so the list returned holds the images parsed before
			// the failure, and an unreadable response gives an empty list.
			Log.e(TAG, "Error parsing facebook images: " + e.toString());
		}
		
		return facebookImageList;
	}
}
