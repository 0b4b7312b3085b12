/*
 * Reads a news XML string into a list of Article objects, filling title, page content, image and
 * publish date from leaf elements named in TAGS_GET_NEWS. Each Article start tag creates a fresh
 * article that later leaf text writes into, and the article is appended at its Article end tag.
 * Text is stored exactly as nextText returns it, and the publish date is parsed with the local
 * two-digit-year format.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Article;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetNewsTypeRUKParser extends BaseParser {
    
    public static final String TAG = "GetNewsTypeRUKParser";

    public String startTag = "";
    public String endTag = "";
    public String text = "";

    public String currentTag = null;
    
    /**
     * SimpleDateFormat resolves two-digit years to within 80 years before and 20 after this
     * instance's creation; it is not thread-safe, so one instance should not parse on two threads
     * at once.
     */
    DateFormat df = new SimpleDateFormat("dd/MM/yy");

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

                    // Article is matched before the tag set, so it only opens a new article; other
                    // handled leaf tags write into the article opened most recently.
                    if (startTag.equals("Article")) {
                        article = new Article();
                    } else if (TAGS_GET_NEWS.contains(startTag)) {

                        currentTag = startTag;

                        // Grouped setting of tags as they're all simple
                        if (articleList != null && currentTag != null) {
                            if (currentTag.equals("Title")) {
                                article.setTitle(xpp.nextText());
                            } else if (currentTag.equals("PageContent")) {
                                article.setPageContent(xpp.nextText());
                            } else if (currentTag.equals("Image")) {
                                article.setImage(xpp.nextText());
                            } else if (currentTag.equals("DatePublished")) {
                                // nextText runs before parse, so even when the date fails the
                                // parser already sits on the leaf's end tag; the error is logged,
                                // the date stays unset and parsing goes on.
                                try {
                                    article.setDatePublished(df.parse(xpp.nextText()));
                                } catch (ParseException e) {
                                    Log.e(TAG, "Error parsing article date: " + e.toString());
                                }
                            }
                        }
                    }

                    // END OF TAG
                } else if (eventType == XmlPullParser.END_TAG) {
                    endTag = xpp.getName();
                    // Always reset current tag to allow us to get the correct behaviour
                    // for the next tag
                    currentTag = null;

                    if (endTag.equals("Article")) {
                        articleList.add(article);
                    }
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException xppe) {
            // Parser and I/O errors are logged and wrapped in the app's exception types; anything
            // else is logged and rethrown as is.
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
