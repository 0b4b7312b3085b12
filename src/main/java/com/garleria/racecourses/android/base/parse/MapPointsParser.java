package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.CategoriesAndPoints;
import com.garleria.racecourses.android.base.object.Category;
import com.garleria.racecourses.android.base.object.MapPoint;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MapPointsParser extends BaseParser {

	public final static String TAG = "MapPointsParser";    
	public String startTag="", endTag="", text="", currentTag=null;

	/**
	 * Builds the list of map points plus one category per distinct CatName, with categories kept
	 * in the order of their first appearance.
	 */
	public CategoriesAndPoints parsePoints(String xmlMessageIn) throws Exception{

		MapPoint point 		= null;
		Category category 	= null;
		
		boolean inPoint		= false;

		CategoriesAndPoints cap = new CategoriesAndPoints();
		List<MapPoint> points = new LinkedList<MapPoint>();
		List<Category> categories = new LinkedList<Category>();
		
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
						
						if (startTag.equals("Mappoint")) {
							inPoint = true;
							point = new MapPoint();
							point.setNearest(false);							
							// A fresh category is made for every point and fills from the same
							// CatName and CatColor tags as the point.
							category = new Category();							
						}
						
						if (inPoint) {
							//set the various information for all other tags
							if (startTag.equals("Title")) {
								String title = getParseString(xpp.nextText()); 
								point.setTitle(title);
								point.setDisplayTitle(title);
								// Spaces become non-breaking entities for HTML display, for
								// example "Main Stand" gives "Main&nbsp;Stand".
								point.setHtmlTitle(title.replaceAll(" ", "&nbsp;"));
							}
							else if (startTag.equals("Image")) {
								point.setImage(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("PosX")) {
								// PosX and PosY go through getParsedInteger, so their text must be
								// what that helper accepts.
								point.setPosX(getParsedInteger(xpp.nextText()));
							}
							else if (startTag.equals("PosY")) {
								point.setPosY(getParsedInteger(xpp.nextText()));
							}
							else if (startTag.equals("CatName")) {
								String catName = getParseString(xpp.nextText());
								point.setCatName(catName);
								category.setCatName(catName);
							}
							else if (startTag.equals("CatColor")) {
								String CatColor = getParseString(xpp.nextText());
								point.setCatColor(CatColor);
								category.setCatColor(CatColor);
							}
						}						
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();

					//found the end tag for each item
					if (endTag.equals("Mappoint")) {
						
						// addCat turns true when a category with the same name is already stored,
						// and only then is this category skipped.
						boolean addCat = false;
						
						//make sure we have unique categories only
						if(category != null && category.getCatName() != null) {
							if (categories != null) {
								for (int i = 0; i < categories.size(); i++) {
									// Each stored category has a name here: a point without CatName
									// adds no category.
									if (categories.get(i).getCatName().equals(category.getCatName())) {
										addCat = true;
									}									
								}
							}							
							if (addCat == false) {
								categories.add(category);							
							}
						}
						
						//add the map point
						points.add(point);
						inPoint = false;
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

		// Points and categories are attached only after a complete parse.
		cap.setPoints(points);
		cap.setCategories(categories);
		//return the parsed map points and categories
		return cap;
	}

}
