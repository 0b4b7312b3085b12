/*
 * Turns a news XML string into a list of Article objects. Each Article start tag creates a new
 * article. Leaf elements named in TAGS_GET_NEWS fill its fields through getParseString, or
 * getParsedDate for the publish date, and the article is appended when its end tag is seen. Parser
 * and I/O failures are logged and wrapped, and other exceptions are logged and rethrown.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Article;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetNewsTypeChromaParser extends BaseParser {
    
    public static final String TAG = "GetNewsTypeChromaParser";

    public String startTag = "";
    public String endTag = "";
    public String text = "";

    public String currentTag = null;
    
    DateFormat df = new SimpleDateFormat("dd/MM/yy");
    
    /**
     * Parses the news XML into a list of articles.
     */
    public List<Article> parseNews(String file) throws Exception {

        List<Article> articleList = new LinkedList<Article>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(file));

            int eventType = xpp.getEventType();
            Article article = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    startTag = xpp.getName();

                    // Article is tested before the tag set, so it only opens a new article and
                    // never sets currentTag; leaf tags then write into the article opened most
                    // recently.
                    if (startTag.equals("Article")) {
                        article = new Article();
                    } else if (TAGS_GET_NEWS.contains(startTag)) {

                        currentTag = startTag;

                        // Grouped setting of tags as they're all simple
                        if (articleList != null && currentTag != null) {
                            if (startTag.equals("Title")) {                              
                                String title = getParseString(xpp.nextText());
                                article.setTitle(title);
                            } else if (startTag.equals("Subtitle")) {
                                String subTitle = getParseString(xpp.nextText());
                                article.setSubTitle(subTitle);
                            } else if (startTag.equals("PageContent")) {
                               // PageContent and Description both write the page content, so when
                               // an article has both, whichever comes later in the document wins.
                               String pageContent = getParseString(xpp.nextText());
                               article.setPageContent(pageContent);
                            } else if (startTag.equals("Description")) {  // Description is stored as the page content
                                String pageContent = getParseString(xpp.nextText());
                                article.setPageContent(pageContent);
                            } else if (startTag.equals("Image")) {
                            	String image = getParseString(xpp.nextText());
                            	article.setImage(image);

                            	try {
                                	// Inserts thumb_ after every uploads/ in the image path, for
                                	// example images/uploads/pic.jpg becomes
                                	// images/uploads/thumb_pic.jpg. The pattern holds no regex
                                	// metacharacters, so replaceAll acts as a plain text
                                	// replacement. Any exception here is logged and only leaves
                                	// the thumbnail unset.
                                	String thumbnail = article.getImage().replaceAll("uploads/", "uploads/thumb_");
                                	
                                	if (thumbnail != null) {
                                		article.setThumbnail(thumbnail);
                                	}
                                	
                                	
                                } catch (Exception e) {
                                	Log.e(TAG, "Error formatting thumbnail link: " + e.toString());
                                }
                            	
                            } else if (startTag.equals("DatePublished")) {
                            	
                               // Date conversion is left to getParsedDate with dateFormatStandard;
                               // this method has no catch of its own for a bad date.
                               article.setDatePublished(getParsedDate(xpp.nextText(), dateFormatStandard));
                            }
                        }
                    }

                    // END OF TAG
                } else if (eventType == XmlPullParser.END_TAG) {
                    endTag = xpp.getName();
                    // Always reset current tag to allow us to get the correct
                    // behaviour
                    // for the next tag
                    currentTag = null;

                    if (endTag.equals("Article")) {
                    	// Only Article end tags arrive here for handled leaves, since nextText
                    	// already consumed their end tags and the loop's next call steps past
                    	// them.
                    	articleList.add(article);
                    }
                }
                eventType = xpp.next();
            }
            
        } catch (XmlPullParserException xppe) {
        	
        	// XML and I/O failures are logged and wrapped in the app's exception types; any other
        	// exception is logged and rethrown unchanged.
        	Log.e(TAG, "XmlPullParserException Error: " + xppe.getMessage());
            throw new MalformedXMLException(xppe);
            
        } catch (IOException ioe) {
        	
        	Log.e(TAG, "IOException Error: " + ioe.getMessage());
            throw new GeneralIOException(ioe);
            
        } catch (Exception e) {
        	
            Log.e(TAG, "General Error: " + e.getMessage());
            throw e;
        }

        return articleList;
    }
    
}
