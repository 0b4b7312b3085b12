/*
 * Shows a course map in a WebView loaded from local HTML pages and drives it through javascript:
 * calls to goToPoint, removeOverlay and addOverlay. loadPoints picks the map's points URL and page
 * and starts a MapPointsTask; onMapPointsLoaded stores the points and categories in static lists,
 * and loadList fills the sliding list panel from them. A tap in the list moves from categories to
 * that category's points to drawing one point, and the static listType records which level is
 * showing. A location comes from GPS updates or, after 30 seconds, from the last network fix, and
 * is turned into map pixels using the size and corners that loadPoints sets, so loadPoints has to
 * run before any point is drawn.
 */
package com.garleria.racecourses.android.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.MapCategoriesListAdapter;
import com.garleria.racecourses.android.base.adapter.MapPointsListAdapter;
import com.garleria.racecourses.android.base.object.CategoriesAndPoints;
import com.garleria.racecourses.android.base.object.Category;
import com.garleria.racecourses.android.base.object.MapPoint;
import com.garleria.racecourses.android.base.task.MapPointsTask;
import com.garleria.racecourses.android.util.CustomWebView;

import java.util.LinkedList;
import java.util.List;

public class MapActivity extends BaseActivity {

	public static String TAG = "MapActivity";

	/**
	 * Holds the MAPS_LOCATION_SERVICES_ENABLED string; when it is empty the location button is
	 * hidden and loadPoints skips reading the corner coordinates.
	 */
	static String _isLocationServicesEnabled;

	static String _mapPointsUrl;

	static String _mapCountString;

	/**
	 * Above 1, onResume asks the user which map to open; an empty or non-numeric MAPS_COUNT leaves
	 * it at 1 or at the value an earlier instance stored.
	 */
	static int _mapCount = 1;

	/**
	 * Decides what a tap in pointsListView does, because each adapter is built from a different
	 * list.
	 */
	private enum ListType {
		NONE, CATEGORIES, CATEGORY_POINTS, POINTS
	}

	/**
	 * The static lists outlive the activity, so a later instance sees the last points loaded until
	 * a new load replaces them.
	 */
	static List<MapPoint> _mapPointsList = new LinkedList<MapPoint>();

	static List<Category> _mapCategoryList = new LinkedList<Category>();

	static List<MapPoint> _mapCatPointsList = new LinkedList<MapPoint>();

	/**
	 * Index i holds the distance of _mapCatPointsList entry i, so both lists are cleared and
	 * filled together.
	 */
	static List<Double> _mapCatPointsListDistances = new LinkedList<Double>();

	MapPointsListAdapter adapter;

	MapCategoriesListAdapter categoriesAdapter;

	ListView pointsListView;

	// map size in pixels and the coordinates of its corners
	private double MAP_WIDTH_IN_PIXELS;
	private double MAP_HEIGHT_IN_PIXELS;
	private double MAP_TOP_LEFT_LAT;
	private double MAP_TOP_LEFT_LONG;
	private double MAP_BOTTOM_RIGHT_LAT;
	private double MAP_BOTTOM_RIGHT_LONG;

	static ListType listType = ListType.NONE;

	private LocationManager lm = null;
	private LocationListener ll = null;
	private Location myLocation = null;
	/**
	 * Stays null until the first fix; until then category distances are measured from pixel (0,0).
	 */
	private MapPoint myLocationInPixels = null;

	/**
	 * Passed into drawPointOnMap and drawMeOnMap; each caller sets both just before the call.
	 */
	private boolean pan = false;
	private boolean removeOverlay = false;

	private ProgressDialog spinnerDialog;

	private CustomWebView webView;
	private LinearLayout pointsFrame;
	private ImageButton back;
	private ImageButton myLocationButton;
	private ImageButton pointsButton;

	private String MAPS_LOCATION_SERVICES_ENABLED;

	/**
	 * The index of the chosen entry is passed to loadPoints as the map number.
	 */
	private final CharSequence[] mapItemsList = { "The Open Map",
			"The Festival", "All Other Meetings" };

	public AlertDialog mapSelectionDialog;

	/**
	 * Wires the navigation buttons, the list and the panel buttons and reads the map settings; the
	 * WebView is set up later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_course_map);

		homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);

		menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);

		racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);

		resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);

		newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);

		pointsListView = (ListView) this.findViewById(R.id.points_list);

		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes _mapPointsList because loadList built the flat adapter from
				// that list.
				if (listType == ListType.POINTS) {

					pan = true;

					removeOverlay = true;

					drawPointOnMap(_mapPointsList.get(position), pan,
							removeOverlay);

				} else if (listType == ListType.CATEGORY_POINTS) {

					pan = true;

					removeOverlay = true;

					drawPointOnMap(_mapCatPointsList.get(position), pan,
							removeOverlay);

				} else if (listType == ListType.CATEGORIES) {

					// Builds the tapped category's points and a distance for each, then swaps the
					// list to show them.
					_mapCatPointsList.clear();

					_mapCatPointsListDistances.clear();

					for (int i = 0; i < _mapPointsList.size(); i++) {
						// Points belong to a category when their category names are equal strings.
						if (_mapCategoryList.get(position).getCatName()
								.equals(_mapPointsList.get(i).getCatName())) {

							_mapCatPointsList.add(_mapPointsList.get(i));
							// A mark left from an earlier fix goes, so only the nearest now is marked.
							_mapPointsList.get(i).setNearest(false);
							_mapPointsList.get(i).setDisplayTitle(_mapPointsList.get(i).getTitle());

							MapPoint tempLocationInPixels;

							if (myLocationInPixels == null) {
								tempLocationInPixels = new MapPoint();
								tempLocationInPixels.setPosX(0);
								tempLocationInPixels.setPosY(0);
							} else {
								tempLocationInPixels = myLocationInPixels;
							}

							// use Pythagoras' theorem to find the nearest
							// point
							double distanceX;
							double distanceY;
							double distance;

							// Straight-line distance in map pixels; for example, a point at
							// (30,40) with the user at (0,0) gives 50.
							distanceX = Math.abs(_mapPointsList.get(i)
									.getPosX() - tempLocationInPixels.getPosX());

							distanceY = Math.abs(_mapPointsList.get(i)
									.getPosY() - tempLocationInPixels.getPosY());

							distance = Math
									.sqrt(Math.pow(distanceX, 2)
											+ Math.pow(distanceY, 2));

							_mapCatPointsListDistances.add(distance);
						}
					}

					// Distances of 2333.0 or more never replace this start value, and in that case
					// minIndex stays 0.
					double minValue = 2333.0;
					int minIndex = 0;

					for (int i = 0; i < _mapCatPointsListDistances.size(); i++) {
						if (_mapCatPointsListDistances.get(i) < minValue) {
							minValue = _mapCatPointsListDistances.get(i);
							minIndex = i;
						}
					}

					if (myLocationInPixels != null) {
						// If the category has no points, get(minIndex) throws here. The flag and
						// title set on the point stay on the shared MapPoint object until the
						// category is opened again.
						String str = _mapCatPointsList.get(minIndex).getTitle()
								+ " - Nearest";

						_mapCatPointsList.get(minIndex).setDisplayTitle(str);
						_mapCatPointsList.get(minIndex).setNearest(true);

						int x = _mapCatPointsList.get(minIndex).getPosX();
						int y = _mapCatPointsList.get(minIndex).getPosY();
						// Offsets are a quarter of the screen size in integer division, for
						// example 1080 wide gives 270.
						int xAdjust = SCREEN_WIDTH / 2 / 2;
						int yAdjust = SCREEN_HEIGHT / 2 / 2;

						webView.loadUrl("javascript:goToPoint(" + x + "," + y
								+ "," + xAdjust + "," + yAdjust + ")");
					}

					// From here on taps index _mapCatPointsList, matching the CATEGORY_POINTS
					// branch above.
					adapter = new MapPointsListAdapter(MapActivity.this,
							R.layout.list_row_map_point, _mapCatPointsList);
					pointsListView.setAdapter(adapter);
					listType = ListType.CATEGORY_POINTS;
				}
			}
		};

		pointsListView.setOnItemClickListener(listListener);

		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		myLocationButton = (ImageButton) findViewById(R.id.my_location_button);
		// The first tap starts a location lookup and disables the button until a fix arrives;
		// later taps pan to the stored fix without asking for a new one.
		myLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (myLocation == null) {
					getCurrentLocation();
					myLocationButton.setEnabled(false);
				} else {
					pan = true;
					removeOverlay = true;
					drawMeOnMap(convertLocationToMapPixels(myLocation), pan,
							removeOverlay);
				}
			}
		});

		pointsFrame = (LinearLayout) findViewById(R.id.points_frame);
		pointsFrame.setVisibility(View.INVISIBLE);

		pointsButton = (ImageButton) findViewById(R.id.points_button);
		// Rebuilds the list before showing the panel, so it always reflects the latest loaded
		// points.
		pointsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadList();
				pointsFrame.setVisibility(View.VISIBLE);
			}
		});

		// get the number of maps
		_mapCountString = getString(R.string.MAPS_COUNT);
		// An empty string keeps the current _mapCount.
		if (!_mapCountString.equals("")) {
			try {
				_mapCount = Integer.valueOf(_mapCountString);
			} catch (NumberFormatException e) {
				_mapCount = 1;
				e.printStackTrace();
			}
		}

		// if location services are enabled
		_isLocationServicesEnabled = getString(R.string.MAPS_LOCATION_SERVICES_ENABLED);

		// if not set then hide the location button
		if (_isLocationServicesEnabled.equals(""))
			myLocationButton.setVisibility(View.GONE);

		track("/Map");
	}

	/**
	 * Each entry calls loadPoints with its index.
	 */
	private void showMapDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select map:");
		builder.setItems(mapItemsList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				loadPoints(item);
			}
		});
		mapSelectionDialog = builder.create();
		mapSelectionDialog.show();
	}

	/**
	 * A null category list gives a flat list of all points; otherwise categories are listed first.
	 */
	private void loadList() {
		if (_mapCategoryList == null) {
			adapter = new MapPointsListAdapter(this,
					R.layout.list_row_map_point, _mapPointsList);
			pointsListView.setAdapter(adapter);
			listType = ListType.POINTS;
		} else {
			categoriesAdapter = new MapCategoriesListAdapter(this,
					R.layout.list_row_map_point, _mapCategoryList);
			pointsListView.setAdapter(categoriesAdapter);
			listType = ListType.CATEGORIES;
		}

		// When started for a food venue, that venue is drawn from its first location with panning;
		// this runs on every loadList call, so each points load or panel open draws it again.
		if (getIntent().getExtras().getString("FOOD_VENUE") != null) {

			MapPoint foodVenuePoint = new MapPoint();

			String title = _foodVenueItem.getTitle();

			foodVenuePoint.setTitle(title);

			foodVenuePoint.setDisplayTitle(title);

			// Spaces become &nbsp; so the overlay label stays on one line.
			String htmlTitle = title.replaceAll(" ", "&nbsp;");

			foodVenuePoint.setHtmlTitle(htmlTitle);

			int posX = _foodVenueItem.getLocations().get(0).getPosX();
			int posY = _foodVenueItem.getLocations().get(0).getPosY();

			foodVenuePoint.setPosX(posX);

			foodVenuePoint.setPosY(posY);

			pan = true;
			removeOverlay = true;

			drawPointOnMap(foodVenuePoint, pan, removeOverlay);
		}

	}

	// A map brought to the front (REORDER_TO_FRONT) gets the new request here;
	// onResume then reads its extras.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	// this is called after onCreate when the activity is reloaded from
	// disk/memory
	@Override
	protected void onResume() {
		super.onResume();

		// The page loaded here is replaced as soon as loadPoints runs; on the dialog path it stays
		// until the user picks a map.
		webView = (CustomWebView) findViewById(R.id.webview);
		webView.setActivity(this);

		webView.loadUrl("file:///android_asset/coursemap.htm");

		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		// Page alerts go to the log, and each finished page scrolls and zooms out.
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());

		// A venue to locate opens the map it was sent with. Otherwise, with more than one map the
		// user chooses, and a single map loads straight away.
		if (getIntent().hasExtra("FOOD_VENUE")) {
			loadPoints(getIntent().getIntExtra("SELECTED_MAP", MAP_0));
		} else if (_mapCount > 1) {
			showMapDialog();
		} else {
			loadPoints(MAP_0);
		}

		// The list panel starts hidden on every resume.
		pointsFrame.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the map size and, for MAP_0, the corners, picks the points URL, starts fetching and
	 * loads the HTML page; any unlisted item falls back to the main URL and page.
	 */
	protected void loadPoints(int item) {

		// Every map is checked against this size when a point is drawn.
		MAP_WIDTH_IN_PIXELS = Double
				.valueOf(getString(R.string.MAP_1_WIDTH_IN_PIXELS));
		MAP_HEIGHT_IN_PIXELS = Double
				.valueOf(getString(R.string.MAP_1_HEIGHT_IN_PIXELS));

		// Only MAP_0 reads corner coordinates, so on other maps the corners keep the values from
		// an earlier call, or 0.0 if there was none.
		switch (item) {
		case MAP_0:
			_mapPointsUrl = getString(R.string.MAP_POINTS_URL);
			if (!_isLocationServicesEnabled.equals("")) {
				MAP_TOP_LEFT_LAT = Double
						.valueOf(getString(R.string.MAP_1_TOP_LEFT_LAT));
				MAP_TOP_LEFT_LONG = Double
						.valueOf(getString(R.string.MAP_1_TOP_LEFT_LONG));
				MAP_BOTTOM_RIGHT_LAT = Double
						.valueOf(getString(R.string.MAP_1_BOTTOM_RIGHT_LAT));
				MAP_BOTTOM_RIGHT_LONG = Double
						.valueOf(getString(R.string.MAP_1_BOTTOM_RIGHT_LONG));
			}
			break;
		case MAP_1:
			_mapPointsUrl = getString(R.string.MAP_POINTS_URL_1);
			break;
		case MAP_2:
			_mapPointsUrl = getString(R.string.MAP_POINTS_URL_2);
			break;
		default:
			_mapPointsUrl = getString(R.string.MAP_POINTS_URL);
			break;
		}

		// fetch the map points from the server first
		if (!_mapPointsUrl.equals("")) {
			MapPointsTask pointsTask = new MapPointsTask(this, _mapPointsUrl);
			pointsTask.setPointsList();
		}

		webView = (CustomWebView) findViewById(R.id.webview);
		webView.setActivity(this);

		switch (item) {
		case MAP_0:
			webView.loadUrl("file:///android_asset/coursemap.htm");
			break;
		case MAP_1:
			webView.loadUrl("file:///android_asset/coursemap_1.htm");
			break;
		case MAP_2:
			webView.loadUrl("file:///android_asset/coursemap_2.htm");
			break;
		default:
			webView.loadUrl("file:///android_asset/coursemap.htm");
			break;
		}

		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

	}

	@Override
	public void onMapPointsLoaded(CategoriesAndPoints items) {
		if (items != null) {
			_mapPointsList = items.getPoints();
			_mapCategoryList = items.getCategories();
			loadList();
		}
	}

	@Override
	public void onWebViewClicked() {
		pointsFrame.setVisibility(View.INVISIBLE);
	}

	final class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.d(TAG, "MyWebChromeClient: " + message);

			result.confirm();

			return true;
		}
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every page load, including each map switch.
			webView.scrollTo(1000, 750);
			webView.zoomOut();
		}
	}

	/**
	 * The spinner stays until a GPS fix or the 30 second fallback; minimum time and distance of 0
	 * ask for every update.
	 */
	public void getCurrentLocation() {

		spinnerDialog = ProgressDialog.show(this, "",
				"Establising your location. Please wait...", true);

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ll = new mylocationlistener();

		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, ll);
		// after 30 seconds fall back to the last known network location
		_handler.postDelayed(new Runnable() {
			public void run() {
				Location location = lm
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				// A GPS fix that came in the meantime is newer, so it stays. Without a network fix
				// the loader goes and GPS goes on; its listener enables the button when it answers.
				if (myLocation != null || location == null) {
					spinnerDialog.dismiss();
					return;
				}
				myLocation = new Location(location);
				myLocationInPixels = convertLocationToMapPixels(myLocation);

				pan = true;

				removeOverlay = true;

				// With the list panel open the fix is stored but not drawn.
				if (pointsFrame.getVisibility() != View.VISIBLE) {
					drawMeOnMap(convertLocationToMapPixels(myLocation), pan,
							removeOverlay);
				}

				pan = false;

				// turn off the loader
				spinnerDialog.dismiss();

				myLocationButton.setEnabled(true);
			}
		}, 30000);
	}

	/**
	 * Linear scaling between the corners; Math.round then gives whole pixels, so 249.5 becomes
	 * 250.
	 */
	private MapPoint convertLocationToMapPixels(Location location) {
		MapPoint point = new MapPoint();
		double dblPosX;
		double dblPosy;
		int posX;
		int posY;

		// Longitude is scaled by the map width into X and latitude by the height into Y. Example:
		// corners at long 0 and 1, width 1000, a location at long 0.25 gives X = 250.
		dblPosX = ((location.getLongitude() - MAP_TOP_LEFT_LONG) / (MAP_BOTTOM_RIGHT_LONG - MAP_TOP_LEFT_LONG))
				* MAP_WIDTH_IN_PIXELS;

		// Latitude is measured from the top-left corner, so with a smaller bottom latitude Y grows
		// downward.
		dblPosy = ((location.getLatitude() - MAP_TOP_LEFT_LAT) / (MAP_BOTTOM_RIGHT_LAT - MAP_TOP_LEFT_LAT))
				* MAP_HEIGHT_IN_PIXELS;

		posX = (int) Math.round(dblPosX);
		posY = (int) Math.round(dblPosy);

		point.setPosX(posX);
		point.setPosY(posY);

		return point;
	}

	/**
	 * Bounds are inclusive of the map size, and an out-of-bounds point only shows a toast.
	 * Removing the overlay before adding the new one leaves a single marker.
	 */
	private void drawPointOnMap(MapPoint point, boolean pan,
			boolean removeOverlay) {

		int x = point.getPosX();
		int y = point.getPosY();

		Log.d("D1", "MapActivity:drawPointOnMap posX = " + x);
		Log.d("D1", "MapActivity:drawPointOnMap posY = " + y);

		// error if out of bounds
		if (x < 0 || x > MAP_WIDTH_IN_PIXELS || y < 0
				|| y > MAP_HEIGHT_IN_PIXELS) {
			Toast.makeText(getBaseContext(), "Location is out of bounds.",
					Toast.LENGTH_SHORT).show();
		} else {
			if (pan) {
				int xAdjust = SCREEN_WIDTH / 2 / 2;
				int yAdjust = SCREEN_HEIGHT / 2 / 2;

				webView.loadUrl("javascript:goToPoint(" + x + "," + y + ","
						+ xAdjust + "," + yAdjust + ")");
			}

			pointsFrame.setVisibility(View.INVISIBLE);

			// last parameter is display the point name on the map
			if (removeOverlay) {
				webView.loadUrl("javascript:removeOverlay()");
			}

			// The title sits inside a single-quoted JavaScript string in a javascript: URL, so it
			// is escaped first.
			webView.loadUrl("javascript:addOverlay(" + x + "," + y + ",'"
					+ escapeJsString(point.getHtmlTitle()) + "')");

			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
	}

	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<'
					|| c == '>' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Works like drawPointOnMap but hides the panel before panning and always labels the marker
	 * with the fixed text below.
	 */
	private void drawMeOnMap(MapPoint point, boolean pan, boolean removeOverlay) {

		int x = point.getPosX();
		int y = point.getPosY();

		// error if out of bounds
		if (x < 0 || x > MAP_WIDTH_IN_PIXELS || y < 0
				|| y > MAP_HEIGHT_IN_PIXELS) {
			Toast.makeText(getBaseContext(),
					"Your location is out of bounds.", Toast.LENGTH_SHORT)
					.show();
		} else {
			pointsFrame.setVisibility(View.INVISIBLE);
			if (pan) {
				int xAdjust = SCREEN_WIDTH / 2 / 2;
				int yAdjust = SCREEN_HEIGHT / 2 / 2;
				webView.loadUrl("javascript:goToPoint(" + x + "," + y + ","
						+ xAdjust + "," + yAdjust + ")");
			}

			if (removeOverlay) {
				webView.loadUrl("javascript:removeOverlay()");
			}

			// The label is fixed text that already uses &nbsp;, so it needs no escaping.
			webView.loadUrl("javascript:addOverlay(" + x + "," + y
					+ ",'You&nbsp;are&nbsp;here')");

			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		}
	}

	/* Location listener handler */
	private class mylocationlistener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {

				if (myLocation == null) {
					pan = true;
				} else {
					pan = false;
				}

				myLocation = new Location(location);
				myLocationInPixels = convertLocationToMapPixels(myLocation);

				spinnerDialog.dismiss();

				myLocationButton.setEnabled(true);

				MapPoint mypoint = convertLocationToMapPixels(myLocation);

				mypoint.setHtmlTitle("You are here");

				removeOverlay = true;

				if (pointsFrame.getVisibility() != View.VISIBLE) {
					drawMeOnMap(mypoint, pan, removeOverlay);
				}

			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (lm != null) {
			lm.removeUpdates(ll);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A location fallback still waiting goes with the screen.
		_handler.removeCallbacksAndMessages(null);
	}

}
