/*
 * Opens the content screens from the menu against the server's feeds and checks their lists,
 * detail pages, the map, info panels, banners, refresh and failure handling. setUp clears
 * BaseActivity's static caches so each test loads its feeds afresh; other statics, such as the
 * banner, news and weather lists, are reset by the tests that use them. Failures are forced by
 * pointing a static feed address such as SELECTED_CONTENT_URL at a missing feed and putting it
 * back afterwards, in a finally block where a test could fail midway. fromMenu, list, rowText and
 * click move between screens and build rows from adapters, and a nested shadow records the bitmap
 * set as wallpaper.
 */
package com.garleria.racecourses.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.FoodVenueItem;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The food and info, food venue, bet, inside track and wallpaper screens, each reached from the
 * menu as a new user would, against the stand-in's content feeds, and the news and weather lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	// menu buttons as the app's strings set them
	private static final int FOOD_AND_INFO = 1, FOOD_VENUES = 2, BET = 3, TRACK = 4, WALLPAPER = 5;

	@Before
	public void setUp() {
		// Runs AsyncTask work in line so each screen's load finishes before its assertions.
		TestSupport.setUp();
		// These static maps keep loaded lists by feed address across screens and tests; left
		// filled, a screen would skip its load.
		BaseActivity._contentMap.clear();
		BaseActivity._foodVenueMap.clear();
		BaseActivity._insideTrackContentMap.clear();
		BaseActivity._wallpapersMap.clear();
	}

	@Test
	public void foodAndInfoOpensTheFoodAndTheInfoLists() throws Exception {
		// FOOD_AND_INFO is 1, so this taps MENU_BUTTONS[1].
		FoodInfoActivity foodInfo = fromMenu(FOOD_AND_INFO);
		ListView rows = list(foodInfo);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Food and Drinks", rowText(rows, 0, R.id.content_title));
		assertEquals("Information", rowText(rows, 1, R.id.content_title));

		// Row 0 opens the food list and row 1 the info list.
		click(rows, 0);
		ContentItemActivity food = TestSupport.follow(foodInfo);
		assertEquals("Centaur Food Court", rowText(list(food), 0, R.id.content_title));

		click(rows, 1);
		ContentItemActivity info = TestSupport.follow(foodInfo);
		assertEquals("Opening times", rowText(list(info), 0, R.id.content_title));
	}

	@Test
	public void aVenueOpensItsPageAndItsLocateButtonDrawsItOnTheMap() throws Exception {
		FoodVenueItemActivity venues = fromMenu(FOOD_VENUES);
		ListView rows = list(venues);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Centaur Food Court", rowText(rows, 0, R.id.content_title));

		click(rows, 0);
		DisplayFoodVenueItemActivity venue = TestSupport.follow(venues);
		// getLastLoadData holds the HTML passed to loadData.
		assertTrue(shadowOf((WebView) venue.findViewById(R.id.content_view)).getLastLoadData().data.contains("Burgers, pies"));
		View locate = venue.findViewById(R.id.my_location_button);
		assertEquals(View.VISIBLE, locate.getVisibility());

		locate.performClick();
		// Peek leaves the intent queued so follow can still start the map.
		Intent toMap = shadowOf(venue).peekNextStartedActivity();
		assertEquals("Locate", toMap.getStringExtra("FOOD_VENUE"));
		MapActivity map = TestSupport.follow(venue);
		// The map's last loaded URL carries the overlay call with this venue's position.
		assertTrue(shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl().contains("addOverlay(120,340"));

		// a venue without locations has no locate button
		click(rows, 2);
		DisplayFoodVenueItemActivity hamper = TestSupport.follow(venues);
		// A venue without locations hides the locate button.
		assertEquals(View.INVISIBLE, hamper.findViewById(R.id.my_location_button).getVisibility());
	}

	@Test
	public void aMapAlreadyOpenTakesTheVenueToLocate() throws Exception {
		// The map is opened and stopped first, so it is already in the background when the venue
		// asks for it.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("SELECTED_MAP", 0)).setup();
		map.pause().stop();

		FoodVenueItemActivity venues = fromMenu(FOOD_VENUES);
		click(list(venues), 1);
		DisplayFoodVenueItemActivity venue = TestSupport.follow(venues);
		venue.findViewById(R.id.my_location_button).performClick();
		// REORDER_TO_FRONT: the open map comes forward with the new intent
		map.restart().newIntent(shadowOf(venue).getNextStartedActivity()).resume();
		TestSupport.settle();
		// The second venue's position reached the map already open.
		assertTrue(shadowOf((WebView) map.get().findViewById(R.id.webview)).getLastLoadedUrl().contains("addOverlay(260,180"));
	}

	@Test
	public void betsShowTodaysTipWhichOpensInFullAndABetOpensItsPage() throws Exception {
		BetItemsActivity bets = fromMenu(BET);
		assertEquals(2, list(bets).getAdapter().getCount());
		assertEquals("Back Long Run each way in the Gold Cup.", text(bets, R.id.infoView));

		bets.findViewById(R.id.layoutInfo).performClick();
		assertEquals(View.VISIBLE, bets.findViewById(R.id.info_frame).getVisibility());
		assertEquals(View.INVISIBLE, bets.findViewById(R.id.content_frame).getVisibility());
		assertTrue(shadowOf((WebView) bets.findViewById(R.id.infoWebView)).getLastLoadData().data.contains("<p>Back Long Run"));
		bets.findViewById(R.id.imageViewInfoDetailsBack).performClick();
		assertEquals(View.VISIBLE, bets.findViewById(R.id.content_frame).getVisibility());

		click(list(bets), 1);
		TestSupport.follow(bets);
		// The bet screen sets the static item before starting its page.
		assertEquals("Tote Placepot", BaseActivity._contentItem.getTitle());

		// back, menu, Bet again: the list comes from the cache and the tip is still there
		BetItemsActivity again = fromMenu(BET);
		assertEquals("Back Long Run each way in the Gold Cup.", text(again, R.id.infoView));
	}

	@Test
	public void insideTrackShowsItsInfoPageAndAnItemOpensItsPdf() throws Exception {
		InsideTrackItemActivity track = fromMenu(TRACK);
		assertEquals("Inside Track", text(track, R.id.textViewInfoTitle));
		assertEquals("Day 1: Champion Day", rowText(list(track), 0, R.id.content_title));

		track.findViewById(R.id.layoutInfo).performClick();
		assertEquals(View.VISIBLE, track.findViewById(R.id.info_frame).getVisibility());
		assertTrue(shadowOf((WebView) track.findViewById(R.id.infoWebView)).getLastLoadData().data.contains("Our tipsters"));

		click(list(track), 1);
		// A row whose content is a PDF opens as a VIEW intent for its file rather than an in-app
		// screen.
		Intent pdf = shadowOf(track).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("http://content.example/uploads/track_day2.pdf", pdf.getDataString());
	}

	/**
	 * Robolectric's own WallpaperManager shadow names a class that SDK 35 lacks, so the screen's
	 * wallpaper is taken here instead.
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperManagerStandIn {
		/**
		 * Static so the test can read the bitmap the shadow received; only the wallpaper test
		 * reads it.
		 */
		static Bitmap wallpaper;

		/**
		 * With this shadow in Config, Robolectric routes WallpaperManager calls with this
		 * signature here; the return value is the id handed back to the caller.
		 */
		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = bitmap;
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperManagerStandIn.class)
	public void aWallpaperSizeIsDownloadedAndSetAsTheWallpaper() throws Exception {
		WallPapersActivity wallpapers = fromMenu(WALLPAPER);
		ListView rows = list(wallpapers);
		assertEquals("Gold Cup", rowText(rows, 0, R.id.content_title));
		// The counter shows how many sizes the wallpaper has.
		assertEquals("2 wallpaper(s)", rowText(rows, 0, R.id.content_counter));

		click(rows, 0);
		DisplayWallpaperItemActivity sizes = TestSupport.follow(wallpapers);
		assertEquals("720x1280", rowText(list(sizes), 1, R.id.content_subtitle));

		// Row 0 downloads that size and sets it; settle delivers the download result and the
		// toast.
		click(list(sizes), 0);
		TestSupport.settle();
		assertEquals("Wallpaper has been set", ShadowToast.getTextOfLatestToast());
		assertEquals(64, WallpaperManagerStandIn.wallpaper.getWidth());
		// The file is saved under the app's external files directory, named after the image with
		// ".png" appended.
		assertTrue(new File(sizes.getExternalFilesDir(null), "goldcup_480x800.jpg.png").isFile());
	}

	@Test
	public void aBannerOnEachScreenOpensItsEvent() throws Exception {
		// A first menu visit loads the screens' shared data before the banner list is replaced.
		fromMenu(FOOD_AND_INFO);
		Banner banner = new Banner();
		banner.setImage("http://content.example/uploads/banner_goldcup.jpg");
		banner.setUrl("cms://event=12");
		for (int button : new int[] { FOOD_AND_INFO, FOOD_VENUES, BET, TRACK, WALLPAPER }) {
			BaseActivity._bannersList.clear();
			BaseActivity._bannersList.add(banner);
			// Without the events in the cache, each banner click must load the events feed and
			// find event 12 in it.
			BaseActivity._contentMap.remove(BaseActivity.CONTENT_URL_EVENTS);
			BaseActivity screen = fromMenu(button);
			if (screen instanceof WallPapersActivity) {
				// On the wallpaper screen the banner checked is the one on the sizes screen
				// reached through row 0.
				click(list(screen), 0);
				screen = TestSupport.follow(screen);
			}
			// Nulled so the assertion proves this click set it.
			BaseActivity._contentItem = null;
			screen.findViewById(R.id.banner_frame).performClick();
			TestSupport.settle();
			assertEquals(DisplayContentItemActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertEquals(screen.getClass().getSimpleName(), "Gold Cup Day", BaseActivity._contentItem.getTitle());
		}
	}

	@Test
	public void refreshLoadsEachListAgain() throws Exception {
		// Each screen's refresh must give a new adapter with rows and leave the error frame
		// hidden.
		for (int button : new int[] { FOOD_VENUES, BET, TRACK, WALLPAPER }) {
			BaseActivity screen = fromMenu(button);
			ListView rows = list(screen);
			Object before = rows.getAdapter();
			screen.findViewById(R.id.refresh_button).performClick();
			TestSupport.settle();
			assertTrue(screen.getClass().getSimpleName(), rows.getAdapter() != before && rows.getAdapter().getCount() > 0);
			assertEquals(View.INVISIBLE, screen.findViewById(R.id.error_frame).getVisibility());
		}
	}

	@Test
	public void aFailedInsideTrackLoadShowsTheErrorFrame() throws Exception {
		// Set as the menu would before building the screen directly; the failed load shows the
		// error frame and caches nothing for that address.
		BaseActivity.SELECTED_CONTENT_URL = "http://content.example/feed/NoSuchFeed";
		BaseActivity.SELECTED_CONTENT_TAG = "Track";
		InsideTrackItemActivity track = Robolectric.buildActivity(InsideTrackItemActivity.class).setup().get();
		TestSupport.settle();
		assertEquals(View.VISIBLE, track.findViewById(R.id.error_frame).getVisibility());
		assertNull(BaseActivity._insideTrackContentMap.get(BaseActivity.SELECTED_CONTENT_URL));
	}

	@Test
	public void aFailedBetRefreshKeepsTheTipForTheCachedList() throws Exception {
		BetItemsActivity bets = fromMenu(BET);
		String url = BaseActivity.SELECTED_CONTENT_URL;
		// Only the refresh reads the changed address; the cached list stays, so a screen rebuilt
		// with the original address still shows the tip.
		BaseActivity.SELECTED_CONTENT_URL = "http://content.example/feed/NoSuchFeed";
		bets.findViewById(R.id.refresh_button).performClick();
		TestSupport.settle();
		assertEquals(View.VISIBLE, bets.findViewById(R.id.error_frame).getVisibility());

		BaseActivity.SELECTED_CONTENT_URL = url;
		BetItemsActivity again = Robolectric.buildActivity(BetItemsActivity.class).setup().get();
		assertEquals("Back Long Run each way in the Gold Cup.", text(again, R.id.infoView));
	}

	@Test
	public void aRowTappedAfterAFailedNewsOrWeatherRefreshOpensTheRowShown() throws Exception {
		// Nulls force both screens to load; the failing addresses are set only afterwards, so the
		// refresh fails over rows already shown.
		BaseActivity._newsList = null;
		BaseActivity._weatherList = null;
		NewsActivity.relativeItem = 0;
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		TestSupport.settle();
		String newsUrl = BaseActivity._newsChannelUrls.get(0), weatherUrl = BaseActivity.CONTENT_URL_WEATHER;
		BaseActivity._newsChannelUrls.set(0, "http://media.example/news/none");
		BaseActivity.CONTENT_URL_WEATHER = "http://content.example/feed/NoSuchFeed";
		try {
			news.findViewById(R.id.refresh_button).performClick();
			weather.findViewById(R.id.refresh_button).performClick();
			TestSupport.settle();
			ListView articles = (ListView) news.findViewById(R.id.news_list), days = (ListView) weather.findViewById(R.id.news_list);
			shadowOf(articles).performItemClick(1);
			// The tapped row and the item opened must match even though the refresh failed.
			assertEquals(rowText(articles, 1, R.id.article_name_text), BaseActivity._displayArticle.getTitle());
			shadowOf(days).performItemClick(1);
			assertEquals(rowText(days, 1, R.id.weather_date_text), BaseActivity._displayWeatherDailyForecastItem.getDateString());
		} finally {
			// Restored so later tests load the real feeds.
			BaseActivity._newsChannelUrls.set(0, newsUrl);
			BaseActivity.CONTENT_URL_WEATHER = weatherUrl;
		}
	}

	@Test
	public void aBannerWhoseEventsFailToLoadStopsTheProgressBar() throws Exception {
		fromMenu(FOOD_AND_INFO);
		BaseActivity._bannersList.clear();
		BaseActivity._bannersList.add(banner("cms://event=12"));
		// Nulls make the weather screen load its list, whose first row opens the detail screen
		// followed below.
		BaseActivity._newsList = null;
		BaseActivity._weatherList = null;
		WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
		TestSupport.settle();
		String events = BaseActivity.CONTENT_URL_EVENTS;
		BaseActivity.CONTENT_URL_EVENTS = "http://content.example/feed/NoSuchFeed";
		try {
			shadowOf((ListView) weather.findViewById(R.id.news_list)).performItemClick(0);
			// Covers weather, its day detail, news, each menu screen, the food list and a
			// wallpaper's sizes; each banner click must leave its progress bar hidden after the
			// failed events load.
			BaseActivity[] screens = { weather, TestSupport.follow(weather), Robolectric.buildActivity(NewsActivity.class).setup().get(),
					fromMenu(FOOD_AND_INFO), fromMenu(FOOD_VENUES), fromMenu(BET), fromMenu(TRACK), firstRow(fromMenu(FOOD_AND_INFO)), firstRow(fromMenu(WALLPAPER)) };
			TestSupport.settle();
			for (BaseActivity screen : screens) {
				screen.findViewById(R.id.banner_frame).performClick();
				TestSupport.settle();
				assertEquals(screen.getClass().getSimpleName(), View.INVISIBLE, screen.findViewById(R.id.web_progress).getVisibility());
			}
		} finally {
			BaseActivity.CONTENT_URL_EVENTS = events;
		}
	}

	@Test
	public void aRowTappedAfterABannerForAnUnknownEventOpensTheRowShown() throws Exception {
		fromMenu(FOOD_AND_INFO);
		BaseActivity._bannersList.clear();
		// No event 99 exists, so the banner opens nothing; a later row tap must still open that
		// row's item.
		BaseActivity._bannersList.add(banner("cms://event=99"));
		BaseActivity._contentMap.remove(BaseActivity.CONTENT_URL_EVENTS);
		for (BaseActivity screen : new BaseActivity[] { firstRow(fromMenu(FOOD_AND_INFO)), fromMenu(BET) }) {
			screen.findViewById(R.id.banner_frame).performClick();
			TestSupport.settle();
			click(list(screen), 1);
			assertEquals(rowText(list(screen), 1, R.id.content_title), BaseActivity._contentItem.getTitle());
			// Removed again so the next screen's banner click reloads the events.
			BaseActivity._contentMap.remove(BaseActivity.CONTENT_URL_EVENTS);
		}
	}

	@Test
	public void aPageKeepsWhatFollowsAHashAndItsPercentEscapes() throws Exception {
		ContentItem item = new ContentItem();
		FoodVenueItem venue = new FoodVenueItem();
		for (ContentItem each : new ContentItem[] { item, venue }) {
			each.setTitle("Bar #1");
			each.setSubTitle("Half price");
			each.setImage("http://content.example/uploads/caf%C3%A9.jpg");
			each.setPageContent("<p style=\"color:#800000\">Open all day</p>");
		}
		BaseActivity._contentItem = item;
		BaseActivity._foodVenueItem = venue;
		for (Class<? extends BaseActivity> type : Arrays.asList(DisplayContentItemActivity.class, DisplayFoodVenueItemActivity.class)) {
			String page = shownPage(Robolectric.buildActivity(type).setup().get(), R.id.content_view);
			assertTrue(page, page.contains("<h1>Bar #1</h1>"));
			assertTrue(page, page.contains("src=\"http://content.example/uploads/caf%C3%A9.jpg\""));
			assertTrue(page, page.contains("Open all day</p>"));
		}
		// The Inside Track info page passes the same decoding.
		assertTrue(shownPage(fromMenu(TRACK), R.id.infoWebView).contains("opens the week"));
	}

	@Test
	public void insideTrackKeepsItsOwnPageAfterAnotherFeedWasLoaded() throws Exception {
		// Loading the screen with the Info feed's address must not replace the Inside Track
		// screen's own info page when it is opened again from the menu.
		fromMenu(TRACK);
		BaseActivity.SELECTED_CONTENT_URL = "http://content.example/feed/Info";
		Robolectric.buildActivity(InsideTrackItemActivity.class).setup();
		TestSupport.settle();
		InsideTrackItemActivity track = fromMenu(TRACK);
		assertEquals("Inside Track", text(track, R.id.textViewInfoTitle));
		assertEquals("Day 1: Champion Day", rowText(list(track), 0, R.id.content_title));
	}

	@Test
	public void aRefreshAfterAFailedLoadHidesTheErrorFrame() throws Exception {
		// WALLPAPER twice: index 4 checks the wallpaper list and index 5 a wallpaper's sizes;
		// index 0 checks the food list.
		int[] buttons = { FOOD_AND_INFO, FOOD_VENUES, BET, TRACK, WALLPAPER, WALLPAPER };
		for (int n = 0; n < buttons.length; n++) {
			// the food list and a wallpaper's sizes are a row further on
			BaseActivity screen = n == 0 || n == 5 ? firstRow(fromMenu(buttons[n])) : fromMenu(buttons[n]);
			// Refresh reads the static address at click time, so the failing and then the original
			// address each take effect on the next click.
			String url = BaseActivity.SELECTED_CONTENT_URL;
			BaseActivity.SELECTED_CONTENT_URL = "http://content.example/feed/NoSuchFeed";
			screen.findViewById(R.id.refresh_button).performClick();
			TestSupport.settle();
			assertEquals(View.VISIBLE, screen.findViewById(R.id.error_frame).getVisibility());
			BaseActivity.SELECTED_CONTENT_URL = url;
			screen.findViewById(R.id.refresh_button).performClick();
			TestSupport.settle();
			assertEquals(screen.getClass().getSimpleName(), View.INVISIBLE, screen.findViewById(R.id.error_frame).getVisibility());
		}
	}

	private static Banner banner(String url) {
		Banner banner = new Banner();
		banner.setImage("http://content.example/uploads/banner_goldcup.jpg");
		banner.setUrl(url);
		return banner;
	}

	/** Taps the first row of the screen's list; returns the screen that starts. */
	private static <T extends Activity> T firstRow(Activity screen) throws Exception {
		// Row 0 is tapped and the screen it starts is returned after settling.
		click(list(screen), 0);
		return TestSupport.follow(screen);
	}

	/** What a WebView shows of loadData's text, which it reads as a URL: up to a '#', %xx decoded. */
	private static String shownPage(Activity screen, int id) {
		// split keeps the text before the first '#', then %xx escapes are decoded; "a%20b#c" gives
		// "a b".
		return Uri.decode(shadowOf((WebView) screen.findViewById(id)).getLastLoadData().data.split("#")[0]);
	}

	/** Opens the menu and taps its button n; returns the screen it starts. */
	private static <T extends Activity> T fromMenu(int n) throws Exception {
		// The settle lets the menu's own loads finish before its button is tapped.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		TestSupport.settle();
		menu.get().findViewById(MENU_BUTTONS[n]).performClick();
		// the menu pauses as the new screen comes up
		menu.pause();
		return TestSupport.follow(menu.get());
	}

	/**
	 * Indexes match the constants above, FOOD_AND_INFO at 1 through WALLPAPER at 5; index 0 is not
	 * used by these tests.
	 */
	private static final int[] MENU_BUTTONS = { R.id.menu_button_0, R.id.menu_button_1, R.id.menu_button_2, R.id.menu_button_3,
			R.id.menu_button_4, R.id.menu_button_5 };

	private static ListView list(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.content_list);
		// A null adapter means the list was never loaded; the message names the screen.
		assertNotNull(activity.getClass().getSimpleName() + " shows no list", list.getAdapter());
		return list;
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds a fresh row view for the position, with no recycled view, and reads one of its
		// text fields.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		// The row view is built from the adapter so the click listener gets a real view; position
		// and id are the same value.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
