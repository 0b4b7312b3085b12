/*
 * Reads a JSON response whose "data" array lists albums. It builds one FacebookAlbum per entry
 * from the optional "id", "name" and "count" fields and keeps only albums whose image count is
 * above zero.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.object.FacebookAlbum;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAlbumsParser extends BaseParser
{
	public static final String TAG = "FacebookAlbumsParser";
	
	public List<FacebookAlbum> parseAlbums(String responseString) throws Exception
	{
		List<FacebookAlbum> facebookAlbumList = new LinkedList<FacebookAlbum>();
		FacebookAlbum facebookAlbum = null;
		
		String parseString = "";
		
		try
		{
			// Any exception from here on is caught below, including a missing "data" array or an
			// entry that is not an object. The caller then gets the albums collected so far,
			// possibly none, and never an exception.
			JSONObject albumObj = new JSONObject(responseString);
			JSONArray albumArray = albumObj.getJSONArray("data");
			
			for (int i = 0; i < albumArray.length(); i++)
			{
				facebookAlbum = new FacebookAlbum();
				JSONObject objAlbum = albumArray.getJSONObject(i);
				
				// Get the id
				if (objAlbum.has("id"))
				{
					parseString = objAlbum.getString("id");
					facebookAlbum.setId(parseString);
				}
				
				// Get the name
				if (objAlbum.has("name"))
				{
					parseString = objAlbum.getString("name");
					facebookAlbum.setName(parseString);
				}
				
				// Get the size
				if (objAlbum.has("count"))
				{
					// getInt throws if the value cannot be read as a number, and that ends the
					// whole loop through the catch below.
					facebookAlbum.setImageCount(objAlbum.getInt("count"));
				}
				
				// Only add the album if there are images in it
				if (facebookAlbum.getImageCount() > 0)
				{
					facebookAlbumList.add(facebookAlbum);
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error parsing facebook albums: " + e.toString());
		}
		
		return facebookAlbumList;
	}
}
