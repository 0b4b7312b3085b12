/*
 * Turns a meetings XML string into a list of Meeting objects. Each meeting holds its Course, with
 * CourseImage entries, and its Race list, and a race may carry a Winner with Horse, Jockey and
 * Trainer. One pull-parser loop walks the events. A start tag named in TAGS_GET_MEETINGS either
 * creates the matching object and raises an in-flag, or, for a leaf element, reads its text into
 * the open object with the highest-priority flag. End tags clear the flags and attach finished
 * objects to their parents, and a Meeting joins the result only at its end tag.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.object.CourseImage;
import com.garleria.racecourses.android.base.object.Horse;
import com.garleria.racecourses.android.base.object.Jockey;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.Trainer;
import com.garleria.racecourses.android.base.object.Winner;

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

/**
 * Per-call parse state and the SimpleDateFormat objects live on the instance, and SimpleDateFormat
 * is not thread-safe, so one instance should not run parseMeetings on two threads at once.
 */
public class GetMeetingsParser extends BaseParser {
    
    public static final String TAG = "GetMeetingsParser";

    /**
     * These belong to the instance, so parses on separate instances do not overwrite them.
     */
    public String startTag = "";
    /**
     * Set from every START_TAG and END_TAG event in turn, so after parseMeetings returns they hold
     * the last tag names seen.
     */
    public String endTag = "";
    public String text = "";

    /**
     * Set only for names in TAGS_GET_MEETINGS and cleared at every start and end tag, so text is
     * read only for handled elements.
     */
    public String currentTag = null;
    
    /**
     * Race Date values carry a time to the second; an unparseable one is logged and skipped.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Meeting Date values are day-only.
     */
    DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Produces the header text with full day name and short month name; SimpleDateFormat uses the
     * default locale, so these words follow the device language.
     */
    DateFormat dfMeetings = new SimpleDateFormat("EEEE dd MMM yyyy");

    /**
     * Header text of the previously finished meeting. It is not cleared when a call starts, so it
     * carries over between calls on the same instance.
     */
    String dateHeader = "";

    
    /**
     * Parses the meetings XML into a list of meetings with their courses and races.
     */
    public List<Meeting> parseMeetings(String file) throws Exception {

        // raceList and courseImageList are replaced with fresh lists at each Meeting and Course
        // start, so each parent receives only its own children.
        List<Meeting> meetingList = new LinkedList<Meeting>();
        List<CourseImage> courseImageList = new LinkedList<CourseImage>();
        List<Race> raceList = new LinkedList<Race>();

        try {
            
            // Objects under construction: each is replaced when its start tag appears and handed
            // to its parent when its end tag appears.
            Course course = null;
            CourseImage courseImage = null;
            Meeting meeting = null;
            Winner winner = null;
            Horse horse = null;
            Trainer trainer = null;
            Jockey jockey = null;
            Race race = null;

            boolean breakNow = false;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            
            XmlPullParser xpp = factory.newPullParser();
            
            // Booleans
            boolean inCourse = false;
            // These flags record which containers enclose the current tag; the order in which they
            // are tested below decides who owns a shared leaf name such as Name or Date.
            boolean inCourseImage = false;
            boolean inRace = false;
            boolean inWinner = false;
            boolean inHorse = false;
            boolean inJockey = false;
            boolean inTrainer = false;
            
            xpp.setInput(new StringReader(file));

            // The loop relies on nextText leaving the parser on the leaf's END_TAG; the xpp.next
            // at the bottom then steps past it, so leaf end tags never reach the END_TAG branch.
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    startTag = xpp.getName();

                    // Allow us to determine which objects
                    // need data populated
                    currentTag = null;

                    // Names outside TAGS_GET_MEETINGS leave currentTag null and their text is
                    // skipped, though their child elements are still visited.
                    if (TAGS_GET_MEETINGS.contains(startTag)) {
                        currentTag = startTag;

                    	if (startTag.equals("Meeting")) {
                            // Replacing raceList here keeps the previous meeting's races out of
                            // this one; the id is read by getIdTag while the parser is still on
                            // the start tag.
                            meeting = new Meeting();
                            // Create a new list of races
                            raceList = new LinkedList<Race>();
                            meeting.setId(getIdTag(xpp));
                    	} else if (startTag.equals("Race")) {
                            currentTag = "Race";
                            race = new Race();
                            inRace = true;
                            race.setId(getIdTag(xpp));
                        } else if (startTag.equals("Course")) {
                            currentTag = "Course";
                            course = new Course();                          
                            inCourse = true;
                            course.setId(getIdTag(xpp));
                            // Images collected from here on are attached to this course at the
                            // Course end tag.
                            courseImageList = new LinkedList<CourseImage>();
                        } else if (startTag.equals("CourseImage")) {
                            currentTag = "CourseImage";
                            courseImage = new CourseImage();
                            inCourseImage = true;
                        } else if (startTag.equals("Winner")) {
                            currentTag = "Winner";
                            winner = new Winner();
                            inWinner = true;
                        } else if (startTag.equals("Jockey")) {
                            currentTag = "Jockey";
                            jockey = new Jockey();
                            inJockey = true;
                        } else if (startTag.equals("Horse")) {
                            currentTag = "Horse";
                            horse = new Horse();
                            inHorse = true;
                        } else if (startTag.equals("Trainer")) {
                            currentTag = "Trainer";
                            trainer = new Trainer();
                            inTrainer = true;
                        }
                    	
                        // Leaf text is routed by precedence: Horse, Jockey, Trainer, then Winner,
                        // CourseImage, Course, Race, and otherwise the meeting. So a Name inside
                        // Horse goes to the horse even within Winner and Race, and a Date goes to
                        // the race while inRace is set but to the meeting otherwise. Container
                        // tags also pass through here but match no leaf name.
                        if (inHorse) {
                            if (currentTag.equals("Name")) {
                                horse.setName(xpp.nextText());
                            }
                       } else if (inJockey) {
                           if (currentTag.equals("Name")) {
                               jockey.setName(xpp.nextText());
                           }
                       } else if (inTrainer) {
                           if (currentTag.equals("Name")) {
                               trainer.setName(xpp.nextText());
                           }
                        } else if (inWinner) {
                            if (currentTag.equals("Cloth")) {
                                winner.setCloth(xpp.nextText());
                            } else if (currentTag.equals("SilkDescription")) {
                                winner.setSilkDescription(xpp.nextText());
                            } else if (currentTag.equals("SilkImage")) {
                                winner.setSilkImage(xpp.nextText());
                            } else if (currentTag.equals("WinningDistances")) {
                                winner.setWinningDistances(xpp.nextText());
                            }
                        } else if (inCourseImage) {
                            if (currentTag.equals("RaceType")) {
                                courseImage.setRaceType(xpp.nextText());
                            } else if (currentTag.equals("Size")) {
                                courseImage.setSize(xpp.nextText());
                            } else if (currentTag.equals("Filename")) {
                                courseImage.setFilename(xpp.nextText());
                            } else if (currentTag.equals("Width")) {
                                courseImage.setWidth(xpp.nextText());
                            } else if (currentTag.equals("Height")) {
                                courseImage.setHeight(xpp.nextText());
                            }
                        } else if (inCourse) {
                            if (currentTag.equals("Name")) {
                                course.setName(xpp.nextText());
                            } else if (currentTag.equals("CountryCode")) {
                                course.setCountryCode(xpp.nextText());
                            } else if (currentTag.equals("CountryName")) {
                                course.setCountryName(xpp.nextText());
                            } else if (currentTag.equals("Information")) {
                                course.setInformation(xpp.nextText());
                            }
                       } else if (inRace) {
                            if (currentTag.equals("Revision")) {
                                race.setRevision(xpp.nextText());
                            } else if (currentTag.equals("Date")) {
                                // nextText has already consumed the text when parse fails, so the
                                // race date stays unset and parsing simply continues.
                                try {
                                    race.setDate(df.parse(xpp.nextText()));
                                } catch (ParseException e) {
                                    Log.e(TAG, "Error parsing date: "
                                            + e.toString());
                                }
                            } else if (currentTag.equals("Status")) {
                                race.setStatus(xpp.nextText());
                            } else if (currentTag.equals("Title")) {
                                race.setTitle(xpp.nextText());
                            } else if (currentTag.equals("TrackType")) {
                                race.setTrackType(xpp.nextText());
                            } else if (currentTag.equals("Runners")) {
                                race.setRunners(xpp.nextText());
                            } else if (currentTag.equals("Class")) {
                                race.setRaceClass(xpp.nextText());
                            } else if (currentTag.equals("PrizeMoney")) {
                                race.setPrizeMoney(xpp.nextText());
                            } else if (currentTag.equals("Eligibility")) {
                                race.setEligibility(xpp.nextText());
                            } else if (currentTag.equals("GoingBrief")) {
                                race.setGoingBrief(xpp.nextText());
                            } else if (currentTag.equals("DistanceText")) {
                                race.setDistanceText(xpp.nextText());
                            }
                        } else {
                            if (currentTag.equals("Revision")) {
                                meeting.setRevision(xpp.nextText());
                            } else if (currentTag.equals("Abandoned")) {
                                meeting.setAbandoned(xpp.nextText());
                            } else if (currentTag.equals("Date")) {
                                // Unlike the race date, a ParseException here is not caught in
                                // place; it reaches the general catch below and the whole call
                                // fails.
                                meeting.setDate(df2.parse(xpp.nextText()));
                            }
                        }
                    }

                    // REJECTS
                    if (currentTag == null) {
                        eventType = xpp.next();
                        continue;
                    }

                    // END OF TAG
                } else if (eventType == XmlPullParser.END_TAG) {
                    endTag = xpp.getName();
                    // Always reset current tag to allow us to get the correct
                    // behaviour
                    // for the next tag
                    currentTag = null;

                    // Reset the bool switches and attach each finished
                    // object to its parent.
                    if (inRace && endTag.equals("Race")) {
                        // A race is added only at its own end tag, after any Winner inside it has
                        // already been attached at the Winner end tag.
                        raceList.add(race);
                        inRace = false;
                    }

                    if (inCourseImage && endTag.equals("CourseImage")) {
                        courseImageList.add(courseImage);
                        inCourseImage = false;
                    }

                    // Matched on the name alone, without checking inCourse; the image list
                    // collected since the Course start is attached.
                    if (endTag.equals("Course")) {
                        course.setCourseImageList(courseImageList);
                        inCourse = false;
                    }

                    if (endTag.equals("Meeting")) {
                        meeting.setRaceList(raceList);
                        meeting.setCourse(course);

                        // Check if this is a new date header or the same as the previous.
                        String date = dfMeetings.format(meeting.getDate());
                        
                        // Only the first meeting of each day gets a header. Two consecutive
                        // meetings on the same day give the first a header and the second none,
                        // and a following meeting on a new day starts a new header because
                        // dateHeader is updated after every meeting.
                        if (!date.equals(dateHeader)) {
                        	meeting.setHeaderDateText(date);
                        }
                        
                        dateHeader = date;
                        
                        meetingList.add(meeting);
                    }

                    if (endTag.equals("Winner")) {
                        race.setWinner(winner);
                        inWinner = false;
                    }

                    // Horse, Trainer and Jockey attach to whichever Winner was opened most
                    // recently.
                    if (endTag.equals("Horse")) {
                        winner.setHorse(horse);
                        inHorse = false;
                    }

                    if (endTag.equals("Trainer")) {
                        winner.setTrainer(trainer);
                        inTrainer = false;
                    }

                    if (endTag.equals("Jockey")) {
                        winner.setJockey(jockey);
                        inJockey = false;
                    }
                }

                if (breakNow) {
                    return meetingList;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            
            // XML and I/O failures are logged and wrapped in the app's own exception types;
            // anything else, such as a meeting-date ParseException, is logged and rethrown
            // unchanged.
            Log.e(TAG, "XmlPullParserException Error: " + e.getMessage());
            throw new MalformedXMLException(e);
            
        } catch (IOException e) {
            
            Log.e(TAG, "IOException Error: " + e.getMessage());
            throw new GeneralIOException(e);
            
        } catch (Exception e) {
            
            Log.e(TAG, "General Error: " + e.getMessage());
            throw e;
        }

        return meetingList;
    }
}
