/*
 * Turns an XML string into FoodVenueItem objects the same way the content parser does, and also
 * collects each item's Location elements. A start tag named searchTag opens an item, and inside it
 * the known field elements are read as text. A Location element opens a FoodVenueLocation, filled
 * from MapID, Mapname, PosX and PosY. End tags close these in turn: Location appends to the
 * pending list, Locations attaches that list to the item, and searchTag appends the item and
 * starts a fresh list. Parser errors come out as MalformedXMLException and read errors as
 * GeneralIOException.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.FoodVenueItem;
import com.garleria.racecourses.android.base.object.FoodVenueLocation;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FoodVenueParser extends BaseParser
{
	public static final String TAG = "FoodVenueParser";
	
	/**
	 * Parse state kept per instance, as in the other parsers.
	 */
	public String startTag = "";
	public String endTag = "";
	public String text = "";
	public String currentTag = null;
	
	/**
	 * For searchTag "Venue", a document with
	 * <Venue><Title>Bar</Title><Locations><Location><MapID>2</MapID></Location><Location><MapID>5</MapID></Location></Locations></Venue>
	 * gives one item titled from "Bar" and two locations. Their map ids come from "2" and "5"
	 * through getParsedInteger.
	 */
	public List<FoodVenueItem> parseContent(String streamString, String searchTag) throws Exception
	{
		List<FoodVenueItem> itemList = new LinkedList<FoodVenueItem>();
		// Gathers the Location elements of the item now being parsed; it is replaced, not reused,
		// once that item ends.
		List<FoodVenueLocation> locationList = new LinkedList<FoodVenueLocation>();
		
		FoodVenueItem foodVenueItem = null;
		FoodVenueLocation foodVenueLocation = null;
		
		String valueString = "";
		boolean inItem = false;
		// Cleared only by a Location end tag, not by the item's end tag.
		boolean inLocationItem = false;
		
		try
		{
			// Get parser and specify whether or not we're using namespaces
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			
			// Start a StringReader to feed the parser
			parser.setInput(new StringReader(streamString));
			
			// Get the first event type
            int eventType = parser.getEventType();
            
            // Repetitively get parser events until the end of the document is reached
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
            	if (eventType == XmlPullParser.START_TAG)
            	{
            		startTag = parser.getName();
            		
            		if (startTag != null)
	                {
	                	// If current tag is for a new item then create a new FoodVenueItem object
	                	if (startTag.equals(searchTag))
	                	{
	                		inItem = true;
	                		foodVenueItem = new FoodVenueItem();
	                	}
	                	
	                	if (inItem)
	    				{
	    					if (startTag.equals("Title"))
	    					{
	    						valueString = parser.nextText();
	    						valueString = getParseString(valueString);
	    						
	    						foodVenueItem.setTitle(valueString);
	    					}
	    					
	    					else if (startTag.equals("Subtitle"))
	    					{
	    						valueString = parser.nextText();
	    						valueString = getParseString(valueString);
	    						
	    						foodVenueItem.setSubTitle(valueString);
	    					}
	    					
	    					else if (startTag.equals("PageContent"))
	    					{
	    						valueString = parser.nextText();
	    						valueString = getParseString(valueString);
	    						
	    						foodVenueItem.setPageContent(valueString);
	    					}
	    					
	    					else if (startTag.equals("Description"))
	    					{
	    						valueString = parser.nextText();
	    						valueString = getParseString(valueString);
	    						
	    						// Description also goes to setPageContent, so the later of
	    						// Description and PageContent in an item wins.
	    						foodVenueItem.setPageContent(valueString);
	    					}
	    					
	    					else if (startTag.equals("Image"))
	    					{
	    						valueString = parser.nextText();
	    						valueString = getParseString(valueString);
	    						
	    						foodVenueItem.setImage(valueString);
	    						
	    						try
	    	        			{
	    	        				String thumbnailImage = foodVenueItem.getImage().replaceAll("uploads/", "uploads/thumb_");
	
	    	        				if (thumbnailImage != null)
	    	        				{
	    	        					foodVenueItem.setThumbnail(thumbnailImage);
	    	        				}
	    	        			}
	    	        			catch (Exception e)
	    	        			{
	    	        				Log.e(TAG, "Error formatting thumbnail link: " + e.toString());
	    	        			}
	    					}
	    					
	    					else if (startTag.equals("DatePublished"))
	    					{
	    						valueString = parser.nextText();
	    						foodVenueItem.setDatePublished(getParsedDate(valueString, dateFormatStandard));
	    					}
	    					
	    					else if (startTag.equals("cmsID"))
	    					{
	    						valueString = parser.nextText();
	    						valueString = getParseString(valueString);
	    						
	    						foodVenueItem.setCmsId(valueString);
	    					}
	    					
	    					else if (startTag.equals("Location"))
	    					{
	    						// The Location tag itself matches none of the location field names
	    						// below. The block after this chain therefore acts only on its
	    						// child elements, and because it sits outside the else-if chain it
	    						// is checked on every start tag once a Location has opened.
	    						inLocationItem = true;
	    						foodVenueLocation = new FoodVenueLocation();
	    					}
	    					
	            			if (inLocationItem)
	            			{
	            				if (startTag.equals("MapID"))
	            				{
	            					valueString = parser.nextText();
	            					// MapID, PosX and PosY pass their raw text to
	            					// getParsedInteger; only Mapname goes through getParseString.
	            					foodVenueLocation.setMapId(getParsedInteger(valueString));
	            				}
	            				
	            				else if (startTag.equals("Mapname"))
	            				{
	            					valueString = parser.nextText();
	            					valueString = getParseString(valueString);
	            					
	            					foodVenueLocation.setMapName(valueString);
	            				}
	            				
	            				else if (startTag.equals("PosX"))
	            				{
	            					valueString = parser.nextText();
	            					
	            					foodVenueLocation.setPosX(getParsedInteger(valueString));
	            				}
	            				
	            				else if (startTag.equals("PosY"))
	            				{
	            					valueString = parser.nextText();
	            					
	            					foodVenueLocation.setPosY(getParsedInteger(valueString));
	            				}
	            			}
	    				}
	                }
            	}
            	
            	else if (eventType == XmlPullParser.END_TAG)
            	{
            		endTag = parser.getName();
					
					if (endTag.equals("Location"))
					{
						// Locations are appended in document order, and this list object is what
						// the item receives at the Locations end tag.
						locationList.add(foodVenueLocation);
						inLocationItem = false;
					}
					else if (endTag.equals("Locations"))
					{
						if (locationList == null)
						{
							locationList = new LinkedList<FoodVenueLocation>();
						}
						// The item holds this list object itself. An item without a Locations
						// element never has setLocations called.
						foodVenueItem.setLocations(locationList);
					}
					else if (endTag.equals(searchTag))
					{
						itemList.add(foodVenueItem);
						// A new list is needed here rather than clearing the old one, because the
						// finished item still holds the old list and clearing it would empty that
						// item's locations.
						locationList = new LinkedList<FoodVenueLocation>();
						locationList.clear();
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
			// Other exceptions are logged and rethrown unchanged, and no partial list is returned
			// in that case.
			throw e;
		}
		
		return itemList;
	}
}
