/*
 * Runs each media screen under Robolectric the way a user would: open the menu, click through to a
 * screen, then read back its texts, list rows, drawables, started intents, WebView loads and
 * player state. The screens share their data through static fields on BaseActivity and the
 * activity classes, so setUp resets those before every test, and some tests then change them
 * before a screen opens so that the screen starts from that state. Every helper that acts, whether
 * it is a click, a swipe, a drag or reaching a screen, calls TestSupport.settle before it returns,
 * so the next assertion sees the result. The private helpers at the end read results back: text,
 * row, drawableId, bitmap and lastUrl. StartedActivities is a shadow that records intents started
 * through the activity task manager, which the video test needs for its YouTube check.
 */
package com.garleria.racecourses.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IActivityTaskManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;


import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Article;
import com.garleria.racecourses.android.base.object.FacebookImage;
import com.garleria.racecourses.android.base.object.WeatherDailyForecastItem;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The media jobs (news, video, photos, weather, course map, social, radio) as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

	/**
	 * The radio tests register media info and a failure against this source, so the radio screen
	 * has to open this same address for either registration to take effect.
	 */
	private static final String RADIO_URL = "http://media.example/radio/live";

	@Before
	public void setUp() {
		// This call runs before the resets below, so whatever TestSupport.setUp leaves in these
		// fields, each test starts from the values set here.
		TestSupport.setUp();
		// the app keeps its lists in statics; every test starts as a fresh launch
		BaseActivity._menuLayout = 0;
		// Nulling the cached lists makes the screens start without stored news, weather or
		// keywords; the refresh tests fill the first two themselves after this.
		BaseActivity._newsList = null;
		BaseActivity._weatherList = null;
		BaseActivity._keywordsList = null;
		// The two URL maps are emptied in place rather than set to null, so the same map objects
		// stay in the statics.
		BaseActivity._videoChannelUrlMap.clear();
		BaseActivity._facebookGalleryUrlMap.clear();
		// relativeItem is the channel a screen opens on. The photos test sets it to 2 and the
		// screen opens on "Photos", the third video channel, so zero here means each screen opens
		// on its first channel.
		NewsActivity.relativeItem = 0;
		VideoActivity.relativeItem = 0;
		MenuActivity.lastActionPerformed = "";
	}

	/**
	 * Shows that news has two channels and that stepping wraps around: two nexts from "Latest
	 * News" come back to it, whereas the video screen disables next on its last channel.
	 */
	@Test
	public void newsListsAChannelStepsChannelsAndOpensAnArticle() throws Exception {
		MenuActivity menu = menu();
		click(menu.findViewById(R.id.nav_news_button));
		NewsActivity news = TestSupport.follow(menu);
		ListView list = news.findViewById(R.id.news_list);
		assertEquals("Latest News", text(news, R.id.news_info));
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Gold Cup field takes shape", text(row, R.id.article_name_text));
		assertEquals("12/03/2024", text(row, R.id.article_date_text));

		click(news.findViewById(R.id.next_item));
		assertEquals("Festival", text(news, R.id.news_info));
		assertEquals(2, list.getAdapter().getCount());
		click(news.findViewById(R.id.next_item));
		assertEquals("Latest News", text(news, R.id.news_info));
		click(news.findViewById(R.id.prev_item));
		assertEquals("Festival", text(news, R.id.news_info));

		// Row 1 of the "Festival" channel opens in DisplayNewsActivity; the article body is
		// checked in the HTML the WebView was last given.
		shadowOf(list).performItemClick(1);
		DisplayNewsActivity article = TestSupport.follow(news);
		// The loaded data is URL-decoded and cut at its first '#', so the search below runs only
		// on the part before that mark.
		String page = Uri.decode(shadowOf((WebView) article.findViewById(R.id.news_view)).getLastLoadData().data.split("#")[0]);
		assertTrue(page, page.contains("Travel to the Festival"));
		assertTrue(page, page.contains("Extra trains run from the station"));
	}

	@Test
	public void newsRefreshFetchesTheChannelAgain() throws Exception {
		Article old = new Article();
		old.setTitle("Yesterday's news");
		old.setImage("http://media.example/uploads/old.jpg");
		old.setDatePublished(new Date());
		// The single stale article sits in _newsList before the menu opens; the screen shows it as
		// its one row instead of the three fetched ones until refresh is pressed.
		BaseActivity._newsList = list(old);
		MenuActivity menu = menu();
		click(menu.findViewById(R.id.nav_news_button));
		NewsActivity news = TestSupport.follow(menu);
		ListView list = news.findViewById(R.id.news_list);
		assertEquals(1, list.getAdapter().getCount());

		click(news.findViewById(R.id.refresh_button));
		assertEquals(3, list.getAdapter().getCount());
	}

	/**
	 * The item click starts its intent through the activity task manager, which only the
	 * StartedActivities shadow records.
	 */
	@Test
	@Config(shadows = StartedActivities.class)
	public void videoListsAChannelWithoutFilteredTitlesAndOpensYouTube() throws Exception {
		VideoActivity video = fromMenu("Video");
		ListView list = video.findViewById(R.id.video_list);
		assertEquals("Highlights", text(video, R.id.video_info));
		// "Betting tips for day one" is left out: the channel is filtered and "Betting" is a keyword
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Gold Cup finish", text(row, R.id.video_title_text));
		// The view count is shown with the word "views", and the duration is shown as two-digit
		// hours, minutes and seconds.
		assertEquals("15230 views", text(row, R.id.video_views_text));
		assertEquals("00:02:05", text(row, R.id.video_duration_text));
		assertEquals(R.drawable.four_star, drawableId(row, R.id.video_rating_image));
		assertEquals("Champion Hurdle highlights", text(row(list, 1), R.id.video_title_text));

		// The list is static and outlives a test, so it is cleared first and the watch intent is
		// then the first entry.
		StartedActivities.intents.clear();
		shadowOf(list).performItemClick(0);
		Intent watch = StartedActivities.intents.get(0);
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("http://www.youtube.com/watch?v=gc2024final", watch.getDataString());
	}

	@Test
	public void videoStepsThroughTheChannels() throws Exception {
		VideoActivity video = fromMenu("Video");
		View prev = video.findViewById(R.id.prev_item);
		View next = video.findViewById(R.id.next_item);
		ListView list = video.findViewById(R.id.video_list);
		// There are three channels (Highlights, Interviews, Photos) and stepping stops at both
		// ends: prev is off on the first channel and next is off on the last.
		assertFalse(prev.isEnabled());

		click(next);
		assertEquals("Interviews", text(video, R.id.video_info));
		assertEquals("Winning jockey interview", text(row(list, 0), R.id.video_title_text));
		click(next);
		assertEquals("Photos", text(video, R.id.video_info));
		assertFalse(next.isEnabled());
		click(prev);
		assertEquals("Interviews", text(video, R.id.video_info));
		// Going back re-lists Interviews with both of its videos.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void videoKeepsItsChannelButtonsOffWhileAChannelLoads() throws Exception {
		// The menu is set up first so that the shared state it creates exists before the video
		// screen is built alone.
		menu();
		// opened, not yet drawn: the first channel is still on its way
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).create().start().resume().get();
		// The screen is built through resume without a settle, so the first channel has not
		// finished loading and the step buttons are still off.
		View next = video.findViewById(R.id.next_item);
		assertFalse(next.isEnabled());
		TestSupport.settle();
		assertTrue(next.isEnabled());

		// a channel that fails to load turns them back on, so another can be chosen
		BaseActivity._videoChannelUrls.set(1, "http://media.example/video/withdrawn");
		click(next);
		click(video.findViewById(R.id.prev_item));
		assertEquals("Highlights", text(video, R.id.video_info));
	}

	@Test
	public void photosListAlbumsShowAnAlbumAndStepThroughItsPhotos() throws Exception {
		VideoActivity video = fromMenu("Video");
		click(video.findViewById(R.id.next_item));
		click(video.findViewById(R.id.next_item));
		ListView albums = video.findViewById(R.id.video_list);
		// the album without photos is left out
		assertEquals(2, albums.getAdapter().getCount());
		View row = row(albums, 0);
		assertEquals("Gold Cup Day", text(row, R.id.gallery_name_text));
		// The bracketed count is the number of photos in the album; six here, which the gallery
		// below lays out.
		assertEquals("(6)", text(row, R.id.gallery_count_text));
		// no task loads the albums, so the request's timer is stopped with them
		try {
			// A cancelled java.util.Timer throws IllegalStateException from schedule, so reaching
			// fail means the timer was never cancelled.
			video.networkTimer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			fail("the request timer still runs");
		} catch (IllegalStateException stopped) {
		}

		shadowOf(albums).performItemClick(0);
		GalleryActivity gallery = TestSupport.follow(video);
		assertEquals("Gold Cup Day", text(gallery, R.id.gallery_text));
		// The gallery lays out the six photos in rows of at most four: 4 in the first row and 2 in
		// the second.
		ViewGroup rows = gallery.findViewById(R.id.gallery_frame);
		assertEquals(2, rows.getChildCount());
		assertEquals(4, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) rows.getChildAt(1)).getChildCount());

		// The first image of the second row is photo 4, counting from 0, since row 0 holds photos
		// 0 to 3.
		click(((ViewGroup) rows.getChildAt(1)).getChildAt(0).findViewById(R.id.gallery_image));
		DisplayGalleryActivity photo = TestSupport.follow(gallery);
		assertEquals(4, photo.itemPosition);
		assertTrue(photo.prevButton.isEnabled());
		assertNotNull(bitmap(photo.images[4]));
		click(photo.nextButton);
		assertEquals(5, photo.itemPosition);
		assertFalse(photo.nextButton.isEnabled());
		// only the photo shown keeps its bitmap
		assertNotNull(bitmap(photo.images[5]));
		// Moving from photo 4 to 5 dropped photo 4's downloaded bitmap; bitmap() returns null for
		// an empty view or the resource placeholder.
		assertNull(bitmap(photo.images[4]));

		// A fling from x=100 to x=600 moves right and goes back one photo; a fling from 600 to 100
		// goes forward. Two forward flings from photo 4 reach 5 and then stop there.
		swipe(photo, 100, 600);
		assertEquals(4, photo.itemPosition);
		assertTrue(photo.nextButton.isEnabled());
		swipe(photo, 600, 100);
		swipe(photo, 600, 100);
		// the last photo stays: the gallery does not wrap round
		assertEquals(5, photo.itemPosition);
	}

	@Test
	public void photoDraggedPastHalfItsWidthStepsAndAShorterDragStays() throws Exception {
		menu();
		// Three photos are placed straight in the static list, and the photo screen is built
		// without going through the menu.
		BaseActivity._facebookImageList = new ArrayList<FacebookImage>();
		for (int i = 1; i <= 3; i++) {
			FacebookImage image = new FacebookImage();
			image.setImageSource("http://media.example/photos/1001/" + i + ".jpg");
			BaseActivity._facebookImageList.add(image);
		}
		BaseActivity._facebookImageIndex = 0;
		// setup() takes the activity through create, start, resume and visible, so the gallery
		// frame gets laid out and has a width.
		DisplayGalleryActivity photo = Robolectric.buildActivity(DisplayGalleryActivity.class).setup().get();
		TestSupport.settle();
		int width = photo.galleryFrame.getWidth();
		// The drag distances below are fractions of this width, so a width of zero would make
		// every drag a no-op.
		assertTrue(width > 0);

		// A drag from 0.9 to 0.6 of the width covers 30%, which is under half, so the screen stays
		// on photo 0.
		drag(photo, width * 0.9f, width * 0.6f);
		assertEquals(0, photo.itemPosition);
		// A drag from 0.9 to 0.2 covers 70%, which is past half, so the screen steps forward to
		// photo 1 and that photo gets its bitmap.
		drag(photo, width * 0.9f, width * 0.2f);
		assertEquals(1, photo.itemPosition);
		assertTrue(bitmap(photo.images[1]) != null);
		// A drag from 0.1 to 0.8 covers 70% in the other direction, which steps back to photo 0.
		drag(photo, width * 0.1f, width * 0.8f);
		assertEquals(0, photo.itemPosition);
	}

	@Test
	public void aSinglePhotoHasNoNextOrPrevious() throws Exception {
		menu();
		FacebookImage image = new FacebookImage();
		image.setImageSource("http://media.example/photos/1001/1.jpg");
		BaseActivity._facebookImageList = new ArrayList<FacebookImage>();
		BaseActivity._facebookImageList.add(image);
		BaseActivity._facebookImageIndex = 0;
		DisplayGalleryActivity photo = Robolectric.buildActivity(DisplayGalleryActivity.class).setup().get();
		TestSupport.settle();
		// With one photo, index 0 is both the first and the last, so both buttons are off.
		assertFalse(photo.prevButton.isEnabled());
		assertFalse(photo.nextButton.isEnabled());
	}

	@Test
	public void aPhotoScreenWithNoPhotosCloses() throws Exception {
		menu();
		BaseActivity._facebookImageList = new ArrayList<FacebookImage>();
		BaseActivity._facebookImageIndex = 0;
		DisplayGalleryActivity photo = Robolectric.buildActivity(DisplayGalleryActivity.class).setup().get();
		// With an empty image list the screen finishes itself during setup.
		assertTrue(photo.isFinishing());
	}

	@Test
	public void photosChannelWithNoAlbumsAndNoKeywordsShowsAnEmptyList() throws Exception {
		menu();
		// With no albums, and the photos channel marked as filtered, the screen opens straight on
		// Photos (relativeItem 2) and lists nothing.
		BaseActivity._facebookAlbumsList.clear();
		BaseActivity._videoChannelFiltered.set(2, true);
		VideoActivity.relativeItem = 2;
		VideoActivity video = fromMenu("Video");
		assertEquals("Photos", text(video, R.id.video_info));
		assertEquals(0, ((ListView) video.findViewById(R.id.video_list)).getAdapter().getCount());
	}

	@Test
	public void videoWithOneChannelKeepsNextDisabled() throws Exception {
		menu();
		// _videoChannelCount is lowered to 1 before the video screen opens; the first channel
		// still lists its two videos, but there is no channel to step to.
		BaseActivity._videoChannelCount = 1;
		VideoActivity video = fromMenu("Video");
		assertEquals(2, ((ListView) video.findViewById(R.id.video_list)).getAdapter().getCount());
		assertFalse(video.findViewById(R.id.next_item).isEnabled());
		assertFalse(video.findViewById(R.id.prev_item).isEnabled());
	}

	@Test
	public void weatherListsTheDaysAndADayShowsItsHours() throws Exception {
		WeatherActivity weather = fromMenu("Weather");
		ListView days = weather.findViewById(R.id.news_list);
		// The forecast test data has four days; row 0 is the first day.
		assertEquals(4, days.getAdapter().getCount());
		View row = row(days, 0);
		assertEquals("Tuesday 12 March", text(row, R.id.weather_date_text));
		assertEquals("Light cloud", text(row, R.id.weather_desc_text));
		// Each temperature appears in ℃ with ℉ in brackets: 12 × 9/5 + 32 = 53.6 is shown as 54,
		// and 4 gives 39.2, shown as 39.
		assertEquals("Max: 12℃ (54℉)", text(row, R.id.weather_temp_max_text));
		assertEquals("Min: 4℃ (39℉)", text(row, R.id.weather_temp_min_text));
		assertEquals("Wind: SW 12mph", text(row, R.id.weather_wind_text));
		assertEquals(R.drawable.weather_lightcloud_sun, drawableId(row, R.id.weather_image));

		// Row 1 opens that day's details, which lists three hourly rows; row 2 is the 15:00 hour.
		shadowOf(days).performItemClick(1);
		WeatherDailyDetailsActivity day = TestSupport.follow(weather);
		ListView hours = day.findViewById(R.id.news_list);
		assertEquals(3, hours.getAdapter().getCount());
		View hour = row(hours, 2);
		assertEquals("15:00", text(hour, R.id.weather_time_text));
		assertEquals("Heavy rain", text(hour, R.id.weather_desc_text));
		assertEquals(R.drawable.weather_rain, drawableId(hour, R.id.weather_image));
	}

	@Test
	public void weatherRefreshFetchesTheForecastAgain() throws Exception {
		WeatherDailyForecastItem old = new WeatherDailyForecastItem();
		old.setDateString("Monday 11 March");
		old.setImageURL("weather_sun.png");
		// One stale day is stored before the screen opens; it is shown alone until refresh fetches
		// the four days.
		BaseActivity._weatherList = list(old);
		WeatherActivity weather = fromMenu("Weather");
		ListView days = weather.findViewById(R.id.news_list);
		assertEquals(1, days.getAdapter().getCount());

		click(weather.findViewById(R.id.refresh_button));
		assertEquals(4, days.getAdapter().getCount());
	}

	@Test
	public void courseMapListsCategoriesAndShowsAPoint() throws Exception {
		// openMap(0) picks the first map in the chooser dialog; the WebView then loads the course
		// map page from the app's assets.
		MapActivity map = openMap(0);
		assertEquals("file:///android_asset/coursemap.htm", lastUrl(map));
		View pointsFrame = map.findViewById(R.id.points_frame);
		click(map.findViewById(R.id.points_button));
		assertEquals(View.VISIBLE, pointsFrame.getVisibility());
		ListView list = map.findViewById(R.id.points_list);
		// The top level of the points list holds three categories; clicking one replaces the list
		// with that category's points.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Food and Drink", text(row(list, 1), R.id.title_text));

		shadowOf(list).performItemClick(1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Tattersalls Bar", text(row(list, 0), R.id.title_text));
		// Clicking a point sends the map a javascript overlay call with the point's pixel position
		// and its title, with each space written as &nbsp;, and hides the points frame.
		shadowOf(list).performItemClick(0);
		assertEquals("javascript:addOverlay(600,900,'Tattersalls&nbsp;Bar')", lastUrl(map));
		assertEquals(View.INVISIBLE, pointsFrame.getVisibility());
	}

	@Test
	public void courseMapShowsPointsOfAnotherMap() throws Exception {
		MapActivity map = openMap(1);
		// Map index 1 loads the page with the _1 suffix, while map 0 loads the page without a
		// suffix.
		assertEquals("file:///android_asset/coursemap_1.htm", lastUrl(map));
		click(map.findViewById(R.id.points_button));
		ListView list = map.findViewById(R.id.points_list);
		assertEquals("Festival", text(row(list, 0), R.id.title_text));
		// The first click opens the "Festival" category and the second picks its first point.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		assertEquals("javascript:addOverlay(1000,600,'Festival&nbsp;Village')", lastUrl(map));
	}

	@Test
	public void courseMapShowsMyLocationAndTheNearestPoint() throws Exception {
		MapActivity map = openMap(0);
		click(map.findViewById(R.id.my_location_button));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// the middle of the map: pixel 1000,750
		fix.setLatitude(51.926);
		// The fix gets the current time; tests on falling back to the network fix show that the
		// age of a fix matters.
		fix.setLongitude(-2.0615);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.settle();
		assertEquals("javascript:addOverlay(1000,750,'You&nbsp;are&nbsp;here')", lastUrl(map));

		click(map.findViewById(R.id.points_button));
		ListView list = map.findViewById(R.id.points_list);
		shadowOf(list).performItemClick(0);
		View nearest = row(list, 1);
		assertEquals("Princess Royal Stand - Nearest", text(nearest, R.id.title_text));
		assertEquals(View.VISIBLE, nearest.findViewById(R.id.nearest_image).getVisibility());
		// Only the nearest point shows the marker. The goToPoint call pairs the point's pixel
		// (1100,700) with 320/4 = 80 and 470/4 = 117.5, shown as 117.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.nearest_image).getVisibility());
		// a quarter of the screen (Robolectric's 320x470) from the point
		assertEquals("javascript:goToPoint(1100,700,80,117)", lastUrl(map));

		// moved to the Main Stand, pixel 1400,820: only it is nearest now
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.92544, -2.0581));
		// After the move, Main Stand is listed first with the " - Nearest" suffix, and Princess
		// Royal Stand loses both the suffix and its marker.
		TestSupport.settle();
		click(map.findViewById(R.id.points_button));
		shadowOf(list).performItemClick(0);
		assertEquals("Main Stand - Nearest", text(row(list, 0), R.id.title_text));
		assertEquals("Princess Royal Stand", text(row(list, 1), R.id.title_text));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.nearest_image).getVisibility());
	}

	@Test
	public void courseMapWithNoFixAnywhereEndsTheWaitAndGpsMayStillAnswer() throws Exception {
		MapActivity map = openMap(0);
		View myLocation = map.findViewById(R.id.my_location_button);
		// Pressing my location shows a wait dialog; with no fix from any provider, 30 seconds of
		// idle main looper close it.
		click(myLocation);
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		idle(30000);
		assertFalse(wait.isShowing());

		// GPS answers at the Princess Royal Stand, pixel 1100,700
		LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix that arrives after the wait has ended still places the marker, and the button
		// is enabled again.
		shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.9264, -2.06065));
		TestSupport.settle();
		assertEquals("javascript:addOverlay(1100,700,'You&nbsp;are&nbsp;here')", lastUrl(map));
		assertTrue(myLocation.isEnabled());
	}

	@Test
	public void courseMapWithoutGpsFallsBackToTheLastNetworkFixAfterThirtySeconds() throws Exception {
		// the network's last fix is at the Main Stand, pixel 1400,820 on the north-up map
		MapActivity map = openMap(0);
		// Only a last known network fix is set and GPS never answers, so when the 30 seconds run
		// out the screen places the marker at the network fix.
		LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, 51.92544, -2.0581));
		click(map.findViewById(R.id.my_location_button));
		idle(30000);
		assertEquals("javascript:addOverlay(1400,820,'You&nbsp;are&nbsp;here')", lastUrl(map));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(map.findViewById(R.id.my_location_button).isEnabled());
	}

	/**
	 * The network fix is set before the click and GPS answers first; after 30 seconds the overlay
	 * still sits at the GPS position, so the network fix did not replace it.
	 */
	@Test
	public void courseMapKeepsAGpsFixOverTheOlderNetworkOne() throws Exception {
		MapActivity map = openMap(0);
		LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, 51.92544, -2.0581));
		click(map.findViewById(R.id.my_location_button));
		// GPS answers at the Princess Royal Stand, pixel 1100,700
		shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.9264, -2.06065));
		TestSupport.settle();
		assertEquals("javascript:addOverlay(1100,700,'You&nbsp;are&nbsp;here')", lastUrl(map));
		idle(30000);
		assertEquals("javascript:addOverlay(1100,700,'You&nbsp;are&nbsp;here')", lastUrl(map));
	}

	@Test
	public void courseMapLocatingAVenueOpensTheMapItIsOnWithoutAsking() throws Exception {
		menu();
		// The venue and the intent extras pick map 1 and locate mode. The latest alert dialog is
		// null, so no chooser was shown, and the overlay sits at the venue's one location.
		BaseActivity._foodVenueItem = venue("Guinness Village", 1300, 900);
		Intent locate = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
		locate.putExtra("SELECTED_MAP", 1);
		locate.putExtra("FOOD_VENUE", "Locate");
		MapActivity map = Robolectric.buildActivity(MapActivity.class, locate).setup().get();
		TestSupport.settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("javascript:addOverlay(1300,900,'Guinness&nbsp;Village')", lastUrl(map));
	}

	@Test
	public void socialOpensTheFacebookAndTwitterPages() throws Exception {
		SocialActivity social = fromMenu("Social");
		// getNextStartedActivity takes the recorded intents off in order, so the second call
		// returns the intent from the twitter button.
		click(social.findViewById(R.id.facebook_button));
		Intent page = shadowOf(social).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(social.getString(R.string.FACEBOOK_URL), page.getDataString());
		click(social.findViewById(R.id.twitter_button));
		assertEquals(social.getString(R.string.TWITTER_URL), shadowOf(social).getNextStartedActivity().getDataString());
	}

	@Test
	public void radioPlaysPausesAndSetsTheVolume() throws Exception {
		// MediaInfo(2000, 0) gives the stream a 2000 ms duration and no preparation delay, so one
		// settle is enough for it to be prepared and playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO_URL), new ShadowMediaPlayer.MediaInfo(2000, 0));
		VolumeControlActivity radio = fromMenu("Radio");
		TestSupport.settle();
		assertTrue(radio.mediaPlayer.isPlaying());
		assertEquals("Playing", text(radio, R.id.editTextProgress));

		// The same button toggles between pause and play, and the status text follows.
		click(radio.findViewById(R.id.playPauseButton));
		assertFalse(radio.mediaPlayer.isPlaying());
		assertEquals("Paused", text(radio, R.id.editTextProgress));
		click(radio.findViewById(R.id.playPauseButton));
		assertTrue(radio.mediaPlayer.isPlaying());

		SeekBar volume = radio.findViewById(R.id.volumeSeekBar);
		AudioManager audio = (AudioManager) radio.getSystemService(Context.AUDIO_SERVICE);
		// The seek bar's range is the music stream's maximum volume. Setting the progress
		// directly, without a touch, still changes the stream volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void radioWithoutAStreamSaysSoAndIgnoresPlay() throws Exception {
		// addException makes setting this data source throw IOException, so the player never
		// prepares.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RADIO_URL), new java.io.IOException("no stream"));
		VolumeControlActivity radio = fromMenu("Radio");
		assertEquals("Radio unavailable", text(radio, R.id.editTextProgress));
		// click asserts only that the button is enabled; the button stays enabled, but pressing it
		// starts nothing.
		click(radio.findViewById(R.id.playPauseButton));
		assertFalse(radio.mediaPlayer.isPlaying());
	}

	// helpers

	/**
	 * startActivityIfNeeded goes to the system's task manager, not through the instrumentation
	 * that Robolectric records; this one keeps the intents it is asked to start.
	 */
	@Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false)
	public static class StartedActivities {
		/**
		 * Static, so it keeps intents across tests; the test that reads it clears it first.
		 */
		static final List<Intent> intents = new ArrayList<Intent>();

		@Implementation
		protected static IActivityTaskManager getService() {
			// createDeepProxy gives an object that answers any interface call with a default or a
			// further proxy, so calls other than startActivity still return something usable.
			final Object system = ReflectionHelpers.createDeepProxy(IActivityTaskManager.class);
			return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
					new Class<?>[] { IActivityTaskManager.class }, new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							// Every Intent among the startActivity arguments is recorded and 0 is
							// returned, so no activity is actually started.
							if (method.getName().equals("startActivity")) {
								for (Object arg : args) {
									if (arg instanceof Intent) {
										intents.add((Intent) arg);
									}
								}
								return 0;
							}
							// Any other task manager call goes to the deep proxy.
							return method.invoke(system, args);
						}
					});
		}
	}

	private static MenuActivity menu() {
		// Builds and sets up the launcher menu, then settles so the menu's own loading has
		// finished before a test clicks it.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.settle();
		return menu;
	}

	private static <T extends Activity> T fromMenu(String action) throws Exception {
		MenuActivity menu = menu();
		// An action's index in _menuButtonActions gives the button id by name: for example, an
		// action at index 3 is clicked through the view whose id is "menu_button_3".
		for (int i = 0; i < BaseActivity._menuButtonActions.length; i++) {
			if (action.equals(BaseActivity._menuButtonActions[i])) {
				click(menu.findViewById(menu.getResources().getIdentifier("menu_button_" + i, "id", menu.getPackageName())));
				return TestSupport.follow(menu);
			}
		}
		// fail throws, so an action missing from the menu ends the test here and the null is never
		// returned.
		fail("no menu item " + action);
		return null;
	}

	private static MapActivity openMap(int which) throws Exception {
		MapActivity map = fromMenu("Map");
		// Opening the Map screen shows a chooser; clicking item `which` picks the map, and the
		// settle lets the WebView load it.
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(which);
		TestSupport.settle();
		return map;
	}

	private static void click(View view) {
		// Asserting enabled first means a click on a disabled control fails the test instead of
		// doing nothing; several tests rely on this as their check that a button has come back on.
		assertTrue("disabled: " + view, view.isEnabled());
		view.performClick();
		TestSupport.settle();
	}

	/** A horizontal fling across the photo, from x to x. */
	private static void swipe(Activity activity, float fromX, float toX) {
		// Down, one move halfway and up within 40 ms at a fixed y of 400, fast enough to count as
		// a fling.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 400, 0));
		TestSupport.settle();
	}

	/** A slow drag across the photo, from x to x, let go without a fling. */
	private static void drag(Activity activity, float fromX, float toX) {
		// The move is spread over 10 seconds, and the last move and the release are both at toX,
		// so the pointer is still when it is let go. The step then depends only on how far the
		// photo was dragged.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_MOVE, toX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10000, MotionEvent.ACTION_MOVE, toX, 400, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10050, MotionEvent.ACTION_UP, toX, 400, 0));
		TestSupport.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// The adapter builds a fresh row with no view to reuse, so rows can be read whether or not
		// they are on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static int drawableId(View row, int id) {
		// Robolectric's shadow drawable records the resource id the drawable was made from, which
		// lets a test compare it with R.drawable values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The downloaded picture a view shows, or null (none, or the loading placeholder). */
	private static Bitmap bitmap(ImageView view) {
		// A drawable made from a resource has a recorded id other than -1; that marks the loading
		// placeholder, so only a bitmap that did not come from a resource counts as downloaded.
		if (!(view.getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) view.getDrawable()).getBitmap() == null
				|| shadowOf(view.getDrawable()).getCreatedFromResId() != -1) {
			return null;
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static Location fix(String provider, double latitude, double longitude) {
		// Each fix carries the current time, as the inline fix in the location test does.
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private static void idle(long millis) {
		// idleFor moves the main looper's clock forward and runs every task that falls due, which
		// is how the 30-second location waits expire without real time passing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String lastUrl(MapActivity map) {
		// This is the last URL the WebView loaded, including javascript: calls, so the tests see
		// the most recent overlay or pan.
		return shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@SafeVarargs
	private static <T> List<T> list(T... items) {
		// A new ArrayList holding the items in the order given.
		List<T> list = new ArrayList<T>();
		for (T item : items) {
			list.add(item);
		}
		return list;
	}

	private static com.garleria.racecourses.android.base.object.FoodVenueItem venue(String title, int x, int y) {
		// One venue with a single location at pixel x,y; the locate test expects its overlay at
		// exactly those coordinates.
		com.garleria.racecourses.android.base.object.FoodVenueItem venue = new com.garleria.racecourses.android.base.object.FoodVenueItem();
		venue.setTitle(title);
		com.garleria.racecourses.android.base.object.FoodVenueLocation location = new com.garleria.racecourses.android.base.object.FoodVenueLocation();
		location.setPosX(x);
		location.setPosY(y);
		List<com.garleria.racecourses.android.base.object.FoodVenueLocation> locations = list(location);
		venue.setLocations(locations);
		return venue;
	}
}
