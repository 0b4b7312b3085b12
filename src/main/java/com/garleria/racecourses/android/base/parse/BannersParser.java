/*
 * Turns an XML string into a list of Banner objects with a pull parser, walking events until the
 * end of the document. A Banner start tag opens a new object, and its Title, Image, Url and
 * Content children fill it with their text passed through getParseString. The closing Banner tag
 * adds that object to the list. Pull-parser and read errors are logged and rethrown as the
 * package's own exception types.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Banner;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BannersParser extends BaseParser {

	public static final String TAG = "BannersParser";
	
	/**
	 * These fields belong to the instance, so two parses running at once on separate instances
	 * keep their own tag names.
	 */
	public String startTag = "";
	public String endTag = "";
	public String text = "";
	public String currentTag = null;
	
	public BannersParser() {
		
	}
	
	/**
	 * @param xml
	 * @return List object containing all the banners
	 * @throws Exception
	 * XMLPullParser reads the XML from the response object and fetches the Banners from the XML document
	 */
	public List<Banner> parseBanners(String xml) throws Exception {

		// A LinkedList keeps banners in document order; XML without Banner elements yields an
		// empty list.
		List<Banner> banners = new LinkedList<Banner>();
		Banner banner = null;
		boolean inBanner = false;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xml));

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					startTag = xpp.getName();
					if (startTag != null) {
						// Each Banner start tag replaces the previous object, and inBanner stays
						// false until the first one, so Title or Url tags before it are ignored.
						if (startTag.equals("Banner")) {
							inBanner = true;
							banner = new Banner();
						}
						if (inBanner) {
							if (startTag.equals("Title")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the next() call below moves past that element.
								banner.setTitle(getParseString(xpp.nextText()));
							} else  if (startTag.equals("Image")) {
								banner.setImage(getParseString(xpp.nextText()));
							} else  if (startTag.equals("Url")) {
								banner.setUrl(getParseString(xpp.nextText()));
							} else  if (startTag.equals("Content")) {
								banner.setContent(getParseString(xpp.nextText()));
							} 
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();
					// Adding on close and then clearing inBanner keeps later child tags from
					// writing into a banner already in the list.
					if (endTag.equals("Banner")) {
						banners.add(banner);
						inBanner = false;
					} 
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException ex) {
			Log.e(TAG, "XmlPullParserException Error: " + ex.getMessage());
			throw new MalformedXMLException(ex);
		} catch (IOException ex) {
			Log.e(TAG, "IOException Error: " + ex.getMessage());
			throw new GeneralIOException(ex);
		} catch (Exception ex) {
			Log.e(TAG, "General Error: " + ex.getMessage());
			throw ex;
		}

		return banners;
	}

}
