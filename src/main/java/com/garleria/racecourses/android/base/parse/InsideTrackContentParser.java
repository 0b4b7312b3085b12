package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.InsideTrackItem;
import com.garleria.racecourses.android.base.object.InsideTracks;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InsideTrackContentParser extends BaseParser {

	public final static String TAG = "InsideTrackContentParser";    
	/**
	 * Every call on the same instance shares and overwrites these fields. They
	 * only hold the name of the tag most recently seen.
	 */
	public String startTag="", endTag="", text="", currentTag=null;

	/**
	 * Parses one "Info" block and every element named itemTag into an InsideTracks. Both start
	 * tags and end tags are matched by local name only, because the factory is namespace-aware.
	 */
	public InsideTracks parseContent(String xmlMessageIn, String itemTag) throws Exception{

		boolean inInfoItem		= false;
		boolean inItem 			= false;
		InsideTrackItem item 	= null;
		ContentItem info 	= null;
		InsideTracks items = new InsideTracks();   
		List<InsideTrackItem> listItems = new LinkedList<InsideTrackItem>();
		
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

						//create a new info object for a new tag
						if (startTag.equals("Info")) {
							inInfoItem = true;
							info = new ContentItem();
						}						
						// This is checked after "Info" opens, so the Title, Subtitle and other
						// fields inside Info go to info and not to an item. An itemTag tag is
						// only recognised while outside Info.
						if (inInfoItem) {
							//set the various information for all other tags
							if (startTag.equals("Title")) {
								info.setTitle(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("Subtitle")) {
								info.setSubTitle(getParseString(xpp.nextText()));
							}
							//section content
							else if (startTag.equals("PageContent")) {
								info.setPageContent(getParseString(xpp.nextText()));
							}
							//Image
							else if (startTag.equals("Image")) {
								String image = getParseString(xpp.nextText());
								info.setImage(image);
								
								//format the thumbnail path
								String thumb = image.replaceAll("uploads/", "uploads/thumb_");
								info.setThumbnail(thumb);
							}					
						} else if (startTag.equals(itemTag)) {
							inItem = true;
							item = new InsideTrackItem();
						}
						// This is a separate if, not an else, so the start tag that just opened
						// the item is also checked as a field.
						if (inItem) {
							//set the various information for all other tags
							if (startTag.equals("Title")) {
								item.setTitle(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("Subtitle")) {
								item.setSubTitle(getParseString(xpp.nextText()));
							}
							//a description is stored as page content too
							else if (startTag.equals("PageContent")) {
								item.setPageContent(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("Description")) {
								// Description and PageContent both set page content, so whichever
								// comes later in the item wins.
								item.setPageContent(getParseString(xpp.nextText()));
							}
							//section PDF
							else if (startTag.equals("PDF")) {
								item.setPDF(getParseString(xpp.nextText()));
							}
							//Image
							else if (startTag.equals("Image")) {
								item.setImage(getParseString(xpp.nextText()));
								try {
									// The item keeps only the thumbnail form of its image,
									// overwriting the path set just above. A failure here is
									// logged and the raw path stays.
									String thumb = item.getImage().replaceAll("uploads/", "uploads/thumb_");
									if (thumb != null) {
										item.setImage(thumb);
									}
								} catch (Exception e){
									Log.e(TAG, "Error formatting thumbnail link: "+e.toString());
								}
							}
							//DatePublished
							else if (startTag.equals("DatePublished")) {						
								item.setDatePublished(getParsedDate(xpp.nextText(), dateFormatStandard));
							}
						}						
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();

					//found the end tag for info
					if (endTag.equals("Info")) {
						items.setInfo(info);
						inInfoItem = false;
					}

					//found the end tag for the section tag
					if (endTag.equals(itemTag)) {											
						// The item is appended only at its closing tag. An item that is never
						// closed is dropped.
						listItems.add(item);
						inItem = false;
					}
				}

				//step to the next event
				eventType = xpp.next();
			}
			
			// This is not reached on failure, so the caller gets an exception and never a partial
			// list.
			items.setInsideTrackItems(listItems);


		}catch (XmlPullParserException xpe){
			Log.e(TAG, "XmlPullParserException Error: "+xpe.getMessage());
			throw new MalformedXMLException(xpe);
		} catch (IOException ioe){
			Log.e(TAG, "IOException Error: "+ioe.getMessage());
			throw new GeneralIOException(ioe);
		} catch (Exception e) {
			Log.e(TAG, "General Error: "+e.getMessage());
			// Any other exception is rethrown unchanged after logging.
			throw e;
		}

		//return the parsed inside track content
		return items;
	}

}
