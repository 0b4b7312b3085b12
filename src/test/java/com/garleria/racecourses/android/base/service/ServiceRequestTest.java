package com.garleria.racecourses.android.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.exception.MalformedXMLException;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.parse.GetRaceDetailsParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals(4, new GetRaceDetailsParser().parseRaceDetails(body).getRaceEntryList().size());
		Race pulledUp = new GetRaceDetailsParser().parseRaceDetails(body.replace("<FinishPosition>4</FinishPosition>", "<FinishPosition>PU</FinishPosition>"));
		assertEquals(3, pulledUp.getRaceEntryList().size());

		assertEquals("Poly", ServiceRequest.getRaceEntryRequest("E131").getHorse().getRecentForm().getFormList().get(2).getTrackType());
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
