/*
 * Turns a weather XML string into a list of daily forecast items, each carrying the hourly
 * forecasts nested inside it. One pull parser walks the events in order. An itemTag start tag
 * opens a daily item, a TAG_HOUR start tag inside it opens an hourly item, and leaf tags fill
 * whichever item is open. End tags close them: each hourly item joins the open day's hour list,
 * and each finished day is appended to the result. Parser and read errors are logged and rethrown
 * as the package's own exception types.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.WeatherDailyForecastItem;
import com.garleria.racecourses.android.base.object.WeatherHourlyForecastItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherContentParser extends WeatherParser {

	public final static String TAG = "WeatherContentParser";    
	/**
	 * Each call overwrites startTag and endTag with the name of the tag just seen, so calls on one
	 * instance share them; the parse itself only reads them within the same event.
	 */
	public String startTag="", endTag="", text="", currentTag=null;

	/**
	 * Returns one daily item per itemTag element, each with the hourly entries nested inside
	 * it.
	 */
	public List<WeatherDailyForecastItem> parseContent(String xmlMessageIn, String itemTag) throws Exception{

		// The open-element flags: inItem runs from an itemTag start tag to its end tag, and
		// inHourItem from a TAG_HOUR start tag to its end tag.
		boolean inItem		= false;
		boolean inHourItem	= false;
		WeatherDailyForecastItem item 	= null;
		WeatherHourlyForecastItem hourItem 	= null;
		List<WeatherDailyForecastItem> items = new LinkedList<WeatherDailyForecastItem>();   
		// Collects the hourly items of the day currently open; it is replaced by a new list when
		// that day closes.
		ArrayList<WeatherHourlyForecastItem> hourItems = new ArrayList<WeatherHourlyForecastItem>();
		
		try {
			//create the XML Pull Parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName gives the local name, so tags match without any prefix.
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			//set the input stream and get the event type the parser is on
			xpp.setInput(new StringReader(xmlMessageIn));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {            	
				// Leaf fields are read with nextText, which consumes their end tag, so only
				// container end tags such as itemTag and TAG_HOUR ever reach the END_TAG branch
				// below.
				if(eventType == XmlPullParser.START_TAG) {
					startTag = xpp.getName();

					//figure out which tag it is
					if (startTag != null) {
												
						//create a new daily forecast item for a new tag
						if (startTag.equals(itemTag)) {
							inItem = true;
							item = new WeatherDailyForecastItem();
						}						
						// The daily field names are tested first, so a tag inside an hour element
						// only reaches the hourly block when it matches none of the daily names,
						// as HourTime and the other Hour-prefixed tags do.
						if (inItem) {
							if (startTag.equals("ImageURL")) {
								item.setImageURL(getParseString(xpp.nextText()));
							}
							//date string
							else if (startTag.equals("DateString")) {
								item.setDateString(getParseString(xpp.nextText()));
							}
							//conditions
							else if (startTag.equals("Conditions")) {
								item.setConditions(getParseString(xpp.nextText()));
							}
							//rain chance
							else if (startTag.equals("RainChance")) {
								item.setRainChance(getParseString(xpp.nextText()));
							}
							//Temp max C / F
							else if (startTag.equals("TempMaxCelsius")) {								
								item.setTempMaxCelsius(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("TempMaxFahrenheit")) {
								item.setTempMaxFahrenheit(getParseString(xpp.nextText()));
							}
							//Temp min C / F
							else if (startTag.equals("TempMinCelsius")) {
								item.setTempMinCelsius(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("TempMinFahrenheit")) {
								item.setTempMinFahrenheit(getParseString(xpp.nextText()));
							}
							// wind
							else if (startTag.equals("MaxWindMPH")) {
								item.setMaxWindMPH(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("MaxWindDir")) {
								item.setMaxWindDir(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("MaxWindDeg")) {
								item.setMaxWindDeg(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("AveWindMPH")) {
								item.setAveWindMPH(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("AveWindDir")) {
								item.setAveWindDir(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("AveWindDeg")) {
								item.setAveWindDeg(getParseString(xpp.nextText()));
							}
							// sunrise/sunset
							else if (startTag.equals("Sunrise")) {
								item.setSunrise(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("Sunset")) {
								item.setSunset(getParseString(xpp.nextText()));
							}
							//Day and night
							else if (startTag.equals("DayImage")) {
								item.setDayImage(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("DayText")) {
								item.setDayText(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("NightImage")) {
								item.setNightImage(getParseString(xpp.nextText()));
							}
							else if (startTag.equals("NightText")) {
								item.setNightText(getParseString(xpp.nextText()));
							}
							//hourly forecast
							else if (startTag.equals(TAG_HOUR)) {
								inHourItem = true;
								hourItem = new WeatherHourlyForecastItem();
							}
							if (inHourItem) {
								//hour time, image and conditions
								if (startTag.equals("HourTime")) {
									hourItem.setHourTime(getParseString(xpp.nextText()));
								}
								else if (startTag.equals("HourImage")) {
									hourItem.setHourImage(getParseString(xpp.nextText()));
								}
								else if (startTag.equals("HourConditions")) {
									hourItem.setHourConditions(getParseString(xpp.nextText()));
								}
								// hour temp
								else if (startTag.equals("HourTempCelsius")) {
									hourItem.setHourTempCelsius(getParseString(xpp.nextText()));
								}
								else if (startTag.equals("HourTempFahrenheit")) {
									hourItem.setHourTempFahrenheit(getParseString(xpp.nextText()));
								}
								// hour wind
								else if (startTag.equals("HourWindMPH")) {
									hourItem.setHourWindMPH(getParseString(xpp.nextText()));
								}
								else if (startTag.equals("HourWindDir")) {
									hourItem.setHourWindDir(getParseString(xpp.nextText()));
								}
								else if (startTag.equals("HourWindDeg")) {
									hourItem.setHourWindDeg(getParseString(xpp.nextText()));
								}			
							}							
						}						
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();

					//found the end tag for the hour tag
					if (endTag.equals(TAG_HOUR)) {											
						// An hour element must sit inside an itemTag element, or item is still
						// null when the list is attached below and the exception is logged and
						// rethrown by the general catch. Attaching after every hour is harmless
						// because it is the same list for the whole open day.
						hourItems.add(hourItem);
						inHourItem = false;
						//make sure the hourly forecast is attached to the main item		
						item.setWeatherHourlyForecastItem(hourItems);
					}
					
					//found the end tag for the section tag
					if (endTag.equals(itemTag)) {											
						items.add(item);
						// A fresh list is made so the next day's hours are not added to the list
						// just given to the finished item. For example, two days holding two and
						// one hour elements give two items whose hour lists hold two and one
						// entries.
						hourItems = new ArrayList<WeatherHourlyForecastItem>();
						hourItems.clear();
						inItem = false;
					}
				}

				//step to the next event
				eventType = xpp.next();
			}


		}catch (XmlPullParserException xpe){
			Log.e(TAG, "XmlPullParserException Error: "+xpe.getMessage());
			// An exception thrown from one catch clause is not caught by the later clauses, so
			// callers see MalformedXMLException or GeneralIOException here, and any other
			// exception unchanged.
			throw new MalformedXMLException(xpe);
		} catch (IOException ioe){
			Log.e(TAG, "IOException Error: "+ioe.getMessage());
			throw new GeneralIOException(ioe);
		} catch (Exception e) {
			Log.e(TAG, "General Error: "+e.getMessage());
			throw e;
		}

		//return the parsed daily forecasts
		return items;
	}

}
