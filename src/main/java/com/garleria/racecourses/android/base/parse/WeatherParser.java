/*
 * Holds the element and attribute names of a weather XML response, three shared date formats, and
 * static helpers that turn raw text into typed values. Each helper catches any exception from its
 * conversion, logs it under TAG and returns a fallback (the current date, 0, an empty string or
 * false), so callers get a value instead of a parse failure. Constructing an instance fills the
 * static weather tag list, which is null until then.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WeatherParser {
	
	public static final String TAG = "WeatherParser";
		
	/**
	 * Static and reassigned by every constructor call, so all readers share the latest list; it
	 * stays null until the first WeatherParser is created.
	 */
	public static List<String> TAGS_GET_WEATHER = null;
	public static List<String> TAGS_GET_MEETINGS = null;
	
	public  static final String TAG_RESPONSE = "Response";
	public  static final String TAG_GOING = "Going";
	public  static final String ID_TAG = "id";
	
	public static final String TAG_DATE = "DateString";
	public static final String TAG_CONDITIONS = "Conditions";
	public static final String TAG_RAINCHANCE = "RainChance";
	public static final String TAG_TEMPMAXCELSIUS = "TempMaxCelsius";
	public static final String TAG_TEMPMAXFAHRENHEIT = "TempMaxFahrenheit";
	public static final String TAG_TEMPMINCELSIUS = "TempMinCelsius";
	public static final String TAG_TEMPMINFAHRENHEIT = "TempMinFahrenheit";
	public static final String TAG_MAXWINDMPH = "MaxWindMPH";
	public static final String TAG_MAXWINDDIR = "MaxWindDir";
	public static final String TAG_MAXWINDDEG = "MaxWindDeg";
	public static final String TAG_AVEWINDMPH = "AveWindMPH";
	public static final String TAG_AVEWINDDIR = "AveWindDir";
	public static final String TAG_AVEWINDDEG = "AveWindDeg";
	public static final String TAG_SUNRISE = "Sunrise";
	public static final String TAG_SUNSET = "Sunset";
	public static final String TAG_DAYIMAGE = "DayImage";
	public static final String TAG_DAYTEXT = "DayText";
	public static final String TAG_NIGHTIMAGE = "NightImage";
	public static final String TAG_NIGHTTEXT = "NightText";
	

	
	
	public static final String TAG_HOURLY ="Hourly";
	public static final String TAG_HOUR ="Hour";
	public static final String TAG_HOURTIME ="HourTime";
	public static final String TAG_HOURCONDITIONS ="HourConditions";
	public static final String TAG_HOURIMAGE ="HourImage";
	public static final String TAG_HOURTEMPFAHRENHEIT ="HourTempFahrenheit";
	public static final String TAG_HOURTEMPCELSIUS ="HourTempCelsius";
	public static final String TAG_HOURWINDMPH ="HourWindMPH";
	public static final String TAG_HOURWINDDIR ="HourWindDir";
	public static final String TAG_HOURWINDDEG ="HourWindDeg";
	
	public static final String TAG_IMAGEURL ="ImageURL";
	
	/**
	 * Shared instances passed as the dateFormat argument of the helpers below; for example
	 * "yyyy-MM-dd" reads "2012-05-03" as midnight of that day in the default time zone.
	 */
	public static DateFormat dateFormatStandard = new SimpleDateFormat("yyyy-MM-dd");
	public static DateFormat dateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static DateFormat dateFormatNews = new SimpleDateFormat("dd/MM/yy");
	
	public WeatherParser() {
		TAGS_GET_WEATHER = new ArrayList<String>();
	
		String [] weatherArray =  {TAG_DATE, TAG_CONDITIONS, TAG_RAINCHANCE, TAG_TEMPMAXCELSIUS, TAG_TEMPMAXFAHRENHEIT,
			TAG_TEMPMINCELSIUS, TAG_TEMPMINFAHRENHEIT, TAG_MAXWINDMPH, TAG_MAXWINDDIR, TAG_MAXWINDDEG, 
			TAG_AVEWINDMPH, TAG_AVEWINDDIR, TAG_AVEWINDDEG, TAG_SUNRISE, TAG_SUNSET, TAG_DAYIMAGE, TAG_DAYTEXT, 
			TAG_NIGHTIMAGE, TAG_NIGHTTEXT }; 
		
		// Arrays.asList returns a fixed-size list backed by weatherArray, so calling add or remove
		// on TAGS_GET_WEATHER throws UnsupportedOperationException.
		TAGS_GET_WEATHER = Arrays.asList(weatherArray);
	}
	
	
	
	/**
	 * Scans every attribute of the current element and keeps the value of the last one named "id";
	 * returns "" when there is none.
	 */
	static String getIdTag(XmlPullParser xpp) {
		String ret="";
		for (int i=0; i<xpp.getAttributeCount(); i++) {
			if (xpp.getAttributeName(i)!=null && xpp.getAttributeName(i).equals(ID_TAG)) {
				ret = xpp.getAttributeValue(i);
			}
		}
	
		return ret;
	}
	
	/**
	 * Text the format cannot read, or null, yields the current time rather than null; for example
	 * "03/05/12" with dateFormatStandard fails at the first "/" and returns now.
	 */
	public static Date getParsedDate(String date, DateFormat dateFormat) {
		Date d = null;
		try {
			d = dateFormat.parse(date);
		} catch (Exception e) {
			Log.e(TAG, "Cannot parse Date: "+e.toString());
			d = new Date();
		}
		return d;
	}
	
	/**
	 * Returns "" when formatting throws, as it does for a null date.
	 */
	public static String getFormattedDate(Date date, DateFormat dateFormat) {
		String d = "";
		try {
			d = dateFormat.format(date);
		} catch (Exception e) {
			Log.e(TAG, "Cannot format Date to String: "+e.toString());
		}
		return d;
	}
	
	/**
	 * parseInt does not trim, so " 42", "4.2", "abc" and null all give 0, while "42" gives 42.
	 */
	public static Integer getParsedInteger(String input) {
		Integer i = null;
		try {
			i = Integer.parseInt(input);
		} catch (Exception e) {
			Log.e(TAG, "Cannot parse Integer: "+e.toString());
			i = new Integer(0);
		}
		return i;
	}
	
	/**
	 * Trims surrounding whitespace; a null input makes trim throw, which is caught, so the result
	 * is "".
	 */
	public static String getParseString(String input) {
		String i = "";
		
		try {
			i = input.trim();
			
		} catch (Exception e) {
			Log.e(TAG, "Cannot parse String: "+e.toString());
		}
		return i;
	}
	
	/**
	 * Float.parseFloat ignores surrounding whitespace, so " 1.5 " gives 1.5; null or non-numeric
	 * text gives 0.
	 */
	public static Float getParsedFloat(String input) {
		Float f = null;
		try {
			f = Float.parseFloat(input);
		} catch (Exception e) {
			Log.e(TAG, "Cannot parse Float: "+e.toString());
			f = new Float(0);
		}
		return f;
	}

	
	
	/**
	 * True only for text that parses to the integer 1, or that trims to "y" in either case. If the
	 * first check fails or throws, control falls through to the second, so "1" and " Y" are true
	 * while "0", "2", "yes" and null are false.
	 */
	public static boolean getParsedBoolean(String input) {
		try {
			int i = Integer.parseInt(input);
			if (i==1) return true;
		} catch (Exception e) {
			
		}
		try {
			String s = input.trim();
			if (s.equalsIgnoreCase("y")) return true;
			
		} catch (Exception e) {
			
		}
		return false;
	}
}
