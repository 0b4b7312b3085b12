package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Wallpaper;
import com.garleria.racecourses.android.base.object.WallpaperImage;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WallpapersParser extends BaseParser {

	public final static String TAG = "ContentParser";    
	public String startTag="", endTag="", text="", currentTag=null;

	/**
	 * itemTag names each wallpaper element, and imagesTag names each image element nested
	 * inside one.
	 */
	public List<Wallpaper> parseContent(String xmlMessageIn, String itemTag, String imagesTag) throws Exception{

		boolean inWallpaperItem 	= false;
		boolean inItem				= false;
		Wallpaper item 				= null;
		List<Wallpaper> items = new LinkedList<Wallpaper>();   
		List<WallpaperImage> images = new LinkedList<WallpaperImage>();
		WallpaperImage wallpaperImage = null;
		
		try {
			//create the XML Pull Parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			//set the input stream and get the event type the parser is on
			xpp.setInput(new StringReader(xmlMessageIn));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {            	
				if(eventType == XmlPullParser.START_TAG) {
					startTag = xpp.getName();

					//figure out which tag it is
					if (startTag != null) {
												
						//create a new item object for a new tag
						if (startTag.equals(itemTag)) {
							inItem = true;
							item = new Wallpaper();
						}	
						
						// Wallpaper fields and image tags are only read between an itemTag
						// start tag and its end tag.
						if (inItem) {
							
							if (startTag.equals("Title")) {
								item.setTitle(getParseString(xpp.nextText()));
							}							
							else if (startTag.equals("Subtitle")) {
								item.setSubTitle(getParseString(xpp.nextText()));
							}							
							else if (startTag.equals("imagecount")) {
								item.setImageCount(getParseString(xpp.nextText()));
							}							
							else if (startTag.equals("WallpaperPath")) {
								item.setWallpaperPath(getParseString(xpp.nextText()));
							}							
							else if (startTag.equals("SampleImage")) {
								item.setSampleImage(getParseString(xpp.nextText()));
								try {
									// The sample image is replaced by its thumbnail path, for
									// example "x/uploads/p.jpg" becomes "x/uploads/thumb_p.jpg".
									// Errors are logged and the original path is kept.
									String thumb = item.getSampleImage().replaceAll("uploads/", "uploads/thumb_");
									if (thumb != null) {
										item.setSampleImage(thumb);
									}
								} catch (Exception e){
									Log.e(TAG, "Error formatting thumbnail link: "+e.toString());
								}
							}							

							
							//create a new image object for a new tag
							if (startTag.equals(imagesTag)) {
								inWallpaperItem = true;
								wallpaperImage = new WallpaperImage();
							}	
							
							if (inWallpaperItem) {								
								if (startTag.equals("imagename")) {
									wallpaperImage.setImageName(getParseString(xpp.nextText()));
								}							
								else if (startTag.equals("width")) {
									wallpaperImage.setWidth(getParseString(xpp.nextText()));
								}							
								else if (startTag.equals("height")) {
									wallpaperImage.setHeight(getParseString(xpp.nextText()));
								}							
								
							}
						}					
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();
					                                                        
					//found the end tag for section tag
					if (endTag.equals(imagesTag)) {
						// The same images list is set on the item after each image closes, so the
						// item ends up holding all of its images.
						images.add(wallpaperImage);
						item.setWallpaperImages(images);
						inWallpaperItem = false;
					}
					else if (endTag.equals(itemTag)) {
						items.add(item);
						// A new list is made so the next wallpaper does not share, or add to, the
						// previous wallpaper's images.
						images = new LinkedList<WallpaperImage>();
						images.clear();
						inItem = false;						
					}
				}

				//step to the next event
				eventType = xpp.next();
			}


		}catch (XmlPullParserException xpe){
			Log.e(TAG, "XmlPullParserException Error: "+xpe.getMessage());
			throw new MalformedXMLException(xpe);
		} catch (IOException ioe){
			Log.e(TAG, "IOException Error: "+ioe.getMessage());
			throw new GeneralIOException(ioe);
		} catch (Exception e) {
			Log.e(TAG, "General Error: "+e.getMessage());
			throw e;
		}

		//return the parsed wallpapers
		return items;
	}

}
