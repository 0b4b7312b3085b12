/*
 * Collects one YouTubeVideo per entry element of a video feed XML string, in document order, with
 * one pull-parser pass. The id and title start tags mark the next text event as that field's
 * value. The statistics, rating, duration and thumbnail tags carry their values in attributes,
 * which are read at once. Each entry end tag appends the finished video to the returned list.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.YouTubeVideo;
import com.garleria.racecourses.android.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads a video feed into a list of YouTubeVideo items. The tag fields are shared by every
 * parse on the same instance.
 */
public class GetVideoParser extends BaseParser{
	
	// parsing state
    public static final String TAG = "GetVideoParser";
    public String startTag = "";
	public String endTag = "";
    public String text = "";
    /**
     * Holds id or title while that tag's text is pending. Any end tag clears it, so text after a
     * closing tag is ignored.
     */
    public String currentTag = null;

	/**
	 * Returns an empty list when the feed has no entries. XML and I/O errors are logged and
	 * rethrown as MalformedXMLException and GeneralIOException.
	 */
	public List<YouTubeVideo> parseVideo(String xmlData) throws Exception {
		List<YouTubeVideo> result = null;
		try {
			// loop variables
			result = new LinkedList<YouTubeVideo>();
			YouTubeVideo video = null;
			boolean inVideo = false;
			// Only the first thumbnail url in each entry is kept; this flag resets when the next
			// entry starts.
			boolean isThumbnailSet = false;
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlData));
			int eventType = xpp.getEventType();
			
			// keep parsing until xml is finished
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					startTag = xpp.getName();
					if (startTag.equals("entry")) {
						video= new YouTubeVideo();
						isThumbnailSet = false;
						inVideo = true;
					} else if (startTag.equals("id")) {
						currentTag = "id";
					} else if (startTag.equals("title")) {
						currentTag = "title";
					} else if (startTag.equals("statistics")) {
						// video is null until the first entry start, so these attribute tags are
						// expected only inside an entry.
						for (int i = 0; i < xpp.getAttributeCount(); i++) {
				        	if (xpp.getAttributeName(i) != null && xpp.getAttributeName(i).equals("viewCount")) {
				        		video.setViewCount(xpp.getAttributeValue(i));
				        	}
						}
					} else if (startTag.equals("rating")) {
						for (int i = 0; i < xpp.getAttributeCount(); i++) {
				        	if (xpp.getAttributeName(i) != null && xpp.getAttributeName(i).equals("average")) {
				        			try {
				        				// The average is truncated, not rounded: 4.7 becomes 4. A
				        				// non-numeric or null value gives 0.
				        				video.setRating((int)Double.parseDouble(xpp.getAttributeValue(i)));
				        			} catch (Exception e) {
				        				video.setRating(0);
				        			}
				        	}
						}
					} else if (startTag.equals("duration")) {
						for (int i = 0; i < xpp.getAttributeCount(); i++) {
				        	if (xpp.getAttributeName(i) != null && xpp.getAttributeName(i).equals("seconds")) {
				        			try {
				        				// A seconds value that is not an integer is logged, and
				        				// the duration is stored as an empty string.
				        				int duration = Integer.parseInt(xpp.getAttributeValue(i));
										video.setDuration(Utils.formatIntoHHMMSS(duration));
				        			} catch (Exception e) {
				        				Log.e(TAG, "Cannot set video duration: "+e.toString());
				        				video.setDuration("");
				        			}
				        	}
						}
					} else if (startTag.equals("thumbnail") && !isThumbnailSet) {
						for (int i = 0; i < xpp.getAttributeCount(); i++) {
				        	if (xpp.getAttributeName(i) != null && xpp.getAttributeName(i).equals("url")) {
				        		video.setThumbnail(xpp.getAttributeValue(i));
				        		isThumbnailSet = true;
				        	}
						}
					}			
				} else if (eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();
					currentTag = null;
					if (endTag.equals("entry")) {
						result.add(video);
						inVideo = false;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText();
					// Text outside an entry, such as the feed's own title, is skipped because
					// inVideo is false.
					if (result != null && currentTag != null && inVideo) {
						if (currentTag.equals("title")) {
							video.setTitle(text);
						}
						if (currentTag.equals("id")) {
							// replaceAll treats the feed's video URL prefix as a regular
							// expression and strips it, leaving only the trailing video id.
							text = text.replaceAll("http://gdata.youtube.com/feeds/api/videos/", "");
							video.setId(text);
						}
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException xppe) {
			Log.e(TAG, "XmlPullParserException Error: "+xppe.getMessage());
			throw new MalformedXMLException(xppe);
		} catch(IOException ioe) {
			Log.e(TAG, "IOException Error: "+ioe.getMessage());
			throw new GeneralIOException(ioe);
		} catch (Exception e) {
			Log.e(TAG, "General Error: "+e.getMessage());
			throw e;
		}
		return result;
	}
	
}
