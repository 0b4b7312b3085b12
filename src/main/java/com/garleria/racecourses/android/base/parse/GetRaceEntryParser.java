/*
 * Turns one race-entry XML string into a RaceEntry object graph in a single pull-parser pass. A
 * container start tag creates a fresh object and raises its section flag. A leaf start tag is read
 * with nextText and routed by whichever flag is up. A container end tag lowers its flag and
 * attaches the finished object to its parent. The tag-name fields and the date format live on the
 * instance, so each parse overwrites what the previous parse on the same object left there.
 */
package com.garleria.racecourses.android.base.parse;

import android.util.Log;

import com.garleria.racecourses.android.base.exception.GeneralIOException;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Breeding;
import com.garleria.racecourses.android.base.object.Expectation;
import com.garleria.racecourses.android.base.object.FormSummary;
import com.garleria.racecourses.android.base.object.Horse;
import com.garleria.racecourses.android.base.object.HorseDetails;
import com.garleria.racecourses.android.base.object.Jockey;
import com.garleria.racecourses.android.base.object.Owner;
import com.garleria.racecourses.android.base.object.Predictor;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.object.RecentForm;
import com.garleria.racecourses.android.base.object.RecentFormRace;
import com.garleria.racecourses.android.base.object.Result;
import com.garleria.racecourses.android.base.object.Trainer;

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
 * Parses one RaceEntry document into object form; the parse state lives in instance fields, so
 * two parses running at once on separate instances keep their own tag names.
 */
public class GetRaceEntryParser extends BaseParser{
	
	// parsing state
    public static final String TAG= "GetRaceEntryParser";
    /**
     * Holds the name of the latest start tag after the call returns, until the next parse on this
     * instance overwrites it.
     */
    public String startTag = "";
	public String endTag = "";
    public String text = "";
    /**
     * Set to the start tag's name only when that name is in TAGS_GET_RACE_ENTRY. It is reset to
     * null on every start and end tag, so leaf routing never sees a stale name.
     */
    public String currentTag = null;
    /**
     * One SimpleDateFormat, which is not thread-safe, serves every call on this instance. It reads
     * recent-form race dates in the device's default time zone.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Returns the RaceEntry built from xmlData, or null if no RaceEntry start tag appears.
	 * Pull-parser and I/O errors are logged and wrapped in MalformedXMLException and
	 * GeneralIOException. Any other exception is logged and rethrown unchanged, including a
	 * NullPointerException when a child tag appears before the tag that creates its parent object.
	 */
	public RaceEntry parseRaceEntryDetails(String xmlData) throws Exception {
		RaceEntry raceEntry = null;
		try {
			// loop variables
			boolean inResult = false;
			boolean inHorse = false;
			boolean inHorseDetails = false;
			boolean inBreeding = false;
			boolean inFormSummary = false;
			boolean inGoingSummary = false;
			boolean inJockey = false;
			boolean inTrainer = false;
			boolean inOwner = false;
			boolean inExpectation = false;
			boolean inPredictor = false;
			boolean inRecentFormRace = false;
			
			Result resultItem= null;
			Horse horse= null;
			HorseDetails horseDetails= null;
			Breeding breeding= null;
			Expectation expectation= null;
			Predictor predictor= null;
			// The horse, jockey and trainer share formSummaryList. Each of those start tags gives
			// it a fresh list, so a FormSummary block goes to whichever of the three opened last,
			// and that list is attached at that owner's end tag.
			List<FormSummary> formSummaryList= new LinkedList<FormSummary>();
			List<FormSummary> horseGoingSummaryList= new LinkedList<FormSummary>();
			Jockey jockey= null;
			Trainer trainer= null;
			Owner owner= null;
			FormSummary formSummary= null;
			FormSummary goingSummary = null;
			RecentForm recentForm= null;
			List<RecentFormRace> recentFormRaces	= new LinkedList<RecentFormRace>();
			RecentFormRace recentFormRace= null;
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// With namespace awareness on, getName returns local names, so prefixed tags still
			// match the plain names compared below.
			xpp.setInput(new StringReader(xmlData));
			int eventType = xpp.getEventType();
			
			// keep parsing until xml is finished
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					startTag = xpp.getName();
					currentTag = null;
					// A tag outside TAGS_GET_RACE_ENTRY leaves currentTag null and is skipped,
					// both as a container and as a leaf.
					if (TAGS_GET_RACE_ENTRY.contains(startTag)) {
						currentTag = startTag;
						if (startTag.equals("RaceEntry")) {
							raceEntry= new RaceEntry();
							raceEntry.setId(getIdTag(xpp));
						} else if (startTag.equals("Result")) {
							currentTag= "Result";
							resultItem= new Result();
							inResult= true;
						} else if (startTag.equals("Horse")) {
							// Only the first Horse start builds a horse. A later Horse start
							// leaves horse, its summary lists and inHorse as they are.
							if (horse == null) {
								currentTag= "Horse";
								horse= new Horse();
								formSummaryList= new LinkedList<FormSummary>();
								horseGoingSummaryList= new LinkedList<FormSummary>();
								inHorse= true;
								horse.setId(getIdTag(xpp));;
							}
						} else if (startTag.equals("Jockey")) {
							currentTag= "Jockey";
							jockey = new Jockey();
							formSummaryList = new LinkedList<FormSummary>();
							inJockey = true;
							jockey.setId(getIdTag(xpp));
						}	else if (startTag.equals("Trainer")) {
							currentTag= "Trainer";
							trainer = new Trainer();
							formSummaryList = new LinkedList<FormSummary>();
							inTrainer = true;
							trainer.setId(getIdTag(xpp));;
						}	else if (startTag.equals("Owner")) {
							currentTag= "Owner";
							owner = new Owner();
							inOwner = true;
						}	else if (startTag.equals("HorseDetails")) {
							currentTag= "HorseDetails";
							horseDetails = new HorseDetails();
							inHorseDetails = true;
						}	else if (startTag.equals("Expectation")) {
							currentTag= "Expectation";
							expectation = new Expectation();
							inExpectation = true;
						}	else if (startTag.equals("Predictor")) {
							currentTag= "Predictor";
							predictor = new Predictor();
							inPredictor = true;
						}	else if (startTag.equals("Breeding")) {
							currentTag= "Breeding";
							breeding = new Breeding();
							inBreeding = true;
						}	else if (startTag.equals("FormSummary")) {
							currentTag= "FormSummary";
							formSummary = new FormSummary();
							inFormSummary = true;
						}	else if (startTag.equals("GoingSummary")) {
							currentTag= "FormSummary";
							goingSummary = new FormSummary();
							inGoingSummary = true;
						}	else if (startTag.equals("RecentForm")) {
							// RecentForm has no flag of its own; its Race children carry
							// inRecentFormRace. The race list is handed to recentForm at the
							// RecentForm end tag.
							currentTag= "RecentForm";
							recentForm = new RecentForm();
							recentFormRaces = new LinkedList<RecentFormRace>();
						}	else if (startTag.equals("Race")) {
							currentTag= "Race";
							recentFormRace = new RecentFormRace();
							inRecentFormRace = true;
						}

						// leaf values are read directly from the start tag
						if (inFormSummary) {
							if (currentTag.equals("Year")) {
								formSummary.setYear(xpp.nextText());
							} else if (currentTag.equals("Type")) {
								formSummary.setType(xpp.nextText());
							} else if (currentTag.equals("Starts")) {
								formSummary.setStarts(xpp.nextText());
							} else if (currentTag.equals("Wins")) {
								formSummary.setWins(xpp.nextText());
							} else if (currentTag.equals("Seconds")) {
								formSummary.setSeconds(xpp.nextText());
							} else if (currentTag.equals("Thirds")) {
								formSummary.setThirds(xpp.nextText());
							} else if (currentTag.equals("Earnings")) {
								formSummary.setEarnings(xpp.nextText());
							}
						} else if (inGoingSummary) {
							if (currentTag.equals("Going")) {
								goingSummary.setGoing(xpp.nextText());;
							} else if (currentTag.equals("Starts")) {
								goingSummary.setStarts(xpp.nextText());
							} else if (currentTag.equals("Wins")) {
								goingSummary.setWins(xpp.nextText());
							} else if (currentTag.equals("Seconds")) {
								goingSummary.setSeconds(xpp.nextText());
							} else if (currentTag.equals("Thirds")) {
								goingSummary.setThirds(xpp.nextText());
							}
						} else if (inRecentFormRace) {
							if (currentTag.equals("Date")) {
								try {
									// A date that does not match df is logged and left unset, and
									// the rest of the race still parses.
									recentFormRace.setDate(df.parse(xpp.nextText()));
								} catch (ParseException e) {
									Log.e(TAG, "Error parsing recent form date: "+e.toString());
								}
							} else if (currentTag.equals("TrackType")) {
								String text = xpp.nextText();
								// Polytrack is stored as Poly; any other track type, or null, is
								// stored as read.
								if (text != null && text.equals("Polytrack")) {
									text = "Poly";
								}
								recentFormRace.setTrackType(text);
							} else if (currentTag.equals("RaceType")) {
								recentFormRace.setRaceType(xpp.nextText());
							} else if (currentTag.equals("Going")) {
								recentFormRace.setGoing(xpp.nextText());
							} else if (currentTag.equals("Class")) {
								recentFormRace.setClassType(xpp.nextText());
							} else if (currentTag.equals("DistanceText")) {
								recentFormRace.setDistanceText(xpp.nextText());
							} else if (currentTag.equals("Course")) {
								recentFormRace.setCourseName(xpp.nextText());
							} else if (currentTag.equals("ShortName")) {
								recentFormRace.setCourseAbbr(xpp.nextText());
							} else if (currentTag.equals("SP")) {
								recentFormRace.setHorseSp(xpp.nextText());
							} else if (currentTag.equals("Position")) {
								recentFormRace.setHorsePosition(xpp.nextText());
							}
						} else if (inTrainer) {
							// Name appears under Trainer, Jockey, Owner and Horse. The flag branch
							// reached first decides which object receives it.
							if (currentTag.equals("Name")) {
								trainer.setName(xpp.nextText());
							} else if (currentTag.equals("CountryCode")) {
								trainer.setCountryCode(xpp.nextText());
							}
						} else if (inJockey) {
							if (currentTag.equals("Name")) {
								jockey.setName(xpp.nextText());
							}
						} else if (inOwner) {
							if (currentTag.equals("Name")) {
								owner.setName(xpp.nextText());
							}
						} else if (inBreeding) {
							if (currentTag.equals("DamName")) {
								breeding.setDamName(xpp.nextText());
							} else if (currentTag.equals("DamBred")) {
								breeding.setDamBred(xpp.nextText());
							} else if (currentTag.equals("SireName")) {
								breeding.setSireName(xpp.nextText());
							} else if (currentTag.equals("SireBred")) {
								breeding.setSireBred(xpp.nextText());
							} else if (currentTag.equals("DamSireName")) {
								breeding.setDamSireName(xpp.nextText());
							} else if (currentTag.equals("DamSireBred")) {
								breeding.setDamSireBred(xpp.nextText());
							}
						} else if (inHorseDetails) {
							if (currentTag.equals("Bred")) {
								horseDetails.setBred(xpp.nextText());
							}
							else if (currentTag.equals("ShortForm")) {
								horseDetails.setShortForm(xpp.nextText());
							} else if (currentTag.equals("OfficialRating")) {
								horseDetails.setOfficialRating(xpp.nextText());
							} else if (currentTag.equals("Age")) {
								horseDetails.setAge(xpp.nextText());
							} else if (currentTag.equals("Weight")) {
								horseDetails.setWeight(xpp.nextText());
							} else if (currentTag.equals("Sex")) {
								horseDetails.setSex(xpp.nextText());
							} else if (currentTag.equals("iScore")) {
								horseDetails.setiScore(xpp.nextText());
							}
						} else if (inHorse) {
							if (currentTag.equals("Name")) {
								horse.setName(xpp.nextText());
							} else if (currentTag.equals("Snapshot")) {
								horse.setSnapshot(xpp.nextText());
							}
						} else if (inPredictor) {
							if (currentTag.equals("PositionGoing")) {
								predictor.setPositionGoing(xpp.nextText());
							} else if (currentTag.equals("PositionJockey")) {
								predictor.setPositionJockey(xpp.nextText());
							} else if (currentTag.equals("PositionPlace")) {
								predictor.setPositionPlace(xpp.nextText());
							} else if (currentTag.equals("PositionWin")) {
								predictor.setPositionWin(xpp.nextText());
							}
						} else if (inExpectation) {
							if (currentTag.equals("LatestPriceNumerator")) {
								expectation.setLatestPriceNumerator(xpp.nextText());
							} else if (currentTag.equals("LatestPriceDenominator")) {
								expectation.setLatestPriceDenominator(xpp.nextText());
							} else if (currentTag.equals("IsFavourite")) {
								expectation.setIsFavourite(xpp.nextText());
							}
						} else if (inResult) {
							if (currentTag.equals("FinishPosition")) {
								resultItem.setFinishPosition(xpp.nextText());
							} else if (currentTag.equals("StartingPriceNumerator")) {
								resultItem.setStartingPriceNumerator(xpp.nextText());
							} else if (currentTag.equals("StartingPriceDenominator")) {
								resultItem.setStartingPriceDenominator(xpp.nextText());
							} else if (currentTag.equals("WasFavourite")) {
								resultItem.setWasFavourite(xpp.nextText());
							}
						} else if  (currentTag.equals("RunnerStatus")) {
							raceEntry.setRunnerStatus(xpp.nextText());
						} else if (currentTag.equals("SilkImage")) {
							raceEntry.setSilkImage(xpp.nextText());
						} else if (currentTag.equals("SilkDescription")) {
							raceEntry.setSilkDescription(xpp.nextText());
						} else if (currentTag.equals("Cloth")) {
							raceEntry.setCloth(xpp.nextText());
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					endTag = xpp.getName();
					currentTag = null;
					if (endTag.equals("RaceEntry")) {
						// Result, horse, jockey, trainer and owner are attached only when
						// RaceEntry closes, so each one is whatever object that variable holds at
						// that point. The expectation is attached earlier, at its own end tag.
						raceEntry.setResult(resultItem);
						raceEntry.setHorse(horse);
						raceEntry.setJockey(jockey);
						raceEntry.setTrainer(trainer);
						raceEntry.setOwner(owner);
					} else if (endTag.equals("Result")) {
						inResult= false;
					}	else if (endTag.equals("Horse")) {
						horse.setFormSummaryList(formSummaryList);
						horse.setGoingSummaryList(horseGoingSummaryList);
						// The horse receives whatever recentForm holds at this moment, which is
						// null if no RecentForm has started yet.
						horse.setRecentForm(recentForm);
						inHorse = false;
					}	else if (endTag.equals("Jockey")) {
						jockey.setFormSummaryList(formSummaryList);
						inJockey = false;
					}	else if (endTag.equals("Trainer")) {
						trainer.setFormSummaryList(formSummaryList);
						inTrainer = false;
					}	else if (endTag.equals("Owner")) {
						inOwner = false;
					}	else if (endTag.equals("HorseDetails")) {
						// HorseDetails and Breeding are attached to the horse as each one closes,
						// so both must come after the Horse start tag.
						horse.setHorseDetails(horseDetails);
						inHorseDetails = false;
					}	else if (endTag.equals("Breeding")) {
						horse.setBreeding(breeding);
						inBreeding = false;
					}	else if (endTag.equals("Race")) {
						// Each closed Race is appended to the list created by the latest
						// RecentForm start.
						recentFormRaces.add(recentFormRace);
						inRecentFormRace = false;
					}	else if (endTag.equals("RecentForm")) {
						recentForm.setFormList(recentFormRaces);
					}	else if (endTag.equals("FormSummary")) {
						formSummaryList.add(formSummary);
						inFormSummary = false;
					}	else if (endTag.equals("GoingSummary")) {
						horseGoingSummaryList.add(goingSummary);
						inGoingSummary = false;
					}	else if (endTag.equals("Expectation")) {
						raceEntry.setExpectation(expectation);
						inExpectation = false;
					}	else if (endTag.equals("Predictor")) {
						// The predictor goes onto the current expectation, so a Predictor must
						// follow an Expectation start tag.
						expectation.setPredictor(predictor);
						inPredictor = false;
					}
				}
				// next() also steps past the end tag that nextText left the parser on, so each
				// leaf is read only once.
				eventType = xpp.next();
			}
		} catch (XmlPullParserException xppe) {
			Log.e(TAG, "XmlPullParserException Error: "+xppe.getMessage());
			throw new MalformedXMLException(xppe);
		} catch(IOException ioe) {
			Log.e(TAG, "IOException Error: "+ioe.getMessage());
			throw new GeneralIOException(ioe);
		} catch (Exception e) {
			Log.e(TAG, "General Error: "+e.getMessage());
			// The wrapped exceptions thrown above are not caught again here, because the catch
			// clauses of one try do not cover each other. Other exceptions pass through with their
			// original type.
			throw e;
		}
		return raceEntry;
	}
	
}
