/*
 * Robolectric tests of the racing feed's parsers and ServiceRequest calls. Most fetch a real feed
 * body through NetService.httpRequest, change one detail with a string replacement, and parse the
 * result directly, so each rule is checked against a known baseline. The others call
 * ServiceRequest with ids the feed lacks, or with a path whose body is not XML. Between them they
 * pin down dropped runners, verdict order, map categories, and which failure each bad input
 * surfaces as: null, NullPointerException or MalformedXMLException.
 */
package com.garleria.racecourses.android.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.CategoriesAndPoints;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.parse.GetNewsTypeRUKParser;
import com.garleria.racecourses.android.base.parse.GetRaceDetailsParser;
import com.garleria.racecourses.android.base.parse.MapPointsParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The racing feed's rules that no screen test reaches, and the error paths of its requests. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	@Test
	public void theParsersLeaveOutAPulledUpRunnerAndShowPolytrackShort() throws Exception {
		// a runner with a result but no finishing position is left out of the race
		String body = NetService.httpRequest(BaseConstants.REQUEST_URL_RACE_DETAILS.replace("#RACE_ID#", "R51")).toString();
		// R51 as fetched gives 4 entries; turning finishing position 4 into PU drops that runner
		// and leaves 3.
		assertEquals(4, new GetRaceDetailsParser().parseRaceDetails(body).getRaceEntryList().size());
		Race pulledUp = new GetRaceDetailsParser().parseRaceDetails(body.replace("<FinishPosition>4</FinishPosition>", "<FinishPosition>PU</FinishPosition>"));
		assertEquals(3, pulledUp.getRaceEntryList().size());

		// Index 2 is the third form line of entry E131's horse, whose track type comes back as
		// Poly.
		assertEquals("Poly", ServiceRequest.getRaceEntryRequest("E131").getHorse().getRecentForm().getFormList().get(2).getTrackType());
	}

	@Test
	public void unknownIdsComeBackAsTheFailuresTheScreensHandle() throws Exception {
		// Unknown entry and course ids come back as null, but an unknown race throws
		// NullPointerException instead.
		assertNull(ServiceRequest.getRaceEntryRequest("E999"));
		assertNull(ServiceRequest.getCourseRequest("C999"));
		try {
			ServiceRequest.getRaceDetailsRequest("R999");
			fail("a race the feed lacks gave a race");
		} catch (NullPointerException expected) {
			// the race details parser has no race to give its verdict list
		}
	}

	@Test
	public void aBodyThatIsNotXmlIsAMalformedXMLException() throws Exception {
		try {
			// the stand-in answers an image for any .png path
			ServiceRequest.getRaceDetailsRequest("R13.png");
			fail("an image parsed as a race");
		} catch (MalformedXMLException expected) {
			// The catch checks the exception's message prefix as well as its type.
			assertTrue(expected.getMessage().startsWith("XML not parsed correctly"));
		}
	}

	/**
	 * Keeps the entries' order, so comparing two of these lists checks order as well as
	 * membership.
	 */
	private static List<String> horses(List<RaceEntry> entries) {
		List<String> names = new ArrayList<String>();
		for (RaceEntry entry : entries) {
			names.add(entry.getHorse().getName());
		}
		return names;
	}

	@Test
	public void theWinnerKeepsItsOwnTrainerAndTheVerdictOneOrderWhereverTheFeedListsARunner() throws Exception {
		// the winner comes before the runners, each with a trainer of its own
		assertEquals("E. Moran", ServiceRequest.getRaceDetailsRequest("R51").getWinner().getTrainer().getName());

		// Tidal Reach has no forecast: listed first or last, the verdict is the same
		String body = NetService.httpRequest(BaseConstants.REQUEST_URL_RACE_DETAILS.replace("#RACE_ID#", "R13")).toString();
		// DOTALL lets .*? run across line breaks, and because it is lazy it stops at the first
		// closing tag, so the match is entry E136's element alone.
		Matcher tidal = Pattern.compile("<RaceEntry id=\"E136\">.*?</RaceEntry>", Pattern.DOTALL).matcher(body);
		assertTrue(tidal.find());
		// Cuts E136 out and puts it back directly before E131's element, so only its place in the
		// feed changes.
		String first = body.replace(tidal.group(), "").replace("<RaceEntry id=\"E131\">", tidal.group() + "<RaceEntry id=\"E131\">");
		assertEquals(horses(new GetRaceDetailsParser().parseRaceDetails(body).getRaceVerdictList()),
				horses(new GetRaceDetailsParser().parseRaceDetails(first).getRaceVerdictList()));
	}

	@Test
	public void aMapPointWithNoCategoryLeavesTheOthersWhole() throws Exception {
		String body = NetService.httpRequest(RuntimeEnvironment.getApplication().getString(R.string.MAP_POINTS_URL)).toString();
		// replaceFirst strips only the first Grandstands category name, leaving one point with no
		// category.
		CategoriesAndPoints map = new MapPointsParser().parsePoints(body.replaceFirst("<CatName>Grandstands</CatName>", ""));

		// All six points are kept, and the category list still has three entries with Grandstands
		// first.
		assertEquals(6, map.getPoints().size());
		assertEquals(3, map.getCategories().size());
		assertEquals("Grandstands", map.getCategories().get(0).getCatName());
	}

	@Test
	public void aNewsDateCutShortByAWrongEndTagIsAMalformedXMLException() throws Exception {
		// The resource string holds '#'-separated parts, and the second part is used as the news
		// feed URL.
		String body = NetService.httpRequest(RuntimeEnvironment.getApplication().getString(R.string.NEWS_CHANNEL_1).split("#")[1]).toString();
		try {
			// Renaming only the first DatePublished end tag leaves mismatched tags, which must
			// surface as MalformedXMLException.
			new GetNewsTypeRUKParser().parseNews(body.replaceFirst("</DatePublished>", "</Date>"));
			fail("a date with a wrong end tag parsed");
		} catch (MalformedXMLException expected) {
		}
	}
}
