/*
 * Exercises the start of the app with Robolectric: the splash, the intro video or the home list,
 * content pages, banners, the menu and navigation bar, the rating prompt and a feed that fails.
 * Timed steps are run by moving the main looper's clock forward with idle, and network work by
 * TestSupport.settle. next turns the intent a screen started into the class it names. Expected
 * list titles come from the same feed XML that StandInServer.data returns, read with a regular
 * expression. BaseActivity keeps its screen state and cached feeds in static fields, so setUp
 * resets them before each test.
 */
package com.garleria.racecourses.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.cheltenham.SplashActivity;
import com.garleria.racecourses.android.util.GoogleAnalyticsSessionManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The start of the app, the home page, content pages, the menu and the navigation bar. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	@Before
	public void setUp() {
		TestSupport.setUp();
		// the app keeps its state in statics, which outlive a test
		BaseActivity._menuLayout = 0;
		BaseActivity._contentMap.clear();
		// This is a new list rather than a cleared one, because homeWithBanner replaces the field
		// with a filtered list of its own.
		BaseActivity._bannersList = new LinkedList<Banner>();
		BaseActivity._fromSplash = false;
		// The tag and URL are reset to empty strings rather than null.
		BaseActivity.SELECTED_CONTENT_TAG = "";
		BaseActivity.SELECTED_CONTENT_URL = "";
		MenuActivity.lastActionPerformed = "";
	}

	private static void idle(long millis) {
		// idleFor moves the paused main looper's clock forward and runs every delayed message that
		// falls due. The splash's timer and the intro's exit delay run at once, with no real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SharedPreferences prefs() {
		// The rating prompt's counters and last-reminder date are kept in this named file. The
		// played-intro flag is kept in the default preferences instead.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
	}

	/** The launcher, after its wait: the screen it opened comes next. */
	private static SplashActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// settle runs the splash's loading, such as the banners, before its timer fires.
		TestSupport.settle();
		idle(SplashActivity.SPLASH_MILLIS);
		return splash;
	}

	private static ContentItemActivity home() throws Exception {
		// The flag is stored as the string "true". Once it is set, the splash goes straight to
		// home instead of the intro.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BaseConstants.KEY_PLAYED_INTRO, "true").commit();
		return TestSupport.follow(launch());
	}

	private static ListView list(BaseActivity activity) {
		return (ListView) activity.findViewById(R.id.content_list);
	}

	/** The titles of the list's rows. */
	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row is drawn through the adapter with no convertView. A '|' follows each
			// title, so an empty list gives "" and a single title "A" gives "A|".
			View row = list.getAdapter().getView(i, null, list);
			titles.append(((TextView) row.findViewById(R.id.content_title)).getText()).append('|');
		}
		return titles.toString();
	}

	/** The titles a feed of the stand-in holds, as the list should show them. */
	private static String feedTitles(String tag) throws Exception {
		StringBuilder titles = new StringBuilder();
		// DOTALL lets .*? cross line breaks, and the lazy match takes the first Title after each
		// opening tag. In "<Homepage>…<Title> A </Title>", the trimmed "A" adds "A|", so titles
		// and feedTitles compare in the same form.
		Matcher m = Pattern.compile("<" + tag + ">.*?<Title>(.*?)</Title>", Pattern.DOTALL)
				.matcher(StandInServer.data("content/" + tag + ".xml"));
		while (m.find()) {
			titles.append(m.group(1).trim()).append('|');
		}
		return titles.toString();
	}

	private static Class<?> next(BaseActivity from) throws Exception {
		// The shadow removes each intent as it is read, so successive calls on one screen return
		// the screens it started, in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		return Class.forName(intent.getComponent().getClassName());
	}

	@Test
	public void aFirstLaunchGoesFromTheSplashThroughTheIntroToHome() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Nothing is started before the splash's delay has passed.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		idle(SplashActivity.SPLASH_MILLIS);
		assertTrue(splash.get().isFinishing());
		IntroActivity intro = TestSupport.follow(splash.get());

		intro.findViewById(R.id.skipButton).performClick();
		// The intro waits before handing over; 1500 ms is long enough for it to finish and start
		// home.
		idle(1500);
		assertTrue(intro.isFinishing());
		ContentItemActivity home = TestSupport.follow(intro);
		assertEquals(feedTitles("Homepage"), titles(list(home)));
		// Home reached from the launch has no back button, unlike a list opened from the menu.
		assertEquals(View.GONE, home.findViewById(R.id.back_button).getVisibility());
	}

	@Test
	public void backAndTheVideoEndingAlsoLeaveTheIntroForHome() throws Exception {
		IntroActivity back = Robolectric.buildActivity(IntroActivity.class).setup().get();
		back.onBackPressed();
		idle(1500);
		assertEquals(ContentItemActivity.class, next(back));

		IntroActivity ended = Robolectric.buildActivity(IntroActivity.class).setup().get();
		VideoView video = (VideoView) ended.findViewById(R.id.videoView);
		// The completion listener is called directly to stand for the video reaching its end; no
		// MediaPlayer is passed.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		idle(1500);
		assertEquals(ContentItemActivity.class, next(ended));
	}

	@Test
	public void theIntroTogglesPlayPauseAndMute() throws Exception {
		ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
		IntroActivity intro = controller.get();
		VideoView video = (VideoView) intro.findViewById(R.id.videoView);
		ToggleButton play = (ToggleButton) intro.findViewById(R.id.togglePlay);
		// setup() alone starts playback, so the first tap pauses.
		assertTrue(video.isPlaying());
		play.performClick();
		assertFalse(video.isPlaying());
		play.performClick();
		assertTrue(video.isPlaying());

		AudioManager audio = (AudioManager) intro.getSystemService(Context.AUDIO_SERVICE);
		// The volume is set to 7 so the test can tell that muting sets it to 0 and unmuting brings
		// back exactly this value.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		ToggleButton mute = (ToggleButton) intro.findViewById(R.id.toggleMute);
		mute.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mute.performClick();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// skipped while muted, the intro gives the volume back as it goes
		mute.performClick();
		intro.findViewById(R.id.skipButton).performClick();
		idle(1500);
		// The intro is taken through pause, stop and destroy after being skipped while muted, and
		// the volume of 7 must be back afterwards.
		controller.pause().stop().destroy();
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void dontShowAgainMakesTheNextLaunchGoStraightHome() throws Exception {
		// No played-intro flag is set, so the launch shows the intro.
		IntroActivity intro = TestSupport.follow(launch());
		ToggleButton dontShow = (ToggleButton) intro.findViewById(R.id.dontshowButton);
		dontShow.performClick();
		// Each launch builds a new splash, and the flag saved by the toggle sends it straight
		// home.
		assertEquals(ContentItemActivity.class, next(launch()));

		// unticked again, the intro comes back
		dontShow.performClick();
		assertEquals(IntroActivity.class, next(launch()));
	}

	@Test
	public void theHomePageListsTheFeedAndSlidesInABanner() throws Exception {
		ContentItemActivity home = home();
		assertEquals(BaseConstants.TAG_HOMEPAGE, BaseActivity.SELECTED_CONTENT_TAG);
		assertEquals(feedTitles("Homepage"), titles(list(home)));
		// getChildAt reads a row the ListView has already laid out during setup, unlike titles,
		// which draws rows itself.
		View row = list(home).getChildAt(0);
		assertEquals("The home of jump racing", ((TextView) row.findViewById(R.id.content_subtitle)).getText().toString());
		assertEquals("01/03/2013", ((TextView) row.findViewById(R.id.content_date)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.content_image)).getDrawable() instanceof BitmapDrawable);

		// The home feed gives three banners, and idling 2000 ms lets the banner timer show one.
		assertEquals(3, BaseActivity._bannersList.size());
		idle(2000);
		assertEquals(View.VISIBLE, home.findViewById(R.id.banner_frame).getVisibility());
		assertTrue(((ImageView) home.findViewById(R.id.banner_image)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aRowOpensItsContentPage() throws Exception {
		ContentItemActivity home = home();
		ListView list = list(home);
		// The row laid out at index 2 is clicked, with its position used as the id.
		list.performItemClick(list.getChildAt(2), 2, 2);
		DisplayContentItemActivity page = TestSupport.follow(home);

		// The page's HTML is built from the item: the title as h1, the subtitle as h2, the image
		// URL, the body and the date.
		String html = shadowOf((WebView) page.findViewById(R.id.content_view)).getLastLoadData().data;
		assertTrue(html, html.contains("<h1>Gold Cup Day</h1>"));
		assertTrue(html, html.contains("<h2>Friday's big race</h2>"));
		assertTrue(html, html.contains("src=\"http://content.example/uploads/home_goldcup.jpg\""));
		assertTrue(html, html.contains("<p>The Gold Cup is run at 3.20pm on Friday.</p>"));
		assertTrue(html, html.contains("14/02/2013"));
	}

	/** Home with only the banner whose URL holds the given text. */
	private static ActivityController<ContentItemActivity> homeWithBanner(String url) throws Exception {
		BaseActivity._menuLayout = 0;
		// The launch loads every banner into the static list before home is built from the
		// splash's intent.
		SplashActivity splash = launch();
		List<Banner> banners = new LinkedList<Banner>();
		for (Banner banner : BaseActivity._bannersList) {
			// Only banners whose URL contains the given text are kept, so the banner frame can
			// only show that one.
			if (banner.getUrl().contains(url)) {
				banners.add(banner);
			}
		}
		BaseActivity._bannersList = banners;
		// Home is built here from the splash's own intent, so the filtered list is in place before
		// home reads it.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		ActivityController<ContentItemActivity> home = Robolectric.buildActivity(ContentItemActivity.class, intent).setup();
		TestSupport.settle();
		return home;
	}

	@Test
	public void aBannerOpensItsEventOrOfferItemOrItsUrl() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BaseConstants.KEY_PLAYED_INTRO, "true").commit();

		// the events are not loaded yet: they are fetched, then the item opens
		ContentItemActivity home = homeWithBanner("event=12").get();
		home.findViewById(R.id.banner_frame).performClick();
		// The event items are not cached yet, so the click only starts a fetch. The item screen
		// opens after settle, with _contentItem set to the event.
		assertNull(shadowOf(home).getNextStartedActivity());
		TestSupport.settle();
		assertEquals(DisplayContentItemActivity.class, next(home));
		assertEquals("Gold Cup Day", BaseActivity._contentItem.getTitle());
		assertEquals("Friday 15 March", BaseActivity._contentItem.getSubTitle());

		// the offers are already loaded: the item opens at once
		BaseActivity._contentMap.put(BaseActivity.CONTENT_URL_OFFERS,
				ServiceRequest.getContentItemRequest(BaseActivity.CONTENT_URL_OFFERS, BaseConstants.TAG_OFFER));
		ContentItemActivity offers = homeWithBanner("offer=21").get();
		offers.findViewById(R.id.banner_frame).performClick();
		assertEquals(DisplayContentItemActivity.class, next(offers));
		assertEquals("Early bird tickets", BaseActivity._contentItem.getTitle());

		ContentItemActivity link = homeWithBanner("http://").get();
		// A banner with a plain web URL opens it with an ACTION_VIEW intent rather than an app
		// screen.
		link.findViewById(R.id.banner_frame).performClick();
		Intent view = shadowOf(link).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://content.example/tickets", view.getDataString());
	}

	@Test
	public void refreshFetchesTheListAgain() throws Exception {
		ContentItemActivity home = home();
		// This keeps the cached list object. After the refresh, the map holds a different object;
		// != compares identity, not contents.
		List<?> shown = BaseActivity._contentMap.get(BaseActivity.CONTENT_URL_HOMEPAGE);
		home.findViewById(R.id.refresh_button).performClick();
		// The spinner is shown while the refresh runs and is made INVISIBLE, not GONE, once the
		// list is back.
		assertEquals(View.VISIBLE, home.findViewById(R.id.web_progress).getVisibility());
		TestSupport.settle();
		assertTrue(shown != BaseActivity._contentMap.get(BaseActivity.CONTENT_URL_HOMEPAGE));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.web_progress).getVisibility());
		assertEquals(feedTitles("Homepage"), titles(list(home)));
	}

	@Test
	public void eachNavigationButtonOpensItsScreen() throws Exception {
		ContentItemActivity page = home();
		// The tag is set to the offers tag first, so the next check shows that the home button
		// puts back the homepage tag.
		BaseActivity.SELECTED_CONTENT_TAG = BaseConstants.TAG_OFFER;
		// The same page serves every click, because next takes each started intent off the
		// shadow's list before the following click.
		page.findViewById(R.id.nav_home_button).performClick();
		assertEquals(ContentItemActivity.class, next(page));
		assertEquals(BaseConstants.TAG_HOMEPAGE, BaseActivity.SELECTED_CONTENT_TAG);
		page.findViewById(R.id.nav_menu_button).performClick();
		assertEquals(MenuActivity.class, next(page));
		page.findViewById(R.id.nav_racecard_button).performClick();
		assertEquals(RacecardActivity.class, next(page));
		page.findViewById(R.id.nav_results_button).performClick();
		assertEquals(ResultsActivity.class, next(page));
		page.findViewById(R.id.nav_news_button).performClick();
		assertEquals(NewsActivity.class, next(page));

		// on the menu, its own button does nothing and back goes home
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.nav_menu_button).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		BaseActivity.SELECTED_CONTENT_TAG = BaseConstants.TAG_OFFER;
		menu.onBackPressed();
		assertEquals(ContentItemActivity.class, next(menu));
		assertEquals(BaseConstants.TAG_HOMEPAGE, BaseActivity.SELECTED_CONTENT_TAG);
	}

	@Test
	public void theMenuButtonsOpenTheirScreens() throws Exception {
		// The two arrays are paired by index: button i must open screens[i]. A failure message
		// shows _menuButtonActions[i], the action set for that button.
		Class<?>[] screens = { ContentItemActivity.class, FoodInfoActivity.class, FoodVenueItemActivity.class,
				BetItemsActivity.class, InsideTrackItemActivity.class, WallPapersActivity.class, VideoActivity.class,
				WeatherActivity.class, MapActivity.class, SocialActivity.class, VolumeControlActivity.class, CompetitionActivity.class };
		int[] buttons = { R.id.menu_button_0, R.id.menu_button_1, R.id.menu_button_2, R.id.menu_button_3, R.id.menu_button_4,
				R.id.menu_button_5, R.id.menu_button_6, R.id.menu_button_7, R.id.menu_button_8, R.id.menu_button_9,
				R.id.menu_button_10, R.id.menu_button_11 };
		ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivity menu = controller.get();
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(BaseActivity._menuButtonActions[i], screens[i], next(menu));
		}
		// a second tap on the last action waits until the menu has been left
		menu.findViewById(R.id.menu_button_11).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Pause and resume alone do not finish the menu.
		controller.pause().resume();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.menu_button_11).performClick();
		assertEquals(CompetitionActivity.class, next(menu));
		// Competition keeps no menu behind it
		controller.pause();
		assertTrue(menu.isFinishing());
		// the Food and Info tag is set
		assertEquals(BaseConstants.TAG_FOOD_INFO, BaseActivity.CONTENT_TAG_FOOD_INFO);
	}

	@Test
	public void aScreenPausedWithoutStoppingStillEndsTheAnalyticsSessionWhenItStops() throws Exception {
		// as in a new process, no screen is counted yet
		Field count = GoogleAnalyticsSessionManager.class.getDeclaredField("activityCount");
		// The count is reset through reflection on the private field, because the manager's
		// instance keeps it from earlier tests in the same JVM.
		count.setAccessible(true);
		count.setInt(GoogleAnalyticsSessionManager.getInstance(RuntimeEnvironment.getApplication()), 0);

		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		// a dialog over the screen pauses and resumes it
		menu.pause().resume().pause().resume();
		menu.pause().stop();
		boolean stopped = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			// |= keeps the flag true once any line matches, whatever order the lines are in.
			stopped |= item.msg.startsWith("session stopped");
		}
		assertTrue(stopped);
	}

	@Test
	public void theCompetitionTakesAnEmailWithALongDomainOrAPlusSign() throws Exception {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		menu.get().findViewById(R.id.menu_button_11).performClick();
		// The menu is paused after the click, as it is when Competition opens over it.
		menu.pause();
		CompetitionActivity page = TestSupport.follow(menu.get());
		page.findViewById(R.id.button_comp_i_want_an_account).performClick();
		// nanoTime makes the username different each run, so each run asks for a name not used
		// before.
		String name = "racegoer" + System.nanoTime();
		((TextView) page.findViewById(R.id.editText_comp_username)).setText(name);
		((TextView) page.findViewById(R.id.editText_comp_email)).setText(name + "+races@example.racing");
		((TextView) page.findViewById(R.id.editText_comp_password)).setText("secret");
		((TextView) page.findViewById(R.id.editText_comp_confirm_password)).setText("secret");
		page.findViewById(R.id.button_comp_create_new_account).performClick();
		TestSupport.settle();
		assertEquals(CompetitionGamesListActivity.class, next(page));
	}

	@Test
	public void eachContentActionOfTheMenuOpensItsList() throws Exception {
		String[] actions = { "Offer", "History", "Event", "Food", "Info", "Travel", "Festival", "Membership" };
		for (String action : actions) {
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			// the menu runs whatever action its strings give a button
			BaseActivity._menuButtonActions[0] = action;
			menu.findViewById(R.id.menu_button_0).performClick();
			ContentItemActivity page = TestSupport.follow(menu);
			assertEquals(action, BaseActivity.SELECTED_CONTENT_TAG);
			// The feed URL is the action appended to the content feed's base URL.
			assertEquals("http://content.example/feed/" + action, BaseActivity.SELECTED_CONTENT_URL);
			assertEquals(action, feedTitles(action), titles(list(page)));
			// A list opened from the menu shows a back button, unlike home after the launch.
			assertEquals(View.VISIBLE, page.findViewById(R.id.back_button).getVisibility());
		}
	}

	private static void today(int relativeDay) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, relativeDay);
		// Calendar months start at 0, so LAST_MONTH is stored in that form. today(-7) stores the
		// date a week ago as the last reminder.
		prefs().edit().putInt("LAST_YEAR", c.get(Calendar.YEAR)).putInt("LAST_MONTH", c.get(Calendar.MONTH))
				.putInt("LAST_DAY", c.get(Calendar.DAY_OF_MONTH)).commit();
	}

	/**
	 * Kept in a static field so the test can still reach the screen that showed the last prompt,
	 * for example to read the store intent it started.
	 */
	private static ContentItemActivity page;

	/** The rating prompt a new content page shows, or null. */
	private static AlertDialog ratingPrompt() throws Exception {
		// The reset stops getLatestAlertDialog from returning a dialog left by an earlier screen.
		ShadowAlertDialog.reset();
		BaseActivity.SELECTED_CONTENT_TAG = BaseConstants.TAG_HOMEPAGE;
		page = Robolectric.buildActivity(ContentItemActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that was created but is not showing counts as no prompt.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void theRatingPromptFollowsItsCountersAndKeepsEachAnswer() throws Exception {
		// each launch is counted
		launch();
		launch();
		// Two launches give a count of 2, which is below the limit, so no prompt appears.
		assertEquals(2, prefs().getInt("APP_LAUNCH_COUNTER", 0));
		assertNull(ratingPrompt());

		// ten launches: "Remind me later" raises the limit by ten and restarts the days
		prefs().edit().putInt("APP_LAUNCH_COUNTER", 10).commit();
		AlertDialog prompt = ratingPrompt();
		assertNotNull(prompt);
		assertEquals("Remind me later", shadowOf(prompt).getItems()[1].toString());
		shadowOf(prompt).clickOnItem(1);
		assertEquals(20, prefs().getInt("APP_LAUNCH_LIMIT", 0));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), prefs().getInt("LAST_DAY", 0));
		assertNull(ratingPrompt());

		// the days count from the saved reminder: six days are too few, seven ask again
		today(-6);
		assertNull(ratingPrompt());
		today(-7);
		prompt = ratingPrompt();
		assertNotNull(prompt);
		// Item 2 turns the prompt off for good.
		shadowOf(prompt).clickOnItem(2);
		assertFalse(prefs().getBoolean("APP_RATING_ENABLED", true));
		assertNull(ratingPrompt());

		// "Rate Now" opens the store page and asks no more
		prefs().edit().putBoolean("APP_RATING_ENABLED", true).commit();
		prompt = ratingPrompt();
		// Item 0, "Rate Now", also turns the prompt off and opens the app's store page on the page
		// that showed it.
		shadowOf(prompt).clickOnItem(0);
		assertFalse(prefs().getBoolean("APP_RATING_ENABLED", true));
		Intent store = shadowOf(page).getNextStartedActivity();
		assertEquals("market://details?id=com.garleria.racecourses.android.cheltenham", store.getDataString());
	}

	@Test
	public void theBasicPageOpensFromAnIntent() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasicActivity.class);
		BasicActivity basic = Robolectric.buildActivity(BasicActivity.class, intent).setup().get();
		basic.findViewById(R.id.nav_menu_button).performClick();
		assertEquals(MenuActivity.class, next(basic));
		basic.findViewById(R.id.back_button).performClick();
		// The back button on the basic page finishes it rather than starting another screen.
		assertTrue(basic.isFinishing());
	}

	@Test
	public void aFeedThatFailsShowsTheErrorState() throws Exception {
		// A tag and URL with no feed behind them, so the request fails.
		BaseActivity.SELECTED_CONTENT_TAG = "Missing";
		BaseActivity.SELECTED_CONTENT_URL = "http://content.example/feed/Missing";
		ContentItemActivity page = Robolectric.buildActivity(ContentItemActivity.class).setup().get();
		TestSupport.settle();
		assertEquals(View.VISIBLE, page.findViewById(R.id.error_frame).getVisibility());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.web_progress).getVisibility());
		// A failed fetch leaves nothing in the cache for that URL.
		assertNull(BaseActivity._contentMap.get(BaseActivity.SELECTED_CONTENT_URL));

		// a request that timed out offers to try again
		page._handler.sendMessage(page._handler.obtainMessage(BaseActivity.RETRY_NETWORK_MESSAGE));
		TestSupport.settle();
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(retry.isShowing());
		assertEquals(page.getString(R.string.dialog_retry_request_desc), shadowOf(retry).getMessage().toString());
	}
}
