/*
 * Serves as a base Activity whose static fields hold project configuration and loaded content for
 * every activity in the process. initProjectValues fills those fields from string resources, and
 * onCreate and onResume run it again whenever _menuLayout reads zero, the sign that the statics
 * were cleared. onStart and onStop keep the analytics activity count paired, and the
 * button-listener helpers start the other activities through flags that reuse a running instance.
 * A request that times out posts RETRY_NETWORK_MESSAGE to the main-thread handler, which shows a
 * dialog whose Retry calls doRequest. The rest is empty load hooks and small helpers for
 * preferences, table cells, banners, email checks and WebView HTML.
 */
package com.garleria.racecourses.android.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.TrackingEvent;
import com.garleria.racecourses.android.base.imagecache.ImageLoader;
import com.garleria.racecourses.android.base.object.Article;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.BetTypes;
import com.garleria.racecourses.android.base.object.CategoriesAndPoints;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.object.FacebookAlbum;
import com.garleria.racecourses.android.base.object.FacebookImage;
import com.garleria.racecourses.android.base.object.FoodVenueItem;
import com.garleria.racecourses.android.base.object.InsideTrackItem;
import com.garleria.racecourses.android.base.object.InsideTracks;
import com.garleria.racecourses.android.base.object.KeywordItem;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.object.Wallpaper;
import com.garleria.racecourses.android.base.object.WeatherDailyForecastItem;
import com.garleria.racecourses.android.base.object.WeatherHourlyForecastItem;
import com.garleria.racecourses.android.base.object.YouTubeVideo;
import com.garleria.racecourses.android.base.task.BannersTask;
import com.garleria.racecourses.android.base.task.FacebookAlbumsTask;
import com.garleria.racecourses.android.util.Alerts;
import com.garleria.racecourses.android.util.GoogleAnalyticsSessionManager;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dorbetro.android.connector.WayInServiceObject;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every static field below is shared by all instances for the life of the process, so a value
 * written by one activity is what the next one reads.
 */
public class BaseActivity extends Activity {

	public static String TAG = "BaseActivity";
	public static String DEVICE_TYPE = null;
	public static int VERSION_ID = 0;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	/**
	 * Single shared slot for the item being shown, read and written across activities rather than
	 * passed in an Intent.
	 */
	public static ContentItem _contentItem;

	public ImageLoader imageLoader;
	public LayoutInflater inflater;
	/**
	 * Created in onCreate on the main looper, so messages posted from a timer thread are handled
	 * on the UI thread.
	 */
	public Handler _handler;

	public Exception returnedException = null;

	/**
	 * The only message code _handler reacts to; any other what value is consumed without effect.
	 */
	public static final int RETRY_NETWORK_MESSAGE = 91;
	public Timer networkTimer;
	/**
	 * An error view added to mainFrame; resetViews removes it and sets this back to null.
	 */
	public View returnedErrorView;

	public LinearLayout contentFrame;
	public FrameLayout mainFrame;
	public ProgressBar progressBar;

	public final int MAP_0 = 0;
	public final int MAP_1 = 1;
	public final int MAP_2 = 2;

	// base urls
	public static String CONTENT_URL_HOMEPAGE = "";
	/**
	 * Each CONTENT_URL value is empty until initProjectValues joins BASE_URL with the matching
	 * request path.
	 */
	public static String CONTENT_URL_OFFERS = "";
	public static String CONTENT_URL_HISTORY = "";

	public static String CONTENT_URL_EVENTS = "";
	public static String CONTENT_URL_FOODS = "";
	public static String CONTENT_URL_INFOS = "";
	public static String CONTENT_URL_FOOD_INFO = "";
	public static String CONTENT_URL_TRAVELS = "";
	public static String CONTENT_URL_COMPETITION = "";
	public static String CONTENT_URL_FESTIVAL = "";
	public static String CONTENT_URL_MEMBERSHIP = "";
	public static String CONTENT_URL_WEATHER = "";
	public static String CONTENT_URL_BET = "";
	public static String CONTENT_URL_WALLPAPERS = "";
	public static String CONTENT_URL_INSIDE_TRACK = "";

	// base tags
	public static String CONTENT_TAG_HOMEPAGE = "";
	/**
	 * Each CONTENT_TAG value is empty until initProjectValues assigns it.
	 */
	public static String CONTENT_TAG_OFFERS = "";
	public static String CONTENT_TAG_HISTORY = "";
	public static String CONTENT_TAG_EVENTS = "";
	public static String CONTENT_TAG_FOODS = "";
	public static String CONTENT_TAG_INFOS = "";
	public static String CONTENT_TAG_FOOD_INFO = "";
	public static String CONTENT_TAG_TRAVELS = "";
	public static String CONTENT_TAG_COMPETITION = "";
	public static String CONTENT_TAG_FESTIVAL = "";
	public static String CONTENT_TAG_MEMBERSHIP = "";
	public static String CONTENT_TAG_BET_ITEMS = "";
	public static String CONTENT_TAG_HEADER = "";
	public static String CONTENT_TAG_WEATHER = "";

	public static String CONTENT_TAG_BET = "";
	public static String CONTENT_TAG_WALLPAPERS = "";
	public static String CONTENT_TAG_SECONDARY_WALLPAPERS = "";
	public static String CONTENT_TAG_INSIDE_TRACK = "";

	// selected values and maps for child activities
	public static String SELECTED_CONTENT_URL = "";
	/**
	 * The home button writes SELECTED_CONTENT_TAG and SELECTED_CONTENT_URL just before starting
	 * ContentItemActivity, so the screen it opens finds them already set.
	 */
	public static String SELECTED_CONTENT_TAG = "";
	public static String SELECTED_SECONDARY_TAG = "";
	public static String SELECTED_HEADER_TAG = "";

	// maps that will be populated as content is loaded
	public static Map<String, List<ContentItem>> _contentMap = new HashMap<String, List<ContentItem>>();
	/**
	 * These maps start empty rather than null and persist for the process, keyed by content tag or
	 * URL as content loads.
	 */
	public static Map<String, List<Wallpaper>> _wallpapersMap = new HashMap<String, List<Wallpaper>>();
	public static Map<String, List<InsideTrackItem>> _insideTrackContentMap = new HashMap<String, List<InsideTrackItem>>();
	public static InsideTrackItem _InsideTrackItem;
	public static Wallpaper _WallpaperItem;
	public static FoodVenueItem _foodVenueItem;
	public static Map<String, List<FoodVenueItem>> _foodVenueMap = new HashMap<String, List<FoodVenueItem>>();
	public static InsideTracks _insideTracks = new InsideTracks();
	public static boolean _fromSplash = false;

	static int _totalRaces;
	static Date _meetingResultDate;
	static String _meetingCourseId;
	
	static List<Course> _courseList;
	static List<Meeting> _meetingList;
	static Map<String, List<Meeting>> _resultsMap = new HashMap<String, List<Meeting>>();
	static Meeting _displayMeeting;
	static boolean _displayRaceFromHomePage;
	static Map<String, Course> _displayCourseForRaces = new HashMap<String, Course>();
	static Course _displayCourseForRace;
	static Map<String, Course> _displayCourseDates = new HashMap<String, Course>();
	static Map<String, Race> _displayeRaceDetails = new HashMap<String, Race>();
	static Map<String, RaceEntry> _displayeRaceEntryDetails = new HashMap<String, RaceEntry>();
	static Course _displayCourse;
	static Race _displayRace;
	static RaceEntry _displayRaceEntry;
	static RaceEntry _raceEntry;
	static List<RaceEntry> _displayRaceEntryList;

	static List<KeywordItem> _keywordsList;
	ImageButton menuButton;
	ImageButton homeButton;
	public static MapActivity mapActivity;

	ImageButton racecardButton;
	ImageButton resultsButton;
	ImageButton newsButton;
	static int _currentRacePosition;
	static int _currentRunnersPosition;
	static Article _displayArticle;
	static List<Article> _newsList;

	static int _newsChannelCount;
	static List<String> _newsChannelUrls;
	static List<String> _newsChannelTitles;
	static List<Integer> _newsChannelTypes;

	static int _videoChannelCount;
	static List<Boolean> _videoChannelFiltered;
	static List<String> _videoChannelUrls;
	static List<String> _videoChannelTitles;
	static Map<String, List<YouTubeVideo>> _videoChannelUrlMap = new HashMap<String, List<YouTubeVideo>>();

	/**
	 * Set from MENU_COUNT; 0 when that string fails to parse, which leaves _menuButtonActions an
	 * empty array.
	 */
	public static int _menuItemCount;
	public static String[] _menuButtonActions;
	/**
	 * Zero until initProjectValues sets it, so a zero value is the test every lifecycle method
	 * uses to detect cleared statics.
	 */
	public static int _menuLayout;

	static String _keywordsListUrl;
	static String _facebookUrl;
	static String _twitterUrl;
	static String _facebookAlbumId;
	/**
	 * Starts as an empty list so readers never see null; onFacebookAlbumsLoaded replaces it only
	 * with a non-null list.
	 */
	static List<FacebookAlbum> _facebookAlbumsList = new LinkedList<FacebookAlbum>();
	static Map<String, List<FacebookImage>> _facebookGalleryUrlMap = new HashMap<String, List<FacebookImage>>();

	static List<FacebookImage> _facebookImageList = new LinkedList<FacebookImage>();
	static int _facebookImageIndex;
	static String _facebookGalleryName;
	static String _facebookGalleryUrl;

	static String _bannersUrl;
	/**
	 * Same rule as the album list: empty at start, replaced only by a non-null list in
	 * onBannersLoaded.
	 */
	static List<Banner> _bannersList = new LinkedList<Banner>();
	static String _bannersActionUrl;
	static String _bannersActionTag;
	static String _bannersActionPrefix;

	static int _totalRunners;

	static WeatherHourlyForecastItem _displayWeatherHourlyForecastItem;
	static WeatherDailyForecastItem _displayWeatherDailyForecastItem;
	static List<WeatherHourlyForecastItem> _weatherHourList;
	static List<WeatherDailyForecastItem> _weatherList;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent must run first; the handler, configuration and loader are then set up before
		// the activity builds any view.
		super.onCreate(savedInstanceState);

		// init Wayin service
		WayInServiceObject.initializeConnector(this, "www.dorbetro.com");

		// screens whose request times out send RETRY_NETWORK_MESSAGE here from their timer
		_handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == RETRY_NETWORK_MESSAGE) {
					displayRetryDialog();
				}
				// Returning true marks every message as handled, so the Handler's own
				// handleMessage is never reached.
				return true;
			}
		});

		//fall back to values on session time out
		if (_menuLayout == 0)
		{
			// Runs before imageLoader and inflater are created, so URLs and tags are filled even
			// when the process was restarted straight into this activity.
			Log.i(TAG, "Session timed out, calling init from create");
			initProjectValues();
		}

		// create an imageloader here, should be one for each activity inc. parent
		imageLoader = new ImageLoader(getBaseContext());

		// create a layout inflater here
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// get static data once per time the app is run
		if (DEVICE_TYPE == null) {

			try {
				// The three device reads run only while DEVICE_TYPE is still null, normally once
				// per process; each has its own try so one failure leaves the others set.
				DEVICE_TYPE = android.os.Build.DEVICE;
			} catch (Exception e) {
				Log.e(TAG, "Unable to set device type: " + e.toString());
			}

			try {
				VERSION_ID = android.os.Build.VERSION.SDK_INT;
			} catch (Exception e) {
				Log.e(TAG, "Unable to set device version id: " + e.toString());
			}

			try {
				// Example: a 480 by 800 pixel screen stores SCREEN_WIDTH 480 and SCREEN_HEIGHT
				// 800, which getBannerOptimumWidth later scales.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				SCREEN_WIDTH = dm.widthPixels;
				SCREEN_HEIGHT = dm.heightPixels;

			} catch (Exception e) {
				Log.e(TAG, "Unable to set screen width: " + e.toString());
			}
		}


	}

	@Override
	protected void onStart() {
		// Call the parent first, as Android requires for lifecycle overrides.
		super.onStart();

		// Each start adds one to the analytics activity count and each onStop subtracts one.
		// These two calls must stay paired; a pause and resume without a stop changes neither.
		GoogleAnalyticsSessionManager.getInstance(getApplication())
				.incrementActivityCount();
	}

	@Override
	protected void onResume() {
		// After a pause the activity may come back to cleared statics, so the same sentinel check
		// as in onCreate runs again here.
		super.onResume();

		//fall back to values on session time out
		if (_menuLayout == 0)
		{
			Log.i(TAG, "Session timed out, calling init from resume");
			initProjectValues();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Queued analytics hits are sent before the count is lowered, so every stop flushes what
		// the activity recorded.
		GoogleAnalyticsTracker.getInstance().dispatch();

		GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
	}

	/**
	 * Failures are logged as warnings and swallowed, so tracking can never interrupt the calling
	 * screen.
	 */
	public void track(String trackingEvent) {
		try {
			GoogleAnalyticsTracker.getInstance().trackPageView(trackingEvent);
		} catch (Exception e) {
			Log.w(TAG, "Unable to send Google tracking page view: "
					+ e.toString());
		}
	}

	/**
	 * Passes all four values to the tracker unchanged; as with track, any exception is only
	 * logged.
	 */
	public void trackEvent(String category, String eventType, String activity,
			int view) {
		try {
			GoogleAnalyticsTracker
					.getInstance()
					.trackEvent(category, eventType, activity, view);
		} catch (Exception e) {
			Log.w(TAG, "Unable to send Google tracking event: " + e.toString());
		}
	}

	/**
	 * Callers pass null when a request gave nothing back without throwing, e.g. an empty feed.
	 */
	public void processException(Exception e) {
		// Logs only; the user sees nothing, so callers that must show an error do it themselves.
		Log.e(TAG, "Error getting content: " + e);
		if (e != null) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing when the parent is already MenuActivity, so tapping the menu button on the menu
	 * does not stack a second copy.
	 */
	void setMenuButtonListener(ImageButton button, final Activity parent) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// REORDER_TO_FRONT brings a running MenuActivity forward instead of creating a new
				// one.
				if (!(parent instanceof MenuActivity)) {
					Intent i = new Intent(parent, MenuActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}

			}
		});
	}

	/**
	 * Unlike the other buttons this one has no instanceof guard, so it starts ContentItemActivity
	 * even from that activity, after resetting the selected tag and URL to the homepage.
	 */
	void setHomeButtonListener(ImageButton button, final Activity parent) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// go to home page
				Intent i = new Intent(parent, ContentItemActivity.class);
				// Both selections are written before startActivity so the reordered or new
				// activity reads the homepage values.
				BaseActivity.SELECTED_CONTENT_TAG = BaseActivity.CONTENT_TAG_HOMEPAGE;
				BaseActivity.SELECTED_CONTENT_URL = BaseActivity.CONTENT_URL_HOMEPAGE;
				i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);

			}
		});
	}

	/**
	 * Same pattern as the menu button: skip when already on RacecardActivity, otherwise reorder or
	 * start it.
	 */
	void setRacecardButtonListener(ImageButton button, final Activity parent) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(parent instanceof RacecardActivity))
				{
					Intent i = new Intent(parent, RacecardActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Skips when already on ResultsActivity; otherwise brings it forward or starts it.
	 */
	void setResultsButtonListener(ImageButton button, final Activity parent) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(parent instanceof ResultsActivity))
				{
					Intent i = new Intent(parent, ResultsActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Skips when already on NewsActivity; otherwise brings it forward or starts it.
	 */
	void setNewsButtonListener(ImageButton button, final Activity parent) {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(parent instanceof NewsActivity))
				{
					Intent i = new Intent(parent, NewsActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(i);
				}
			}
		});
	}


	public void displayNetworkErrorDialog() {

		// The dialog content comes from Alerts; this method only shows it.
		AlertDialog.Builder alert = Alerts.getNoNetworkDialog(this);
		alert.show();
	}

	/**
	 * Offers to send the timed out request again: Retry runs doRequest.
	 */
	public void displayRetryDialog() {
		// The progress bar is hidden first so the spinner does not keep running behind the dialog;
		// the null check covers activities that never set one.
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.dialog_retry_request_title);
		alert.setMessage(R.string.dialog_retry_request_desc);
		alert.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// doRequest is empty in this class, so Retry does nothing unless the running
				// activity overrides it.
				doRequest();
			}
		});
		// A null listener makes Cancel just dismiss the dialog, with no request sent.
		alert.setNegativeButton(android.R.string.cancel, null);
		alert.show();
	}

	/**
	 * Empty hook called by the retry dialog.
	 */
	public void doRequest() {
	}
	public void doRequestLoadkeywords() {
	}
	/**
	 * Only requests a garbage collection; the runtime may ignore it.
	 */
	public void clearUp() {
		System.gc();
	}

	/**
	 * Requires mainFrame and contentFrame to be set; contentFrame is dereferenced with no null
	 * check.
	 */
	void resetViews() {

		if (returnedErrorView != null) {
			mainFrame.removeView(returnedErrorView);
		}
		// Cleared even when nothing was attached, so a second call removes nothing.
		returnedErrorView = null;

		contentFrame.setVisibility(View.VISIBLE);
	}

	// these methods are called when content/images are updated
	public void onContentItemsLoaded(List<ContentItem> contentItems) {
	}

	/**
	 * These empty hooks do nothing in this class; only the album and banner hooks store anything.
	 */
	public void onBannerItemsLoaded(List<ContentItem> bannerItems,
			String bannerTag) {
	}

	public void onWallpaperItemsLoaded(List<Wallpaper> wallpaperItems) {
	}

	public void onFacebookAlbumsLoaded(List<FacebookAlbum> albumList) {
		// A null list leaves the previous albums in place rather than clearing them.
		if (albumList != null) {
			_facebookAlbumsList = albumList;
		}
	}

	public void onBannersLoaded(List<Banner> bannerList) {
		// A null list keeps the last banners, so a failed load still shows old ones.
		if (bannerList != null) {
			_bannersList = bannerList;
		}
	}

	public void onFacebookGalleryLoaded(List<FacebookImage> imageList) {
	}

	public void onBettItemsLoaded(BetTypes betItems) {
	}

	public void onInsideTrackItemsLoaded(InsideTracks InsideTrackItems) {
	}

	public void onMapPointsLoaded(CategoriesAndPoints cap) {
	}

	public void onFoodVenueItemsLoaded(List<FoodVenueItem> foodItems) {
	}

	public void onKeywordsLoaded(List<KeywordItem> keywordItems) {
	}

	public void onWebViewClicked() {
	}

	/**
	 * Returns the fake layout while _menuLayout is zero, so inflating never gets a zero resource
	 * id before initProjectValues has run.
	 */
	protected int getMenuLayout() {
		int retLayoutId = 0;
		//fall back to values on session time out
		if (_menuLayout == 0)
		{
			retLayoutId = R.layout.fake;
		}
		else
		{
			retLayoutId = _menuLayout;
		}
		return retLayoutId;
	}

	/**
	 * Every URL is BASE_URL plus a request path resource; for example a base of "host/" and a path
	 * "offers" give CONTENT_URL_OFFERS "host/offers".
	 */
	public void initProjectValues() {

		String BASE_URL = getString(R.string.BASE_URL);
		CONTENT_URL_OFFERS = BASE_URL + getString(R.string.REQUEST_URL_OFFERS);
		CONTENT_TAG_OFFERS = "Offer";

		CONTENT_URL_HISTORY = BASE_URL + getString(R.string.REQUEST_URL_HISTORY);
		CONTENT_TAG_HISTORY = "History";

		CONTENT_URL_EVENTS = BASE_URL
				+ getString(R.string.REQUEST_URL_EVENTS);
		CONTENT_TAG_EVENTS = "Event";

		CONTENT_URL_FOODS = BASE_URL + getString(R.string.REQUEST_URL_FOODS);
		CONTENT_TAG_FOODS = "Food";

		CONTENT_URL_INFOS = BASE_URL + getString(R.string.REQUEST_URL_INFOS);
		CONTENT_TAG_INFOS = "Info";

		// Food and Info is a fixed two row screen, with no feed of its own
		CONTENT_TAG_FOOD_INFO = BaseConstants.TAG_FOOD_INFO;

		CONTENT_URL_COMPETITION = BASE_URL + getString(R.string.REQUEST_URL_COMPETITION);
		CONTENT_TAG_COMPETITION = BaseConstants.TAG_COMPETITION;

		CONTENT_URL_TRAVELS = BASE_URL
				+ getString(R.string.REQUEST_URL_TRAVELS);
		CONTENT_TAG_TRAVELS = "Travel";

		CONTENT_URL_FESTIVAL = BASE_URL
				+ getString(R.string.REQUEST_URL_FESTIVAL);
		CONTENT_TAG_FESTIVAL = "Festival";

		CONTENT_URL_MEMBERSHIP = BASE_URL
				+ getString(R.string.REQUEST_URL_MEMBERSHIP);
		CONTENT_TAG_MEMBERSHIP = "Membership";

		CONTENT_URL_WEATHER = BASE_URL
				+ getString(R.string.REQUEST_URL_WEATHER);
		CONTENT_TAG_WEATHER = "Weather";

		CONTENT_URL_BET = BASE_URL + getString(R.string.REQUEST_URL_BET);
		CONTENT_TAG_BET = "Bet";
		CONTENT_TAG_HEADER = "TodaysTip";

		CONTENT_URL_WALLPAPERS = BASE_URL
				+ getString(R.string.REQUEST_URL_WALLPAPERS);
		CONTENT_TAG_WALLPAPERS = "Wallpaper";
		CONTENT_TAG_SECONDARY_WALLPAPERS = "WallpaperImage";

		CONTENT_URL_INSIDE_TRACK = BASE_URL
				+ getString(R.string.REQUEST_URL_INSIDE_TRACK);
		CONTENT_TAG_INSIDE_TRACK = "Track";

		CONTENT_URL_HOMEPAGE = BASE_URL
				+ getString(R.string.REQUEST_URL_HOMEPAGE);
		CONTENT_TAG_HOMEPAGE = "Homepage";

		// Setting this makes the lifecycle checks stop calling initProjectValues.
		_menuLayout = R.layout.activity_menu;

		int menuCount = 0;
		// A missing or non-numeric MENU_COUNT is logged and leaves the count at 0.
		try {
			menuCount = Integer.parseInt(getString(R.string.MENU_COUNT));
		} catch (Exception e) {
			Log.e(TAG, "Cannot get menu count: " + e.toString());
		}
		_menuItemCount = menuCount;
		_menuButtonActions = new String[_menuItemCount];
		int index = 0;
		// Each action string is read through getMenuId, so this loop covers indexes 0 to 14.
		for (index = 0; index < _menuItemCount; index++) {

			String val = getString(getMenuId(index));
			_menuButtonActions[index] = val;
		}

		
		 _newsChannelCount = 0;
		 try { _newsChannelCount = Integer.parseInt(
		 getString(R.string.NEWS_CHANNEL_COUNT)); }
		 catch (Exception e) { Log.e(TAG, "Cannot get news channel count: " +
		 e.toString()); }
		  
		 _newsChannelUrls = new LinkedList<String>();
		 _newsChannelTitles = new LinkedList<String>();
		 _newsChannelTypes = new LinkedList<Integer>();

		 // Each entry is "title#url" split on '#', so "Racing#feed" adds title "Racing" and URL
		 // "feed"; an entry with no '#' throws before anything is added and is skipped, leaving
		 // the lists the same length.
		 for (index = 0; index < _newsChannelCount; index++) { try { String[]
		 infos = getString(getNewsChannelId(index)) .split("#");
		 _newsChannelUrls.add(infos[1]); _newsChannelTitles.add(infos[0]); int
		 type = getNewsChannelType(index); _newsChannelTypes.add(type); } catch
		 (Exception e) { Log.e(TAG, "Error formatting news info: " +
		 e.toString()); } }
		  
		 // As with menus and news, a count that fails to parse leaves zero channels.
		 _videoChannelCount = 0; try { _videoChannelCount =
		 Integer.parseInt(getString(R.string.VIDEO_CHANNEL_COUNT)); } catch
		 (Exception e) { Log.e(TAG, "Cannot get video channel count: " +
		 e.toString()); }
		  
		 _videoChannelUrls = new LinkedList<String>(); _videoChannelTitles =
		 new LinkedList<String>();  _videoChannelFiltered = new
		 LinkedList<Boolean>();
		  
		  // Same "title#url" format as news; the filter flag is true only for the exact string
		  // "True", so "true" or "TRUE" leave it false.
		  for (index = 0; index < _videoChannelCount; index++) { try { Boolean
		  filter = false; String[] infos = getString(getChannelId(index))
		  .split("#"); _videoChannelUrls.add(infos[1]);
		  _videoChannelTitles.add(infos[0]); if
		  (getString(getFilteredChannelId(index)).equals("True")) { filter =
		  true; } _videoChannelFiltered.add(filter); } catch (Exception e) {
		  Log.e(TAG, "Error formatting video info: " + e.toString()); } }
		 

		_keywordsListUrl = getString(R.string.SUPRESSION_KEYWORDS_URL);

		_facebookUrl = getString(R.string.FACEBOOK_URL);
		_twitterUrl = getString(R.string.TWITTER_URL);
		_facebookAlbumId = getString(R.string.FACEBOOK_ALBUMS_ID);
		// Albums load only when an album id is configured; the id replaces the "#ID#" placeholder
		// in the JSON URL template.
		if (_facebookAlbumId != null && !_facebookAlbumId.equals("")) {
			String facebookUrl = BaseConstants.FACEBOOK_ALBUM_JSON_URL.replace("#ID#", _facebookAlbumId);
			FacebookAlbumsTask albumsTask = new FacebookAlbumsTask(this,
					facebookUrl);
			albumsTask.setAlbumsList();
		}
		_bannersUrl = getString(R.string.BANNERS_URL);
		// Banners load on every call, with no check on the configured URL.
		BannersTask bannersTask = new BannersTask(this, _bannersUrl);
		bannersTask.setBannersList();
		_bannersActionPrefix = getString(R.string.BANNERS_ACTION_PREFIX);
		
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
		// otherwise; nothing here catches it.
		BaseConstants.COLOR_MEETING_NORMAL = (Color.parseColor(getString(R.string.COLOR_HEADINGS)));
		
		// Google tracking number account 
		TrackingEvent.TRACKING_ID = getString(R.string.GOOGLE_TRACKING_ID);
	}
	/**
	 * Maps a menu index to its string resource; any index outside 0 to 14 returns 0.
	 */
	private int getMenuId(int index) {
		int val = 0;
		switch (index) {
		case 0:
			val = R.string.MENU_ITEM_0;
			break;
		case 1:
			val = R.string.MENU_ITEM_1;
			break;
		case 2:
			val = R.string.MENU_ITEM_2;
			break;
		case 3:
			val = R.string.MENU_ITEM_3;
			break;
		case 4:
			val = R.string.MENU_ITEM_4;
			break;
		case 5:
			val = R.string.MENU_ITEM_5;
			break;
		case 6:
			val = R.string.MENU_ITEM_6;
			break;
		case 7:
			val = R.string.MENU_ITEM_7;
			break;
		case 8:
			val = R.string.MENU_ITEM_8;
			break;
		case 9:
			val = R.string.MENU_ITEM_9;
			break;
		case 10:
			val = R.string.MENU_ITEM_10;
			break;
		case 11:
			val = R.string.MENU_ITEM_11;
			break;
		case 12:
			val = R.string.MENU_ITEM_12;
			break;
		case 13:
			val = R.string.MENU_ITEM_13;
			break;
		case 14:
			val = R.string.MENU_ITEM_14;
			break;

		}
		return val;
	}

	/**
	 * Maps a news channel index to its string resource; indexes outside 0 to 5 return 0.
	 */
	private int getNewsChannelId(int index) {
		int val = 0;
		switch (index) {
		case 0:
			val = R.string.NEWS_CHANNEL_0;
			break;
		case 1:
			val = R.string.NEWS_CHANNEL_1;
			break;
		case 2:
			val = R.string.NEWS_CHANNEL_2;
			break;
		case 3:
			val = R.string.NEWS_CHANNEL_3;
			break;
		case 4:
			val = R.string.NEWS_CHANNEL_4;
			break;
		case 5:
			val = R.string.NEWS_CHANNEL_5;
			break;
		}
		return val;
	}

	/**
	 * Returns the type resource id for a news channel index, or 0 outside 0 to 5.
	 */
	private int getNewsChannelType(int index) {
		int val = 0;
		switch (index) {
		case 0:
			val = R.string.NEWS_CHANNEL_TYPE_0;
			break;
		case 1:
			val = R.string.NEWS_CHANNEL_TYPE_1;
			break;
		case 2:
			val = R.string.NEWS_CHANNEL_TYPE_2;
			break;
		case 3:
			val = R.string.NEWS_CHANNEL_TYPE_3;
			break;
		case 4:
			val = R.string.NEWS_CHANNEL_TYPE_4;
			break;
		case 5:
			val = R.string.NEWS_CHANNEL_TYPE_5;
			break;
		}
		return val;
	}

	/**
	 * Maps a video channel index to its "title#url" resource; 0 outside 0 to 5.
	 */
	private int getChannelId(int index) {
		int val = 0;
		switch (index) {
		case 0:
			val = R.string.VIDEO_CHANNEL_0;
			break;
		case 1:
			val = R.string.VIDEO_CHANNEL_1;
			break;
		case 2:
			val = R.string.VIDEO_CHANNEL_2;
			break;
		case 3:
			val = R.string.VIDEO_CHANNEL_3;
			break;
		case 4:
			val = R.string.VIDEO_CHANNEL_4;
			break;
		case 5:
			val = R.string.VIDEO_CHANNEL_5;
			break;
		}
		return val;
	}

	/**
	 * Maps a video channel index to its filter flag resource; 0 outside 0 to 5.
	 */
	private int getFilteredChannelId(int index) {
		int val = 0;
		switch (index) {
		case 0:
			val = R.string.VIDEO_CHANNEL_0_FILTER;
			break;
		case 1:
			val = R.string.VIDEO_CHANNEL_1_FILTER;
			break;
		case 2:
			val = R.string.VIDEO_CHANNEL_2_FILTER;
			break;
		case 3:
			val = R.string.VIDEO_CHANNEL_3_FILTER;
			break;
		case 4:
			val = R.string.VIDEO_CHANNEL_4_FILTER;
			break;
		case 5:
			val = R.string.VIDEO_CHANNEL_5_FILTER;
			break;
		}
		return val;
	}

	/**
	 * Null and empty cells both come back as "-", so tables never show a blank cell; any other
	 * value is returned unchanged.
	 */
	public static String getTableCellDisplay(String cellVal) {
		if (cellVal == null || cellVal.equals("")) {
			cellVal = "-";
		}
		return cellVal;
	}

	/**
	 * Linear scan returning the first item whose CMS id equals id; an empty list or no match
	 * returns null.
	 */
	public ContentItem getContentItem(List<ContentItem> contentItems, String id) {
		ContentItem contentItem;
		for (int i = 0; i < contentItems.size(); i++) {
			contentItem = contentItems.get(i);
			if (contentItem.getCmsId().equals(id)) {
				return contentItem;
			}
		}
		return null;
	}

	public void setBannerActionType(String action) {
		// "event" is tested first, so an action containing both "event" and "offer" opens events;
		// any other action is logged and leaves the previous URL and tag unchanged.
		if (action.contains("event")) {
			_bannersActionUrl = BaseActivity.CONTENT_URL_EVENTS;
			_bannersActionTag = BaseActivity.CONTENT_TAG_EVENTS;
		} else if (action.contains("offer")) {
			_bannersActionUrl = BaseActivity.CONTENT_URL_OFFERS;
			_bannersActionTag = BaseActivity.CONTENT_TAG_OFFERS;
		} else {
			Log.e(TAG, "Unhandled banner action type! " + action);
		}
	}

	/**
	 * Returns 15.6 percent of screen width, rounded up; for a 480 pixel width, 480 times 0.156 is
	 * 74.88, giving 75.
	 */
	public int getBannerOptimumWidth() {
		return (int) Math.ceil(SCREEN_WIDTH * 0.156);
	}

	/**
	 * All three save methods write to the same private preferences file, and commit writes
	 * synchronously on the calling thread.
	 */
	public void SaveStringPreferences(String key, String value)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public void SaveIntPreferences(String key, int value)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public void SaveBooleanPreferences(String key, boolean value)
	{
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public boolean checkemail(String email) 
	{ 
		String expression = "^[\\w\\.+-]+@([\\w\\-]+\\.)+[A-Z]{2,}$"; 
		CharSequence inputStr = email; 
		Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE); 
		Matcher matcher = pattern.matcher(inputStr); 
		if(matcher.matches()) 
		{ 
			return true; 
		} 
		else 
		{ 
			return false; 
		} 
	} 
	/**
	 * The page as WebView.loadData takes it: loadData reads its data as a URL, so a bare '#'
	 * would end the page and a '%' start an escape.
	 */
	public static String escapeForLoadData(String html)
	{
		// '%' must be replaced before '#', otherwise the '%' in each new "%23" would become
		// "%2523"; for example "50% #1" becomes "50%25 %231".
		return html.replace("%", "%25").replace("#", "%23");
	}
}
