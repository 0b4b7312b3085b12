package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.KeywordItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Collects the text of every element named itemTag as a keyword, in document order.
 */
public class KeywordParser extends BaseParser {

	public final static String TAG = "KeywordParser";    
	public String startTag="", endTag="", text="", currentTag=null;

	public List<KeywordItem> parseContent(String xmlMessageIn, String itemTag) throws Exception{

		// The list stays empty if no tag matches. Duplicate keywords are kept.
		List<KeywordItem> items = new LinkedList<KeywordItem>();   
		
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
												
						//each matching tag holds one keyword
						if (startTag.equals(itemTag)) {
							KeywordItem item = new KeywordItem();
							item.setKeyword(getParseString(xpp.nextText()));
							items.add(item);
						}						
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

		// The list is returned only after the whole document has parsed. Any failure throws
		// instead.
		return items;
	}

}
