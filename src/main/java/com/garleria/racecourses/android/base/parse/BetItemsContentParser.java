/*
 * Reads an XML string with a namespace-aware pull parser into a BetTypes holding one header text
 * and a list of ContentItem entries. The caller names the header element, read wherever it
 * appears, and the element wrapping each item; Title, Subtitle, PageContent, Description, Image,
 * DatePublished and cmsID are captured only between an item's start and end tags, through the
 * BaseParser helpers so bad values fall back to defaults.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.BetTypes;
import com.garleria.racecourses.android.base.object.ContentItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BetItemsContentParser extends BaseParser {

	public static final String TAG = "ContentParser";
	
	/**
	 * Parser state is kept per instance, so two parses running at once on separate instances keep
	 * their own tag names.
	 */
	public String startTag = "";
	public String endTag = "";
	public String text = "";
	public String currentTag = null;
	
	/**
	 * Items enter the list in the order their end tags close, and the list is stored only after
	 * the whole document is read. A catch clause doesn't handle what a sibling clause throws, so
	 * the wrapped MalformedXMLException and GeneralIOException reach the caller instead of the
	 * general handler.
	 */
	public BetTypes parseContent(String xmlContent, String headerTag, String itemTag) throws Exception{
		
		BetTypes ret = new BetTypes();
		
		List<ContentItem> contentItems = new LinkedList<ContentItem>();
		
		ContentItem item = null;
		boolean itemFlag = false;
		
		try{
		
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName returns the local name, so a prefixed x:Title still
			// matches TITLE_TAG.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput( new StringReader(xmlContent));
			
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				 switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
					break;
					
					case XmlPullParser.START_TAG:
						startTag = xpp.getName();
						
						if (startTag != null)
						{
							// nextText accepts only text content; a header or field element with
							// child elements throws XmlPullParserException and ends the parse as
							// MalformedXMLException.
							if(startTag.equals(headerTag)){
								
								ret.setTodaysTip(getParseString(xpp.nextText()));
								
							}else if(startTag.equals(itemTag)){						
								
								itemFlag = true;
								item = new ContentItem(); 
								
							}

							if (itemFlag == true)
							{
								if(startTag.equals(TITLE_TAG)){
									
									item.setTitle(getParseString(xpp.nextText()));
									
								}else if(startTag.equals(TAG_SUBTITLE)){
									
									item.setSubTitle(getParseString(xpp.nextText()));
									
								}else if(startTag.equals(PAGE_CONTENT_TAG)){
									
									item.setPageContent(getParseString(xpp.nextText()));
									
								}else if(startTag.equals(TAG_DESCRIPTION)){
	
									// Writes the same field as PageContent, so when both are
									// present the later one wins.
									item.setPageContent(getParseString(xpp.nextText()));
									
								}else if(startTag.equals(IMAGE_TAG)){
									
									item.setImage(getParseString(xpp.nextText()));
									
									// Setting thumbnail in addition
									
									try
									{
										// Prefixes thumb_ to the path after every uploads/
										// occurrence, so .../uploads/a.jpg becomes
										// .../uploads/thumb_a.jpg; without uploads/ the thumbnail
										// equals the image.
										String thumb = item.getImage().replaceAll("uploads/", "uploads/thumb_");
										
										if (thumb != null)
											item.setThumbnail(thumb);
									}
									catch (Exception e)
									{
		            	Log.e(TAG,"Error formatting thumbnail link: " + e.toString());
									}
									
								}else if(startTag.equals(DATE_PUBLISHED_TAG)){
									
									item.setDatePublished(getParsedDate(xpp.nextText(),BaseParser.dateFormatStandard));
									
								}else if(startTag.equals(TAG_CMS_ID)){
									
									item.setCmsId(getParseString(xpp.nextText()));
									
								}
							}
						}
					break;
					
					case XmlPullParser.END_TAG:
						endTag = xpp.getName();
						
						if(endTag.equals(itemTag)){
							contentItems.add(item);
							itemFlag = false;
						}
					break;
					
					default:
					break;
				 }
					 
				 eventType = xpp.next();
				 
			 }	 
	
			ret.setBetitems(contentItems);
					
		} catch(XmlPullParserException ex){
			
			Log.e(TAG, "XmlPullParserException Error: " + ex.getMessage());
			throw new MalformedXMLException(ex);
			
		} catch(IOException ex){
			
			Log.e(TAG, "IOException Error: " + ex.getMessage());
			throw new GeneralIOException(ex);
			
		} catch(Exception ex){
			
			Log.e(TAG, "General Error: " + ex.getMessage());
			// Other exceptions, such as the NullPointerException a null xmlContent causes in
			// StringReader, are rethrown unchanged.
			throw ex;
		} 
		
		return ret;
	}
}
