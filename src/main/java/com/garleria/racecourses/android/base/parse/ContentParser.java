/*
 * Turns an XML string into a list of ContentItem objects by walking pull-parser events. A start
 * tag named searchTag opens a new item. While an item is open, the known child elements (Title,
 * Subtitle, PageContent, Description, Image, DatePublished, cmsID) are read as text and set on it.
 * The matching end tag appends the item to the list. Parser errors come out as
 * MalformedXMLException and read errors as GeneralIOException.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.ContentItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContentParser extends BaseParser
{
	public static final String TAG = "ContentParser";
	
	/**
	 * These belong to the instance, so two parses running at once on different threads, each with
	 * its own parser, keep their own tag names.
	 */
	public String startTag = "";
	public String endTag = "";
	public String text = "";
	public String currentTag = null;
	
	
	
	/**
	 * Returns items in document order, or an empty list when no searchTag element occurs. Each
	 * recognised field is read with nextText(), so it must hold only text; a child element inside
	 * it makes the parser throw, which ends up as MalformedXMLException.
	 */
	public List<ContentItem> parseContent(String streamString, String searchTag) throws Exception
	{
		List<ContentItem> itemList = new LinkedList<ContentItem>();
		ContentItem contentItem = null;
		
		String valueString = "";
		boolean inItem = false;
		
		try
		{
			// Get parser and specify whether or not we're using namespaces
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName() returns the local name without any prefix, so
			// the comparisons below use bare names such as "Title".
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			
			// Start a StringReader to feed the parser
			parser.setInput(new StringReader(streamString));
			
			// Get the first event type
            int eventType = parser.getEventType();
            
            // Repetitively get parser events until the end of the document is reached
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
            	// Only START_TAG and END_TAG are handled; text, comments and other events go
            	// straight on to parser.next().
            	switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                    	// Reset start tag
                        startTag = parser.getName(); 
                        
                        if (startTag != null)
                        {
                        	// If current tag is for a new item then create a new contentItem object
                        	if (startTag.equals(searchTag))
                        	{
                        		// The item stays open until the matching end tag clears inItem;
                        		// field tags outside any item are ignored.
                        		inItem = true;
                        		contentItem = new ContentItem();
                        	}
                        	
	        				if (inItem)
	        				{
		        				if (startTag.equals("Title"))
		        				{
		        					// nextText() reads the element's text and leaves the parser on
		        					// its end tag, so the loop's next() moves past that end tag
		        					// and the END_TAG case never sees field names.
		        					valueString = parser.nextText();
		        					valueString = getParseString(valueString);
		        					
		        					contentItem.setTitle(valueString);
		        				}
		        				
		        				else if (startTag.equals("Subtitle"))
		        				{
		        					valueString = parser.nextText();
		        					valueString = getParseString(valueString);
		        					contentItem.setSubTitle(valueString);
		        				}
		        				
		        				else if (startTag.equals("PageContent"))
		        				{
		        					valueString = parser.nextText();
		        					valueString = getParseString(valueString);
		        					contentItem.setPageContent(valueString);
		        				}
		        				
		        				else if (startTag.equals("Description"))
		        				{
		        					valueString = parser.nextText();
		        					valueString = getParseString(valueString);
		        					// Description is stored through setPageContent as well, so
		        					// when an item has both elements the later one in the document
		        					// wins.
		        					contentItem.setPageContent(valueString);
		        				}
		        				
		        				else if (startTag.equals("Image"))
		        				{
		        					valueString = parser.nextText();
		        					valueString = getParseString(valueString);
		        					contentItem.setImage(valueString);
		        					
		        					try
		    	        			{
		    	        				// replaceAll treats "uploads/" as a regex and changes
		    	        				// every occurrence; for example "img/uploads/a.jpg"
		    	        				// becomes "img/uploads/thumb_a.jpg".
		    	        				String thumbnailImage = contentItem.getImage().replaceAll("uploads/", "uploads/thumb_");
		
		    	        				if (thumbnailImage != null)
		    	        				{
		    	        					contentItem.setThumbnail(thumbnailImage);
		    	        				}
		    	        			}
		    	        			catch (Exception e)
		    	        			{
		    	        				// A failure here is only logged; the image already set on
		    	        				// the item stays and parsing goes on.
		    	        				Log.e(TAG, "Error formatting thumbnail link: " + e.toString());
		    	        			}
		        				}
		        				
		        				else if (startTag.equals("DatePublished"))
		        				{
		        					valueString = parser.nextText();
		        					// The date text goes straight to getParsedDate with
		        					// dateFormatStandard, without the getParseString step the
		        					// other fields use.
		        					contentItem.setDatePublished(getParsedDate(valueString, dateFormatStandard));
		        				}
		        				else if (startTag.equals("cmsID"))
		        				{
		        					valueString = parser.nextText();
		        					valueString = getParseString(valueString);
		        					contentItem.setCmsId(valueString);
		        				}
	        				}
                        }
                        
                    	break;
                    	
                    case XmlPullParser.END_TAG:
                    	endTag = parser.getName();
                    	
                    	if (endTag.equals(searchTag))
                    	{
                    		// The same object is added, and the next searchTag start creates a
                    		// fresh one, so items never share fields.
                    		itemList.add(contentItem);
                    		inItem = false;
                    	}
                }
            	
            	eventType = parser.next();
            }
		}
		catch (XmlPullParserException e)
		{
			Log.e(TAG, "XmlPullParserException Error: " + e.getMessage());
			throw new MalformedXMLException(e);
		}
		catch (IOException e)
		{
			Log.e(TAG, "IOException Error: " + e.getMessage());
			throw new GeneralIOException(e);
		}
		catch (Exception e)
		{
			Log.e(TAG, "General Error: " + e.getMessage());
			// Any other exception is logged and rethrown unchanged, and the partly built list is
			// not returned.
			throw e;
		}
		
		return itemList;
	}
}
