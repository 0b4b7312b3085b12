/*
 * Drives the racing screens with Robolectric the way a user would. Each journey starts from a
 * fresh menu and taps navigation buttons and list rows. TestSupport.settle lets the work a tap
 * starts run, and TestSupport.follow then takes the activity that was started. The screens hand
 * their data to each other through static fields on BaseActivity and the display activities, so
 * setUp empties those fields before every test. Tests that build a screen directly fill the fields
 * it reads first. Rows are read by asking the list's adapter to draw them, and expected dates are
 * worked out from today's date.
 */
package com.garleria.racecourses.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Race;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The racing jobs as a user runs them from the navigation bar, against the stand-in racing feed:
 * racecards, a meeting, a race's tabs, a runner, a course, results day by day, a meeting's results
 * and a finished race.
 */
@RunWith(RobolectricTestRunner.class)
public class RacingTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
		// the screens share their state through statics, which outlive a test
		BaseActivity._meetingList = null;
		// These collections are emptied in place, so they must already exist. The meeting list,
		// meeting and the date and course fields are set to null instead, which is how the screens
		// see that nothing has been chosen.
		BaseActivity._resultsMap.clear();
		BaseActivity._displayeRaceDetails.clear();
		BaseActivity._displayeRaceEntryDetails.clear();
		BaseActivity._displayCourseForRaces.clear();
		BaseActivity._displayMeeting = null;
		BaseActivity._meetingResultDate = null;
		BaseActivity._meetingCourseId = null;
		DisplayRaceActivity._displayRaceResultDetails.clear();
		// The forecast and course screens keep their chosen tab in a static field. Without this
		// reset, a test that left the predictor or map tab selected would start the next test on
		// that tab.
		DisplayRaceForecastActivity.SELECTED_VIEW_TYPE = DisplayRaceForecastActivity.VIEW_RACE_CARD;
		DisplayCourseForRaceActivity.SELECTED_VIEW_TYPE = DisplayCourseForRaceActivity.VIEW_COURSE_INFO;
		// relativeDay is how many days back the results screen is showing; 0 is today. A new
		// ResultsActivity reads it, as the seven-day test shows, so it must go back to today here.
		ResultsActivity.relativeDay = 0;
		ResultsActivity.dateRequested = null;
	}

	/** Opens the menu and taps one of the navigation bar's buttons. */
	private static <T extends Activity> T nav(int button) throws Exception {
		// setup() takes the menu through create, start and resume, so its navigation buttons are
		// live before the click.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// T is inferred from the caller's variable. If the screen that was started is of another
		// class, the failure is a ClassCastException where the result is assigned.
		return click(menu, button);
	}

	private static <T extends Activity> T click(Activity activity, int button) throws Exception {
		activity.findViewById(button).performClick();
		// settle comes between the click and follow, so that whatever the click set going has run
		// before the started screen is taken.
		TestSupport.settle();
		return TestSupport.follow(activity);
	}

	/** A row as the list's adapter draws it. */
	private static View row(Activity activity, int list, int position) {
		ListView l = (ListView) activity.findViewById(list);
		// A null convertView makes the adapter inflate and fill a new row. The result depends only
		// on the adapter's data, not on which rows the ListView has laid out. Compare reuse, which
		// passes in a row that is already drawn.
		return l.getAdapter().getView(position, null, l);
	}

	private static void tap(Activity activity, int list, int position) {
		ListView l = (ListView) activity.findViewById(list);
		// The position is also passed as the row id, so a listener that reads the id gets the row
		// index too.
		l.performItemClick(row(activity, list, position), position, position);
		TestSupport.settle();
	}

	private static <T extends Activity> T open(Activity activity, int list, int position) throws Exception {
		tap(activity, list, position);
		return TestSupport.follow(activity);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view covers the whole window, not just the content view.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static int count(Activity activity, int list) {
		return ((ListView) activity.findViewById(list)).getAdapter().getCount();
	}

	/** Today plus days, as the pattern writes it. */
	private static String day(int days, String pattern) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat(pattern, Locale.UK).format(date.getTime());
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Always opens the first meeting on the racecard, today's Cheltenham. position picks the race
	 * row; race(2) is the 14:50 Gold Cup Chase.
	 */
	private static DisplayRaceForecastActivity race(int position) throws Exception {
		RacecardActivity cards = nav(R.id.nav_racecard_button);
		DisplayMeetingForecastActivity meeting = open(cards, R.id.meeting_list, 0);
		return open(meeting, R.id.race_summary_list, position);
	}

	/**
	 * day is 0 or negative, and the loop taps prev once for each day back: day -1 taps once and 0
	 * taps nothing. The meeting row and the race row are then opened in turn.
	 */
	private static DisplayRaceActivity result(int day, int meetingRow, int raceRow) throws Exception {
		ResultsActivity results = nav(R.id.nav_results_button);
		for (int i = 0; i > day; i--) {
			results.findViewById(R.id.prev_day).performClick();
			TestSupport.settle();
		}
		DisplayMeetingResultsActivity meeting = open(results, R.id.results_list, meetingRow);
		return open(meeting, R.id.race_summary_list, raceRow);
	}

	@Test
	public void racecardListsTodaysAndTomorrowsMeetingsWithTheAbandonedOneGreyed() throws Exception {
		RacecardActivity cards = nav(R.id.nav_racecard_button);

		// There are four rows: today's Cheltenham, the abandoned meeting, tomorrow's first meeting
		// under its own header, and Newbury at row 3.
		assertEquals(4, count(cards, R.id.meeting_list));
		View today = row(cards, R.id.meeting_list, 0);
		assertEquals("Today's racecards", text(today, R.id.header_text));
		assertEquals("CHELTENHAM", text(today, R.id.course_name_text));
		assertEquals("13:30 - 15:30", text(today, R.id.race_times_text));
		View abandoned = row(cards, R.id.meeting_list, 1);
		// Row 1 falls under today's header, so its header frame is hidden and only row 0 shows
		// "Today's racecards".
		assertEquals(View.GONE, abandoned.findViewById(R.id.header_frame).getVisibility());
		assertEquals(cards.getString(R.string.meeting_abandoned_text), text(abandoned, R.id.race_times_text));
		assertEquals(BaseConstants.COLOR_MEETING_ABANDONED, ((TextView) abandoned.findViewById(R.id.race_times_text)).getCurrentTextColor());
		assertEquals(View.GONE, abandoned.findViewById(R.id.arrow).getVisibility());
		assertEquals("Tomorrow's racecards", text(row(cards, R.id.meeting_list, 2), R.id.header_text));

		tap(cards, R.id.meeting_list, 1);
		// A tap on an abandoned meeting starts no screen, which fits its hidden arrow.
		assertNull(shadowOf(cards).getNextStartedActivity());
	}

	@Test
	public void meetingListsItsRaces() throws Exception {
		RacecardActivity cards = nav(R.id.nav_racecard_button);
		DisplayMeetingForecastActivity meeting = open(cards, R.id.meeting_list, 0);

		assertEquals("Cheltenham", text(meeting, R.id.meeting_course_text));
		assertEquals(4, count(meeting, R.id.race_summary_list));
		View gold = row(meeting, R.id.race_summary_list, 2);
		assertEquals("14:50", text(gold, R.id.race_time_text));
		assertEquals("Gold Cup Chase", text(gold, R.id.race_name_text));
		// The details line is the runner count, then a comma, then the class and distance text.
		assertEquals("6 run, C1 3m 2f 70y", text(gold, R.id.race_details_text));
	}

	@Test
	public void raceShowsItsCardPredictorAndInfoAndStepsThroughTheMeeting() throws Exception {
		DisplayRaceForecastActivity race = race(2);

		assertEquals("14:50 Cheltenham", text(race, R.id.race_main_text));
		View first = row(race, R.id.race_details_list, 0);
		assertEquals("Kingston Bay", text(first, R.id.horse_name_text));
		assertEquals("5/2", text(first, R.id.horse_odds_text));
		// Row 6 is the last row, as the runner test shows. There are seven rows for "6 run": the
		// non-runner is listed but not counted.
		View nonRunner = row(race, R.id.race_details_list, 6);
		assertEquals("NR", text(nonRunner, R.id.horse_odds_text));
		assertEquals(BaseConstants.COLOR_NON_RUNNER, ((TextView) nonRunner.findViewById(R.id.horse_name_text)).getCurrentTextColor());

		// The tab switch has no settle after it, so the predictions come from data already loaded.
		// The selected tab's button is disabled.
		race.findViewById(R.id.predictor_button).performClick();
		assertEquals("3rd", text(row(race, R.id.race_details_list, 0), R.id.prediction_text));
		assertEquals("7th", text(row(race, R.id.race_details_list, 4), R.id.prediction_text));
		assertFalse(race.findViewById(R.id.predictor_button).isEnabled());

		race.findViewById(R.id.race_info_button).performClick();
		assertTrue(shown(race, R.id.race_info_frame));
		assertEquals("Gold Cup Chase", text(race, R.id.race_name_text));
		assertEquals("£350000", text(race, R.id.table_prize_text));
		assertEquals("Low numbers slightly favoured", text(race, R.id.draw_advantage_text));
		// Back on the info tab goes back to the predictor tab rather than leaving the screen.
		race.onBackPressed();
		assertTrue(shown(race, R.id.race_predictor_frame));

		// prev and next step through the meeting's four races in place: 13:30, 14:10, 14:50 and
		// 15:30. From 14:50, prev gives 14:10, and two nexts then reach 15:30, the last race, so
		// next is disabled.
		race.findViewById(R.id.prev_button).performClick();
		TestSupport.settle();
		assertEquals("14:10 Cheltenham", text(race, R.id.race_main_text));
		race.findViewById(R.id.next_button).performClick();
		race.findViewById(R.id.next_button).performClick();
		TestSupport.settle();
		assertEquals("15:30 Cheltenham", text(race, R.id.race_main_text));
		// no distance text: the date alone, with no leading comma
		assertEquals(day(0, "dd/MM/yyyy"), text(race, R.id.race_sub_text));
		assertFalse(race.findViewById(R.id.next_button).isEnabled());
	}

	@Test
	public void raceInfoStepsToARaceWithoutADrawAdvantageAndToOneAlreadyRun() throws Exception {
		DisplayRaceForecastActivity race = race(2);
		race.findViewById(R.id.race_info_button).performClick();
		// From 14:50 on the info tab, next moves to the 15:30 Champion Bumper. The info tab stays
		// open, and the empty draw-advantage field shows that nothing is left over from the Gold
		// Cup.
		race.findViewById(R.id.next_button).performClick();
		TestSupport.settle();
		assertEquals("Champion Bumper", text(race, R.id.race_name_text));
		assertEquals("", text(race, R.id.draw_advantage_text));

		// the first race has been run: it says so, and the spinner goes
		for (int i = 0; i < 3; i++) {
			// Three steps back from 15:30 land on the 13:30, which has already been run.
			race.findViewById(R.id.prev_button).performClick();
			TestSupport.settle();
		}
		assertTrue(shown(race, R.id.error_text));
		// The spinner must be hidden even though no race data is shown.
		assertFalse(shown(race, R.id.web_progress));
	}

	@Test
	public void runnerShowsItsDetailsAndFormAndStepsThroughTheRunners() throws Exception {
		DisplayRaceForecastActivity race = race(2);
		// Row 0 of the Gold Cup card is Kingston Bay, the 5/2 runner.
		DisplayFutureRaceEntryActivity runner = open(race, R.id.race_details_list, 0);

		assertEquals("Kingston Bay", text(runner, R.id.horse_name_text));
		assertEquals("5/2", text(runner, R.id.horse_odds_text));
		// Age, weight and a letter code are joined with " / ".
		assertEquals("8 / 11-10 / g", text(runner, R.id.age_weight_text));
		assertEquals("Bay Of Stars (IRE)", text(runner, R.id.dam_text));
		// a header row, then one row per race run
		assertEquals(4, ((TableLayout) runner.findViewById(R.id.recent_form_table)).getChildCount());
		assertTrue(shown(runner, R.id.horse_summary_frame));
		// Kingston Bay is the first runner, so there is nothing before it and prev is off.
		assertFalse(runner.findViewById(R.id.prev_button).isEnabled());

		runner.findViewById(R.id.next_button).performClick();
		TestSupport.settle();
		assertEquals("Morning Regent", text(runner, R.id.horse_name_text));
		assertTrue(runner.findViewById(R.id.prev_button).isEnabled());

		// a horse with no form: its tables are hidden
		runner = open(race, R.id.race_details_list, 5);
		assertEquals("Tidal Reach", text(runner, R.id.horse_name_text));
		assertEquals(View.GONE, runner.findViewById(R.id.recent_form_frame).getVisibility());
		assertEquals(View.GONE, runner.findViewById(R.id.horse_summary_frame).getVisibility());

		runner.findViewById(R.id.next_button).performClick();
		TestSupport.settle();
		// Next from row 5 reaches row 6, the non-runner. It is the last entry, so next is
		// disabled.
		assertEquals("NR", text(runner, R.id.horse_odds_text));
		assertFalse(runner.findViewById(R.id.next_button).isEnabled());
	}

	@Test
	public void steppingBackBeforeARunnerHasLoadedKeepsEachRunnersDetails() throws Exception {
		DisplayFutureRaceEntryActivity runner = open(race(2), R.id.race_details_list, 0);
		// the second runner is still loading when prev shows the first again
		runner.findViewById(R.id.next_button).performClick();
		runner.findViewById(R.id.prev_button).performClick();
		TestSupport.settle();
		assertEquals("Kingston Bay", text(runner, R.id.horse_name_text));

		// Done step by step, with a settle after each click, each runner shows its own details.
		runner.findViewById(R.id.next_button).performClick();
		TestSupport.settle();
		assertEquals("Morning Regent", text(runner, R.id.horse_name_text));
		runner.findViewById(R.id.prev_button).performClick();
		TestSupport.settle();
		assertEquals("Kingston Bay", text(runner, R.id.horse_name_text));
	}

	@Test
	public void courseInfoForARace() throws Exception {
		DisplayRaceForecastActivity race = race(2);
		race.findViewById(R.id.race_info_button).performClick();
		// The course button sits on the race info tab, so that tab is opened first.
		DisplayCourseForRaceActivity course = click(race, R.id.course_info_button);

		assertEquals("Cheltenham", text(course, R.id.course_title_text));
		assertEquals("England", text(course, R.id.course_country_text));
		assertTrue(shown(course, R.id.course_info_frame));
		// The course text reaches the web view as loaded data, and the shadow keeps the last data
		// loaded.
		assertTrue(shadowOf((WebView) course.findViewById(R.id.course_info_view)).getLastLoadData().data.contains("uphill finish"));

		course.findViewById(R.id.course_map_button).performClick();
		assertTrue(shown(course, R.id.course_map_frame));
		assertFalse(shown(course, R.id.course_info_frame));
		// The map tab replaces the info tab, and its own button is disabled while it is selected.
		assertFalse(course.findViewById(R.id.course_map_button).isEnabled());
	}

	@Test
	public void courseInfoKeepsItsPercentAndHashSigns() throws Exception {
		DisplayRaceForecastActivity race = race(2);
		race.findViewById(R.id.race_info_button).performClick();
		DisplayCourseForRaceActivity course = click(race, R.id.course_info_button);

		// the web view reads the data as a URL: up to a hash, with its escapes decoded
		String data = shadowOf((WebView) course.findViewById(R.id.course_info_view)).getLastLoadData().data;
		// Without escaping, "#3" would cut the text at "gate " and the check would fail. The data
		// is passed as the message so a failure shows what was loaded.
		assertTrue(data, Uri.decode(data.split("#")[0]).contains("<p>Members save 10% at gate #3.</p>"));
	}

	@Test
	public void resultsGoBackDayByDayToSevenDaysAndForwardAgain() throws Exception {
		ResultsActivity results = nav(R.id.nav_results_button);
		// The date is the full weekday name, the short month and the day, in the UK locale.
		assertEquals(day(0, "EEEE MMM dd"), text(results, R.id.meeting_date));
		// A meeting's race times are joined by a comma with no space.
		assertEquals("13:30,14:10", text(row(results, R.id.results_list, 0), R.id.race_times_text));
		assertEquals(results.getString(R.string.results_abandoned_text), text(row(results, R.id.results_list, 1), R.id.race_times_text));
		// Results cannot move past today, so next is disabled on the first day shown.
		assertFalse(results.findViewById(R.id.next_day).isEnabled());

		View prev = results.findViewById(R.id.prev_day);
		// Seven prev taps take the date from yesterday to a week ago, checking the date each time.
		// Only yesterday's first meeting is checked by course.
		for (int day = -1; day >= -7; day--) {
			prev.performClick();
			TestSupport.settle();
			assertEquals(day(day, "EEEE MMM dd"), text(results, R.id.meeting_date));
			if (day == -1) {
				assertEquals("LEOPARDSTOWN", text(row(results, R.id.results_list, 0), R.id.course_name_text));
			}
		}
		// Seven days back is the limit, so prev is disabled there.
		assertFalse(prev.isEnabled());

		// back at seven days, a new results screen still stops there
		ResultsActivity again = Robolectric.buildActivity(ResultsActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.prev_day).isEnabled());

		// Seven next taps go from -7 back to 0, checking each date on the way. At today next is
		// disabled again and prev is enabled.
		for (int day = -6; day <= 0; day++) {
			results.findViewById(R.id.next_day).performClick();
			TestSupport.settle();
			assertEquals(day(day, "EEEE MMM dd"), text(results, R.id.meeting_date));
		}
		assertFalse(results.findViewById(R.id.next_day).isEnabled());
		assertTrue(prev.isEnabled());
	}

	@Test
	public void aDayWithoutMeetingsSaysSo() throws Exception {
		ResultsActivity results = nav(R.id.nav_results_button);
		results.findViewById(R.id.prev_day).performClick();
		// Two taps with one settle after them land on the day before yesterday, which has no
		// meetings.
		results.findViewById(R.id.prev_day).performClick();
		TestSupport.settle();

		assertTrue(shown(results, R.id.no_results_text));
		assertEquals(results.getString(R.string.no_results_text), text(results, R.id.no_results_text));
		// The list still has an adapter, but it has no rows.
		assertEquals(0, count(results, R.id.results_list));
		assertFalse(shown(results, R.id.web_progress));
	}

	@Test
	public void meetingResultsShowEachWinner() throws Exception {
		ResultsActivity results = nav(R.id.nav_results_button);
		// One day back is the day with Leopardstown's results.
		results.findViewById(R.id.prev_day).performClick();
		TestSupport.settle();
		DisplayMeetingResultsActivity meeting = open(results, R.id.results_list, 0);

		assertEquals("Leopardstown", text(meeting, R.id.meeting_course_text));
		View first = row(meeting, R.id.race_summary_list, 0);
		assertEquals("Marble Arch (2)", text(first, R.id.winner_text));
		assertEquals("E. Moran", text(first, R.id.trainer_text));
		// Row 2 is an abandoned race, and "Abandoned" takes the place of the placing label.
		assertEquals("Abandoned", text(row(meeting, R.id.race_summary_list, 2), R.id.first_text));
	}

	@Test
	public void finishedRaceShowsPlacingsAndBettingAndItsRunners() throws Exception {
		// The first race of the first meeting yesterday, 13:45 Leopardstown.
		DisplayRaceActivity race = result(-1, 0, 0);

		assertEquals("13:45 Leopardstown", text(race, R.id.race_main_text));
		View winner = row(race, R.id.race_details_list, 0);
		assertEquals("1", text(winner, R.id.position_text));
		assertEquals("Marble Arch", text(winner, R.id.horse_name_text));
		assertEquals("9/4", text(winner, R.id.horse_odds_text));
		// four runners, the divider, then the race's betting
		View info = row(race, R.id.race_details_list, 5);
		// The expected text uses the JVM's default currency format, so the test holds in any
		// locale. The place dividends are joined by ", ".
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		assertEquals(nf.format(1.6) + ", " + nf.format(2.2), text(info, R.id.race_detail_toteplace));
		assertEquals("3m 52.10s", text(info, R.id.race_detail_wintime));

		// Tapping a runner in a finished race opens the same runner screen as a racecard, titled
		// with the race.
		DisplayFutureRaceEntryActivity runner = open(race, R.id.race_details_list, 0);
		assertEquals("Marble Arch", text(runner, R.id.horse_name_text));
		assertEquals("13:45 Leopardstown", text(runner, R.id.race_main_text));
	}

	@Test
	public void theFirstRaceOnTheCardHasRunAndSaysSoThoughItsResultWasSeen() throws Exception {
		// Today's first result is viewed first, so the results screens have filled their statics
		// before the racecard opens the same race.
		result(0, 0, 0);
		DisplayRaceForecastActivity race = race(0);

		assertTrue(shown(race, R.id.error_text));
		assertEquals(race.getString(R.string.race_run_error_text), text(race, R.id.error_text));
		// The 13:30 is the first race, so prev is off and only next can move.
		assertFalse(race.findViewById(R.id.prev_button).isEnabled());
		assertTrue(race.findViewById(R.id.next_button).isEnabled());
	}

	@Test
	public void aMeetingNoLongerHeldIsFetchedByItsDateAndCourse() throws Exception {
		RacecardActivity cards = nav(R.id.nav_racecard_button);
		// The tap sets the meeting and starts its screen. Setting the meeting to null before
		// follow makes the new screen find it from the date and course the tap left behind.
		tap(cards, R.id.meeting_list, 0);
		BaseActivity._displayMeeting = null;
		DisplayMeetingForecastActivity meeting = TestSupport.follow(cards);

		assertEquals("Cheltenham", text(meeting, R.id.meeting_course_text));
		assertEquals(4, count(meeting, R.id.race_summary_list));

		BaseActivity._displayMeeting = null;
		BaseActivity._meetingResultDate = null;
		// With the meeting and the result date both null, the results screen has nothing to look
		// up and finishes at once.
		assertTrue(Robolectric.buildActivity(DisplayMeetingResultsActivity.class).setup().get().isFinishing());
	}

	@Test
	public void aDateAndCourseWithTwoMeetingsShowsNeither() throws Exception {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_YEAR, 5);
		// The date is set five days ahead and the course id to "C1". Both meeting screens are then
		// built directly from these statics.
		BaseActivity._meetingResultDate = date.getTime();
		BaseActivity._meetingCourseId = "C1";

		DisplayMeetingForecastActivity forecast = Robolectric.buildActivity(DisplayMeetingForecastActivity.class).setup().get();
		TestSupport.settle();
		// No adapter is set, so the list shows nothing rather than one of the two meetings.
		assertNull(((ListView) forecast.findViewById(R.id.race_summary_list)).getAdapter());
		DisplayMeetingResultsActivity results = Robolectric.buildActivity(DisplayMeetingResultsActivity.class).setup().get();
		TestSupport.settle();
		assertNull(((ListView) results.findViewById(R.id.race_summary_list)).getAdapter());
	}

	@Test
	public void aRaceTheFeedNoLongerHasLeavesAnEmptyScreen() throws Exception {
		// A race with only the id "R99", which the feed does not have.
		BaseActivity._displayRace = new Race();
		BaseActivity._displayRace.setId("R99");
		DisplayRaceActivity race = Robolectric.buildActivity(DisplayRaceActivity.class).setup().get();
		TestSupport.settle();

		assertFalse(shown(race, R.id.web_progress));
		assertNull(((ListView) race.findViewById(R.id.race_details_list)).getAdapter());
	}

	/** The row drawn for position from, drawn again for position to, as a scrolling list reuses its rows. */
	private static View reuse(Activity activity, int list, int from, int to) {
		ListView l = (ListView) activity.findViewById(list);
		// The row drawn for from is passed back as convertView for to, as a scrolling ListView
		// does. Any field the adapter does not reset still shows the earlier row's value.
		return l.getAdapter().getView(to, row(activity, list, from), l);
	}

	private static boolean pictured(View row, int id) {
		// True if the ImageView holds any drawable at all.
		return ((ImageView) row.findViewById(id)).getDrawable() != null;
	}

	@Test
	public void aReusedMeetingOrRunnerRowShowsNothingOfTheOneBefore() throws Exception {
		RacecardActivity cards = nav(R.id.nav_racecard_button);
		// Newbury has no course picture
		assertFalse(pictured(reuse(cards, R.id.meeting_list, 0, 3), R.id.course_image));

		DisplayMeetingForecastActivity meeting = open(cards, R.id.meeting_list, 0);
		DisplayRaceForecastActivity race = open(meeting, R.id.race_summary_list, 2);
		// Tidal Reach has no price and no forecast
		assertEquals("", text(reuse(race, R.id.race_details_list, 0, 5), R.id.horse_odds_text));

		race.findViewById(R.id.predictor_button).performClick();
		// On the predictor tab, Kingston Bay's "3rd" and its position image must clear when the
		// row is redrawn for Tidal Reach.
		View tidal = reuse(race, R.id.race_details_list, 0, 5);
		assertEquals("", text(tidal, R.id.prediction_text));
		assertFalse(pictured(tidal, R.id.position_image_view));
		assertEquals("", text(tidal, R.id.horse_odds_text));
		// The non-runner's row is reused for Kingston Bay, so its name must go back from the
		// non-runner color to the runner color.
		View runner = reuse(race, R.id.race_details_list, 6, 0);
		assertEquals(BaseConstants.COLOR_RUNNER, ((TextView) runner.findViewById(R.id.horse_name_text)).getCurrentTextColor());
	}

	@Test
	public void aReusedResultRowShowsNothingOfTheRaceBefore() throws Exception {
		ResultsActivity results = nav(R.id.nav_results_button);
		results.findViewById(R.id.prev_day).performClick();
		TestSupport.settle();
		DisplayMeetingResultsActivity meeting = open(results, R.id.results_list, 0);

		// Reusing the abandoned row for a finished race must bring back the "1st" label in place
		// of "Abandoned".
		assertEquals("1st", text(reuse(meeting, R.id.race_summary_list, 2, 0), R.id.first_text));
		// Reusing the winner's row for the abandoned race must clear the winner, the trainer and
		// the cloth image.
		View abandoned = reuse(meeting, R.id.race_summary_list, 0, 2);
		assertEquals("", text(abandoned, R.id.winner_text));
		assertEquals("", text(abandoned, R.id.trainer_text));
		assertFalse(pictured(abandoned, R.id.cloth_image));
	}
}
