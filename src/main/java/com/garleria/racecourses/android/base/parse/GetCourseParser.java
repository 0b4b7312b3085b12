/*
 * Builds one Course from an XML document by pulling events. A Course element starts the course and
 * its image list. Each CourseImage collects race type, size, filename and dimensions, and its end
 * tag adds it to the list. Size works with the Filename after it through the instance flags, so
 * filenames of certain sizes become course-level images. When Course ends, the image list is
 * attached and a header letter is set if the name's initial differs from the last one this
 * instance saw.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.object.CourseImage;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetCourseParser extends BaseParser
{
	public static final String TAG = "GetCourseParser";

	public String startTag = "";
	public String endTag = "";
	public String text = "";
	public String currentTag = null;
	
	/**
	 * These flags link a Size tag to the following Filename tag. A flag left set when no Filename
	 * follows carries into the next image, or the next parse on the same instance.
	 */
	public boolean foundThumbnail = false;
	public boolean foundLargeImage = false;
	public boolean foundMediumImage = false;
	public boolean foundSmallImage = false;

	/**
	 * Holds the initial of the last course this instance finished and keeps it between calls. For
	 * example, parsing "Ascot", "Aintree" and "Bath" in turn sets header text "A", then none, then
	 * "B". The comparison is case-sensitive.
	 */
	String letterHeader = "";

	/**
	 * Returns the course built from the last Course element, or null when the document has none.
	 */
	public  Course parseCourse(String streamString) throws Exception
	{
		Course course = null;
		List<CourseImage> courseImageList = new LinkedList<CourseImage>();
		CourseImage courseImage = null;

		boolean breakNow = false;
		boolean inCourseImage = false;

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
				if (breakNow)
				{
					break;
				}
				
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					startTag = parser.getName();
					// Cleared on every start tag so that a tag outside TAGS_GET_COURSES is caught
					// as unhandled by the check further down.
					currentTag = null;
					
					if (TAGS_GET_COURSES.contains(startTag))
					{
						currentTag = startTag;
						
						if (startTag.equals("Course"))
						{
							course = new Course();
							courseImageList = new LinkedList<CourseImage>();
							// The id is read while the parser still sits on the Course start tag.
							course.setId(getIdTag(parser));
						} 
						else if (startTag.equals("CourseImage"))
						{
							currentTag = "CourseImage";
							courseImage = new CourseImage();
							inCourseImage = true;
						} 
						
						// currentTag is non-null here because this block runs only for tags in
						// TAGS_GET_COURSES. These four course fields are read whether or not a
						// CourseImage is open.
						if (currentTag.equals("Name"))
						{
							course.setName(parser.nextText());
						} 
						else if (currentTag.equals("CountryCode"))
						{
							course.setCountryCode(parser.nextText());
						} 
						else if (currentTag.equals("CountryName"))
						{
							course.setCountryName(parser.nextText());
						} 
						else if (currentTag.equals("Information"))
						{
							course.setInformation(parser.nextText());
						} 
						
						if (inCourseImage)
						{
							if (currentTag.equals("RaceType"))
							{
								String raceType = parser.nextText();
								courseImage.setRaceType(raceType);
							} 
							else if (currentTag.equals("Size"))
							{
								String size = parser.nextText();
								courseImage.setSize(size);
								
								// Each size sets one flag that the next Filename consumes. Sizes
								// other than thumb, large, medium and small set no flag, so their
								// filename goes only to the CourseImage.
								if (size.equals("thumb"))
								{
									foundThumbnail = true;
								}
								
								if (size.equals("large"))
								{
									foundLargeImage = true;
								}
								
								if (size.equals("medium"))
								{
									foundMediumImage = true;
								}
								
								if (size.equals("small"))
								{
									foundSmallImage = true;
								}
								
							} 
							else if (currentTag.equals("Filename"))
							{
								String text = parser.nextText();
								courseImage.setFilename(text);
								
								if (foundThumbnail)
								{
									course.setCourseThumbnail(text);
									
									foundThumbnail = false;
								}
								
								if (foundLargeImage)
								{
									course.setCourseLargeImage(text);
									
									foundLargeImage = false;
								}
								
								if (foundMediumImage)
								{
									// Medium images are promoted only for the "flat" race type,
									// using the RaceType already set on this image. For example,
									// Size "medium" with RaceType "jump" leaves the course's
									// medium image unchanged but still clears the flag.
									if (courseImage.getRaceType().equals("flat"))
									{
										course.setCourseMediumImage(text);
									} 
									
									foundMediumImage = false;
								}
								
								if (foundSmallImage)
								{
									course.setCourseSmallImage(text);
									
									foundSmallImage = false;
								}
								
							} 
							else if (currentTag.equals("Width"))
							{
								courseImage.setWidth(parser.nextText());
							} 
							else if (currentTag.equals("Height"))
							{
								courseImage.setHeight(parser.nextText());
							}
						}
					}
					
					// Unhandled tag: move on and process the next event directly
					if (currentTag == null)
					{
						// Skipping here reaches parser.next() just as the break would, so
						// unhandled tags are simply passed over.
						eventType = parser.next();
						continue;
					}
					
					break;
					
				case XmlPullParser.END_TAG:
					endTag = parser.getName();
					currentTag = null;
					
					if (inCourseImage)
					{
						if (endTag.equals("CourseImage"))
						{
							// Images are added in document order, only when their end tag arrives
							// while inCourseImage is set.
							courseImageList.add(courseImage);
							inCourseImage = false;
						}
					}
					
					if (endTag.equals("Course"))
					{
						course.setCourseImageList(courseImageList);
						
						try
	        			{
	        				// An empty or null name throws inside this try. The error is logged,
	        				// and both letterHeader and the header text stay as they were.
	        				String tempLetter = course.getName().charAt(0) + "";
	        				
	        				if (!tempLetter.equals(letterHeader))
	        				{
	        					course.setHeaderText(tempLetter);
	        				}
	        				
	        				letterHeader = tempLetter;
	        			}
	        			catch (Exception e)
	        			{
	        				Log.e(TAG, "Error getting course initial: " + e.toString());
	        			}
					}
					
					break;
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
			// Any other exception is logged and rethrown unchanged.
			throw e;
		}

		return course;
	}
}
