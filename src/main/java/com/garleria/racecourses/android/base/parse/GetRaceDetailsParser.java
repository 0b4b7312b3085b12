package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Betting;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.object.CourseImage;
import com.garleria.racecourses.android.base.object.Expectation;
import com.garleria.racecourses.android.base.object.Horse;
import com.garleria.racecourses.android.base.object.HorseDetails;
import com.garleria.racecourses.android.base.object.Jockey;
import com.garleria.racecourses.android.base.object.NonRunner;
import com.garleria.racecourses.android.base.object.Predictor;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.object.Result;
import com.garleria.racecourses.android.base.object.Trainer;
import com.garleria.racecourses.android.base.object.Winner;
import com.garleria.racecourses.android.util.VerdictListSorter;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses the Race tag from the response of a GetRaceDetails call to build the various Race, RaceEntry, Winner, etc objects.
 */
public class GetRaceDetailsParser extends BaseParser {
	
	// Class identifier for logging
	public static final String TAG = "GetRaceDetailsParser";
	
	/**
	 * These hold the last start tag, end tag, text and current tag name. Each instance of this
	 * parser has its own.
	 */
	public String startTag = "";
	public String endTag = "";
	public String text = "";
	public String currentTag = null;
	
	/**
	 * Date text is read with this pattern and turned into a Date on the Race.
	 */
	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Takes in a GetRaceDetails response XML string and returns a fully-populated Race object
	 */
	public Race parseRaceDetails(String response) throws Exception {
		
		// Declare lists for sub-level objects contained within the other main objects
		List<CourseImage> courseImages = new LinkedList<CourseImage>();
		List<RaceEntry> raceEntries = new LinkedList<RaceEntry>();
		List<NonRunner> nonRunners = new LinkedList<NonRunner>();
		
		// Declare the main objects to do the parsing
		Race r = null;
		RaceEntry re = null;
		Course c = null;
		CourseImage ci = null;
		Betting b = null;
		NonRunner nr = null;
		Winner w = null;
		Expectation ex = null;
		Predictor p = null;
		Horse h = null;
		Result resu = null;
		Jockey j = null;
		Trainer t = null;
		HorseDetails hd = null;
		
		boolean done = false;

		try
		{	
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			
			// Below we build up each object as they start and add them to the list. 
			// In each main object, we handle the start and end of each tag individually.
			// Var names are based on first letters of the object.
			boolean in_course = false;
			boolean in_courseImage = false;
			boolean in_raceEntry = false;
			boolean in_expectation = false;
			boolean in_predictor = false;
			boolean in_horse = false;
			boolean in_betting = false;
			boolean in_winner = false;
			boolean in_nonRunner = false;
			boolean in_result = false;
			boolean in_jockey = false;
			boolean in_trainer = false;
			boolean in_horseDetails = false;
			
			// The whole response is parsed from memory, and events are pulled from the start of
			// the document.
			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				if(eventType == XmlPullParser.START_TAG) {
					
					startTag = xpp.getName();
					
					// Clear the globally held variables that store what object we are currently dealing with
					currentTag = null;
					
					// Check startTag and populate the appropriate main parent object
					if (TAGS_GET_RACE_DETAILS.contains(startTag)) {
						// We use the currentTag string to switch between which objects we are peforming the processing 
						currentTag = startTag;
						if (startTag.equals("Race")) {
							currentTag = "Race";
							
							// Each Race start tag begins a fresh Race. Its id is read from the
							// tag's attributes through the base parser helper.
							r = new Race(); // create the new object and keep a reference to it
							
							r.setId(getIdTag(xpp));
							
							// A non-null list is in place from the moment the race opens, so
							// appends to it cannot fail before Race closes.
							r.setNonRunnerList(new LinkedList<NonRunner>());
						} else if (startTag.equals("Course")) {
							currentTag = "Course";
							in_course = true;
							
							c = new Course(); // create the new object and keep a reference to it
							
							c.setId(getIdTag(xpp));
							
							// Each Course starts its own image list, so images from an earlier
							// course are not carried over.
							courseImages = new LinkedList<CourseImage>();	
						} else if (startTag.equals("CourseImage")) {
							currentTag = "CourseImage";
							in_courseImage = true;
							
							ci = new CourseImage(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("RaceEntry")) {
							currentTag = "RaceEntry";
							in_raceEntry = true;
							
							// Each RaceEntry gets a fresh object, but h, ex and similar references
							// keep their last values until new ones open.
							re = new RaceEntry(); // create the new object and keep a reference to it
							
							re.setId(getIdTag(xpp));
							
						} else if (startTag.equals("Expectation")) {
							currentTag = "Expectation";
							in_expectation = true;
							
							ex = new Expectation(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("Predictor")) {
							currentTag = "Predictor";
							in_predictor = true;
							
							p = new Predictor(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("HorseDetails")) {
							currentTag = "HorseDetails";
							in_horseDetails = true;
							
							hd = new HorseDetails(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("Horse")) {
							currentTag = "Horse";
							in_horse = true;
							
							h = new Horse(); // create the new object and keep a reference to it
							
							h.setId(getIdTag(xpp));
							
						} else if (startTag.equals("Betting")) {
							in_betting = true;
							
							b = new Betting(); // create the new object and keep a reference to it
							// TotePlace can repeat, and each occurrence is appended, so the list
							// must exist before the first one arrives.
							b.setTotePlaceList(new LinkedList<String>());
							
						} else if (startTag.equals("NonRunner")) {
							in_nonRunner = true;
							
							nr = new NonRunner(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("Winner")) {
							in_winner = true;
							
							w = new Winner(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("Result")) {
							in_result = true;
							
							resu = new Result(); // create the new object and keep a reference to it
							
						} else if (startTag.equals("Jockey")) {
							in_jockey = true;
							
							j = new Jockey(); // create the new object and keep a reference to it
							
							j.setId(getIdTag(xpp));
							
						} else if (startTag.equals("Trainer")) {
							in_trainer = true;
							
							t = new Trainer(); // create the new object and keep a reference to it
							
							t.setId(getIdTag(xpp));
							
						}
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					
					endTag = xpp.getName();
					
					// Clear the globally held variables that store what object we are currently dealing with
					currentTag = null;
					
					// Detect whether the whole subtag has ended, and set the boolean accordingly
					if (endTag.equals("CourseImage")) {
						// A CourseImage is only added once its closing tag is reached, after all
						// its leaf fields have been read.
						courseImages.add(ci);
						in_courseImage = false;
					}
					if (endTag.equals("Course")) {
						// The Race must already be open here, because r is dereferenced when
						// Course closes.
						c.setCourseImageList(courseImages);
						in_course = false;
						r.setCourse(c);
					}
					if (endTag.equals("Race")) {
						// These lists replace the empty non-runner list set when Race opened. The
						// Race keeps references to the working lists, not copies made here.
						r.setRaceEntryList(raceEntries);
						r.setNonRunnerList(nonRunners);
					}
					if (endTag.equals("RaceEntry")) {
						// The entry takes whichever Horse was parsed most recently, so a
						// RaceEntry's Horse element has to come before the RaceEntry closes.
						re.setHorse(h);
						// Entries with a result but no valid finish position are left out
						boolean addRaceEntry = true;
						if(re.getResult() != null){
							int raceEntryPos = 0;
							try{
								// A parse failure leaves raceEntryPos at 0, which excludes the
								// entry instead of aborting the whole race.
								raceEntryPos = Integer.parseInt(re.getResult().getFinishPosition());
							} catch(Exception e) {
								Log.e(TAG, "Cannot get raceEntry position: " + e.toString());
							}
							if (raceEntryPos == 0){
								addRaceEntry = false;
							}
						}
						if (addRaceEntry){
							raceEntries.add(re);
						}
						in_raceEntry = false;
					}
					if (endTag.equals("Expectation")) {
						re.setExpectation(ex);
						in_expectation = false;
					}
					if (endTag.equals("Predictor")) {
						// A Predictor is attached to the Expectation that is open at the time. The
						// Expectation is in turn attached to the current entry when it closes.
						ex.setPredictor(p);
						in_predictor = false;
					}
					if (endTag.equals("Horse")) {
						in_horse = false;
					}
					if (endTag.equals("HorseDetails")) {
						h.setHorseDetails(hd);
						in_horseDetails= false;
					}
					if (endTag.equals("Winner")) {
						// The Winner takes the most recently parsed Horse, so its Horse element
						// must close before Winner does.
						w.setHorse(h);
						r.setWinner(w);
						in_winner = false;
					}
					if (endTag.equals("Result")) {
						re.setResult(resu);
						in_result = false;
					}
					if (endTag.equals("Betting")) {
						r.setBetting(b);
						in_betting = false;
					}
					if (endTag.equals("Jockey")) {
						// The jockey goes to the winner or the entry that the Jockey element is
						// inside.
						if(in_winner){w.setJockey(j);}
						if(in_raceEntry){re.setJockey(j);}
						in_jockey = false;
					}
					if (endTag.equals("Trainer")) {
						// The trainer follows the same rule as the jockey: it is assigned to the
						// winner or the entry that it is inside.
						if(in_winner){w.setTrainer(t);}
						if(in_raceEntry){re.setTrainer(t);}
						in_trainer = false;
					}
					if (endTag.equals("NonRunner")) {
						nonRunners.add(nr);
						in_nonRunner = false;
					}
				}
				// For a known start tag, read its text into the innermost object we're currently in
				if (eventType == XmlPullParser.START_TAG && currentTag != null) {
					// Switch based on the main object we're working on
					if (in_trainer) {
						if (currentTag.equals("Name")) { 
							t.setName(xpp.nextText()); 
						}
					} else if (in_jockey) {
						if (currentTag.equals("Name")) { 
							j.setName(xpp.nextText());
						}
					} else if (in_horseDetails) {
						if (currentTag.equals("Bred")) { 
							hd.setBred(xpp.nextText());
						} else if (currentTag.equals("ShortForm")) { 
							hd.setShortForm(xpp.nextText());
						} else if (currentTag.equals("OfficialRating")) { 
							hd.setOfficialRating(xpp.nextText());
						} else if (currentTag.equals("Age")) { 
							hd.setAge(xpp.nextText());
						} else if (currentTag.equals("Weight")) { 
							hd.setWeight(xpp.nextText());
						} else if (currentTag.equals("Sex")) { 
							hd.setSex(xpp.nextText());
						} else if (currentTag.equals("iScore")) { 
							hd.setiScore(xpp.nextText());
						}
					} else if (in_horse) {
						if (currentTag.equals("Name")) { 
							h.setName(xpp.nextText()); 
						}
					} else if (in_result) {
						if (currentTag.equals("FinishPosition")) { 
							resu.setFinishPosition(xpp.nextText());
						} else if (currentTag.equals("StartingPriceDenominator")) { 
							resu.setStartingPriceDenominator(xpp.nextText());
						} else if (currentTag.equals("StartingPriceNumerator")) { 
							resu.setStartingPriceNumerator(xpp.nextText());
						} else if (currentTag.equals("WasFavourite")) { 
							resu.setWasFavourite(xpp.nextText());
						} else if (currentTag.equals("CasualtyReason")) { 
							resu.setCasualtyReason(xpp.nextText());
						}
					} else if (in_winner) {
						if (currentTag.equals("SilkDescription")) { 
							w.setSilkDescription(xpp.nextText());
						} else if (currentTag.equals("SilkImage")) { 
							w.setSilkImage(xpp.nextText());
						} else if (currentTag.equals("WinningDistances")) { 
							w.setWinningDistances(xpp.nextText());
						}
					} else if (in_betting) {
						if (currentTag.equals("WinTime")) { 
							b.setWinTime(xpp.nextText());
						} else if (currentTag.equals("ToteWin")) { 
							b.setToteWin(xpp.nextText());
						} else if (currentTag.equals("TotePlace")) { 
							b.getTotePlaceList().add(xpp.nextText());
						} else if (currentTag.equals("ToteExacta")) { 
							b.setToteExacta(xpp.nextText());
						} else if (currentTag.equals("StraightForecast")) { 
							b.setStraightForecast(xpp.nextText());
						} else if (currentTag.equals("Tricast")) { 
							b.setTricast(xpp.nextText());
						}
					} else if (in_predictor) {
						if (currentTag.equals("PositionGoing")) { 
							p.setPositionGoing(xpp.nextText());
						} else if (currentTag.equals("PositionJockey")) { 
							p.setPositionJockey(xpp.nextText());
						} else if (currentTag.equals("PositionPlace")) { 
							p.setPositionPlace(xpp.nextText());
						} else if (currentTag.equals("PositionWin")) { 
							p.setPositionWin(xpp.nextText());
						}
					} else if (in_expectation) {
						if (currentTag.equals("LatestPriceNumerator")) { 
							ex.setLatestPriceNumerator(xpp.nextText());
						} else if (currentTag.equals("LatestPriceDenominator")) { 
							ex.setLatestPriceDenominator(xpp.nextText());
						} else if (currentTag.equals("IsFavourite")) { 
							ex.setIsFavourite(xpp.nextText());
						}
					} else if (in_raceEntry) {
						if (currentTag.equals("Cloth")) { 
							re.setCloth(xpp.nextText());
						} else if (currentTag.equals("SilkDescription")) { 
							re.setSilkDescription(xpp.nextText());
						} else if (currentTag.equals("SilkImage")) { 
							re.setSilkImage(xpp.nextText());
						} else if (currentTag.equals("RunnerStatus")) { 
							re.setRunnerStatus(xpp.nextText());
						} else if (currentTag.equals("DrawNumber")) { 
							re.setDrawNumber(xpp.nextText());
						}
					} else if (in_courseImage) {
						if (currentTag.equals("RaceType")) { 
							ci.setRaceType(xpp.nextText());
						} else if (currentTag.equals("Size")) { 
							ci.setSize(xpp.nextText());
						} else if (currentTag.equals("Filename")) { 
							ci.setFilename(xpp.nextText());
						} else if (currentTag.equals("Width")) { 
							ci.setWidth(xpp.nextText());
						} else if (currentTag.equals("Height")) { 
							ci.setHeight(xpp.nextText());
						}
					} else if (in_course) {
						if (currentTag.equals("Name")) { 
							c.setName(xpp.nextText());
						} else if (currentTag.equals("CountryCode")) { 
							c.setCountryCode(xpp.nextText());
						} else if (currentTag.equals("CountryName")) { 
							c.setCountryName(xpp.nextText());
						} else if (currentTag.equals("Information")) { 
							c.setInformation(xpp.nextText());
						}
					} else if (in_nonRunner) {
						if (currentTag.equals("HorseName")) { 
							nr.setHorseName(xpp.nextText());
						} else if (currentTag.equals("Cloth")) { 
							nr.setCloth(xpp.nextText());
						}
					} else {
						// Leaf tags that belong to no nested object fall through to the Race
						// itself.
						if (currentTag.equals("Revision")) { 
							r.setRevision(xpp.nextText());
						} else if (currentTag.equals("Date")) {
							try {
								// The date must match year-month-day followed by 24-hour hours,
								// minutes and seconds. Text that does not match leaves the date
								// unset, and parsing continues.
								r.setDate(df.parse(xpp.nextText()));
							} catch(ParseException e) {
								Log.e(TAG,"Error parsing date: " + e.toString());
							}
						} else if (currentTag.equals("Status")) { 
							r.setStatus(xpp.nextText());
						} else if (currentTag.equals("Title")) { 
							r.setTitle(xpp.nextText());
						} else if (currentTag.equals("TrackType")) { 
							r.setTrackType(xpp.nextText());
						} else if (currentTag.equals("Runners")) { 
							r.setRunners(xpp.nextText());
						} else if (currentTag.equals("Class")) { 
							r.setRaceClass(xpp.nextText());
						} else if (currentTag.equals("PrizeMoney")) { 
							r.setPrizeMoney(xpp.nextText());
						} else if (currentTag.equals("Eligibility")) { 
							r.setEligibility(xpp.nextText());
						} else if (currentTag.equals("GoingBrief")) { 
							r.setGoingBrief(xpp.nextText());
						} else if (currentTag.equals("DistanceText")) { 
							r.setDistanceText(xpp.nextText());
						} else if (currentTag.equals("DrawAdvantage")) { 
							r.setDrawAdvantage(xpp.nextText());
						} else if (currentTag.equals("NonRunner")) { 
							r.getNonRunnerList().add(nr);
						} else if (currentTag.equals("IsRUKRace")) {
							// The text is converted through the base parser's boolean helper
							// rather than stored as a string.
							r.setRukRace(getParsedBoolean(xpp.nextText()));
						} else if (currentTag.equals("Verdict")) { 
							r.setVerdict(xpp.nextText());
						}
					}
				}
				if (done) { break; } // if done, break out of loop and don't move to the next tag
				// The loop advances one event at a time until END_DOCUMENT. nextText() calls above
				// have already moved the parser past each leaf they read.
				eventType = xpp.next();
			}
			
		} catch(XmlPullParserException e){
			Log.e(TAG,"XmlPullParserException Error: " + e.getMessage());
			// Parser and I/O failures are logged and rethrown as the app's own exception types, so
			// callers can tell bad XML from a read failure.
			throw new MalformedXMLException(e);
		} catch(IOException e){
			Log.e(TAG,"IOException Error: " + e.getMessage());
			throw new GeneralIOException(e);
		} catch (Exception e) {
			Log.e(TAG,"General Error: " + e.getMessage());
			// Any other exception is logged and rethrown unchanged.
			throw e;
		}
		
		// Build a separate verdict list from the runners that are not non-runners
		List<RaceEntry> verdictListSource = new LinkedList<RaceEntry>();
		
		try{
			for(int i = 0; i < r.getRaceEntryList().size(); i++){
				RaceEntry checkRaceEntry = r.getRaceEntryList().get(i);
				// Entries whose status is exactly "NonRunner" are left out of the verdict. A null
				// status throws, which the catch below turns into an empty verdict list.
				if (!checkRaceEntry.getRunnerStatus().equals("NonRunner")) {
					verdictListSource.add(checkRaceEntry);
				}
			}
			VerdictListSorter verdictSorter = new VerdictListSorter();
			// VerdictListSorter decides the order, so the verdict holds the first six entries
			// under that ordering.
			Collections.sort(verdictListSource, verdictSorter);
			
			r.setRaceVerdictList(new LinkedList<RaceEntry>());
			
			// then add up to the first 6 elements to the race's verdict list
			for(int i = 0; i < verdictListSource.size(); i++){
				// This caps the verdict at six. For example, ten eligible runners give the first
				// six after sorting, and four give all four.
				if (r.getRaceVerdictList().size() < 6){
					r.getRaceVerdictList().add(verdictListSource.get(i));
				}
			}
		} catch(Exception e) {
			Log.e(TAG,"Error creating verdict list: " + e.toString());
			// The verdict list is always non-null after this method, even when building it fails.
			r.setRaceVerdictList(new LinkedList<RaceEntry>()); // On error, init with empty list...
		}
		
        return r;
	}

}
