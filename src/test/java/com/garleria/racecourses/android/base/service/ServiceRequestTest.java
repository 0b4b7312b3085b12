package com.garleria.racecourses.android.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.object.FormSummary;
import com.garleria.racecourses.android.base.object.Horse;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.parse.GetRaceDetailsParser;
import com.garleria.racecourses.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The racing requests of ServiceRequest against the stand-in feed, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
	}

	private static List<String> ids(List<Race> races) {
		List<String> ids = new ArrayList<String>();
		for (Race race : races) {
			ids.add(race.getId());
		}
		return ids;
	}

	@Test
	public void racecardsHoldTodaysAndTomorrowsMeetingsWithTheirRaces() throws Exception {
		List<Meeting> meetings = ServiceRequest.getMeetingsRequest(Utils.getDate());

		assertEquals(4, meetings.size());
		Meeting cheltenham = meetings.get(0);
		assertEquals(Utils.getDate(0), Utils.getDate(cheltenham.getDate()));
		assertEquals("Cheltenham", cheltenham.getCourse().getName());
		assertEquals("No", cheltenham.getAbandoned());
		assertEquals("[R11, R12, R13, R14]", ids(cheltenham.getRaceList()).toString());
		assertEquals("13:30 - 15:30", cheltenham.getRaceTimeFromTo());
		assertTrue(cheltenham.getCourse().getCourseImageList().get(0).getFilename().endsWith(".png"));
		// one day header per day: the first meeting of today and of tomorrow
		assertNotNull(cheltenham.getHeaderDateText());
		assertEquals("Yes", meetings.get(1).getAbandoned());
		assertNull(meetings.get(1).getHeaderDateText());
		assertEquals(Utils.getDate(1), Utils.getDate(meetings.get(2).getDate()));
		assertNotNull(meetings.get(2).getHeaderDateText());
		assertEquals(1, meetings.get(3).getRaceList().size());
		assertTrue(meetings.get(3).getCourse().getCourseImageList().isEmpty());
	}

	@Test
	public void resultsHoldRunRacesWithWinnersAndAnAbandonedMeeting() throws Exception {
		List<Meeting> meetings = ServiceRequest.getResultsRequest(Utils.getDate(-1));

		assertEquals(2, meetings.size());
		Meeting leopardstown = meetings.get(0);
		assertEquals("[R51, R52, R53]", ids(leopardstown.getRaceList()).toString());
		Race first = leopardstown.getRaceList().get(0);
		assertEquals("Marble Arch", first.getWinner().getHorse().getName());
		assertEquals("2", first.getWinner().getCloth());
		assertEquals("E. Moran", first.getWinner().getTrainer().getName());
		assertEquals("Abandoned", leopardstown.getRaceList().get(2).getStatus());
		assertEquals("Yes", meetings.get(1).getAbandoned());

		// today's results keep the run and abandoned races only; a day without meetings is empty
		assertEquals("[R11, R12]", ids(ServiceRequest.getResultsRequest(Utils.getDate(0)).get(0).getRaceList()).toString());
		assertTrue(ServiceRequest.getResultsRequest(Utils.getDate(-2)).isEmpty());
	}

	@Test
	public void aMeetingForOneCourseAndDateIsTheOnlyOneReturned() throws Exception {
		List<Meeting> meetings = ServiceRequest.getMeetingsRequest(Utils.getDate(-1), "C4");

		assertEquals(1, meetings.size());
		assertEquals("C4", meetings.get(0).getCourse().getId());
	}

	@Test
	public void aRaceCardHoldsItsRunnersAndANonRunner() throws Exception {
		Race race = ServiceRequest.getRaceDetailsRequest("R13");

		assertEquals("Gold Cup Chase", race.getTitle());
		assertEquals("Cheltenham", race.getCourse().getName());
		assertEquals("Low numbers slightly favoured", race.getDrawAdvantage());
		assertNull(race.getWinner());
		List<RaceEntry> entries = race.getRaceEntryList();
		assertEquals(7, entries.size());
		assertEquals("Morning Regent", entries.get(1).getHorse().getName());
		assertEquals("2", entries.get(1).getExpectation().getLatestPriceNumerator());
		assertEquals("1", entries.get(1).getExpectation().getPredictor().getPositionWin());
		assertNull(entries.get(5).getExpectation());
		assertEquals(BaseConstants.STATUS_NON_RUNNER, entries.get(6).getRunnerStatus());
		// the verdict leaves the non-runner out
		assertEquals(6, race.getRaceVerdictList().size());
		assertFalse(race.getRaceVerdictList().contains(entries.get(6)));
	}

	@Test
	public void aRaceResultHoldsWinnerBettingNonRunnerAndPlacedRunners() throws Exception {
		Race race = ServiceRequest.getRaceDetailsRequest("R51");

		assertEquals("Marble Arch", race.getWinner().getHorse().getName());
		assertEquals("3.10", race.getBetting().getToteWin());
		assertEquals(2, race.getBetting().getTotePlaceList().size());
		assertEquals("Red Cedar", race.getNonRunnerList().get(0).getHorseName());
		assertEquals(4, race.getRaceEntryList().size());
		assertEquals("1", race.getRaceEntryList().get(0).getResult().getFinishPosition());

		// a runner with a result but no finishing position is left out of the race
		String body = NetService.httpRequest(BaseConstants.REQUEST_URL_RACE_DETAILS.replace("#RACE_ID#", "R51")).toString();
		Race pulledUp = new GetRaceDetailsParser().parseRaceDetails(body.replace("<FinishPosition>4</FinishPosition>", "<FinishPosition>PU</FinishPosition>"));
		assertEquals(3, pulledUp.getRaceEntryList().size());
	}

	@Test
	public void aRaceEntryHoldsTheHorsesFormOrAnEmptyForm() throws Exception {
		RaceEntry entry = ServiceRequest.getRaceEntryRequest("E131");

		assertEquals("E131", entry.getId());
		Horse horse = entry.getHorse();
		assertEquals("8", horse.getHorseDetails().getAge());
		assertEquals("Bay Of Stars", horse.getBreeding().getDamName());
		assertEquals(3, horse.getRecentForm().getFormList().size());
		// Polytrack is shown short
		assertEquals("Poly", horse.getRecentForm().getFormList().get(2).getTrackType());
		List<FormSummary> form = horse.getFormSummaryList();
		assertEquals(4, form.size());
		assertEquals("", form.get(2).getType());
		assertEquals("412500", form.get(0).getEarnings());
		assertEquals("Soft", horse.getGoingSummaryList().get(1).getGoing());
		assertEquals("5", entry.getExpectation().getLatestPriceNumerator());

		Horse noForm = ServiceRequest.getRaceEntryRequest("E141").getHorse();
		assertTrue(noForm.getRecentForm().getFormList().isEmpty());
		assertTrue(noForm.getFormSummaryList().isEmpty());
		assertTrue(noForm.getGoingSummaryList().isEmpty());

		// a runner of a result race without a price carries its starting price
		RaceEntry placed = ServiceRequest.getRaceEntryRequest("E111");
		assertNull(placed.getExpectation());
		assertEquals("3", placed.getResult().getStartingPriceNumerator());
	}

	@Test
	public void aCourseHoldsItsInformationAndFlatMap() throws Exception {
		Course course = ServiceRequest.getCourseRequest("C1");

		assertEquals("Cheltenham", course.getName());
		assertEquals("England", course.getCountryName());
		assertTrue(course.getInformation().startsWith("<p><b>Cheltenham</b>"));
		assertTrue(course.getCourseMediumImage().endsWith("cheltenham_map.png"));
		assertTrue(course.getCourseThumbnail().endsWith("cheltenham_thumb.png"));
		assertEquals("", ServiceRequest.getCourseRequest("C3").getCourseMediumImage());
	}

	@Test
	public void unknownIdsComeBackAsTheFailuresTheScreensHandle() throws Exception {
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
			assertTrue(expected.getMessage().startsWith("XML not parsed correctly"));
		}
	}
}
