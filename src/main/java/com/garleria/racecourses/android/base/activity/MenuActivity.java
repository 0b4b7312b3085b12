/*
 * Shows a menu of up to twelve image buttons plus a navigation bar, and turns each button tap into
 * the launch of another screen. A tap passes the button's index to performMenuClick, which reads
 * the action string at that index in _menuButtonActions (inherited from BaseActivity). It then
 * branches on that string, usually setting the shared SELECTED_CONTENT_TAG and
 * SELECTED_CONTENT_URL fields before starting the target activity. Two fields tie the lifecycle
 * together: lastActionPerformed blocks an immediate repeat of the same action until onPause clears
 * it, and keepAlive, reset in onResume, decides whether onPause finishes this screen.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.garleria.racecourses.android.base.R;

public class MenuActivity extends BaseActivity {

	/**
	 * Used as the log tag for warnings and info messages; the click debug logs use "D1" instead.
	 */
	public static String TAG = MenuActivity.class.getSimpleName();
	
	/**
	 * Static, so it is shared by every instance of this activity. It holds the last non-empty
	 * action string and never matches an empty action, because empty actions are filtered out
	 * before this comparison.
	 */
	static String lastActionPerformed = "";
	
	/**
	 * Button N is wired to index N of _menuButtonActions. Any of them stays null when the current
	 * layout has no view with that id.
	 */
	ImageButton button0;
	ImageButton button1;
	ImageButton button2;
	ImageButton button3;
	ImageButton button4;
	ImageButton button5;
	ImageButton button6;
	ImageButton button7;
	ImageButton button8;
	ImageButton button9;
	ImageButton button10;
	ImageButton button11;
	
	/**
	 * Set to true just before most launches so that the onPause caused by the launch keeps this
	 * activity alive. "Food and Info", "Competition" and the back press leave it false, so the
	 * menu finishes when those screens open.
	 */
	boolean keepAlive;
	
	/**
	 * Sent to MapActivity as the "SELECTED_MAP" extra.
	 */
	private final int MAP_SINGLE = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout comes from a BaseActivity hook, so the views present vary; each findViewById
		// below may return null, hence the checks.
		setContentView(getMenuLayout());

		button0 = (ImageButton) findViewById(R.id.menu_button_0);
		if (button0 != null) {
			button0.setOnClickListener(new MenuClickListener(0));
		}

		button1 = (ImageButton) findViewById(R.id.menu_button_1);
		if (button1 != null) {
			button1.setOnClickListener(new MenuClickListener(1));
		}

		button2 = (ImageButton) findViewById(R.id.menu_button_2);
		if (button2 != null) {
			button2.setOnClickListener(new MenuClickListener(2));
		}

		button3 = (ImageButton) findViewById(R.id.menu_button_3);
		if (button3 != null) {
			button3.setOnClickListener(new MenuClickListener(3));
		}

		button4 = (ImageButton) findViewById(R.id.menu_button_4);
		if (button4 != null) {
			button4.setOnClickListener(new MenuClickListener(4));
		}

		button5 = (ImageButton) findViewById(R.id.menu_button_5);
		if (button5 != null) {
			button5.setOnClickListener(new MenuClickListener(5));
		}

		// From button 6 on, each lookup also catches NoSuchFieldError, which the runtime throws
		// when the R.id field does not exist. The button then stays null and gets no listener.
		try {
			button6 = (ImageButton) findViewById(R.id.menu_button_6);
		} catch (NoSuchFieldError err) {
			Log.i(TAG, "No menu button 6");
		}
		if (button6 != null) {
			button6.setOnClickListener(new MenuClickListener(6));
		}

		try {
			button7 = (ImageButton) findViewById(R.id.menu_button_7);
		} catch (NoSuchFieldError err) {
			Log.i(TAG, "No menu button 7");
		}
		if (button7 != null) {
			button7.setOnClickListener(new MenuClickListener(7));
		}

		try {
			button8 = (ImageButton) findViewById(R.id.menu_button_8);
		} catch (NoSuchFieldError err) {
			Log.i(TAG, "No menu button 8");
		}
		if (button8 != null) {
			button8.setOnClickListener(new MenuClickListener(8));
		}

		try {
			button9 = (ImageButton) findViewById(R.id.menu_button_9);
		} catch (NoSuchFieldError err) {
			Log.i(TAG, "No menu button 9");
		}
		if (button9 != null) {
			button9.setOnClickListener(new MenuClickListener(9));
		}

		try {
			button10 = (ImageButton) findViewById(R.id.menu_button_10);
		} catch (NoSuchFieldError err) {
			Log.i(TAG, "No menu button 10");
		}
		if (button10 != null) {
			button10.setOnClickListener(new MenuClickListener(10));
		}

		try {
			button11 = (ImageButton) findViewById(R.id.menu_button_11);
		} catch (NoSuchFieldError err) {
			Log.i(TAG, "No menu button 11");
		}
		if (button11 != null) {
			button11.setOnClickListener(new MenuClickListener(11));
		} 
		
		// Wire up the navigation bar buttons
		homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		// Each navigation button is handed to a BaseActivity helper together with this activity as
		// context.
		setHomeButtonListener(homeButton, this);

		menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);
		
		racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);

		resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);

		newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);
	}
	
    /**
     * Each listener captures a fixed button index, so one class serves all twelve buttons.
     */
    class MenuClickListener implements View.OnClickListener {
    	
    	private final int index;
    	
		public MenuClickListener(int indx) {
			index = indx;
		}

		public void onClick(View v) {
			Log.d("D1", "MenuActivity - onClick: " + index);
			performMenuClick(index);
		}
    	
    };

	private void performMenuClick(int index) {
		
		// The index is used unchecked. The array must have an entry for every button that exists
		// in the layout, or the tap throws ArrayIndexOutOfBoundsException.
		String action = _menuButtonActions[index];

		Log.d("D1", "MenuActivity - performMenuClick = " + action);

		// A null or empty action launches nothing and leaves lastActionPerformed unchanged, but
		// the "/Menu" track call below still runs.
		if ((action == null) || action.equals("")) {
			
			// Do nothing
			
		} else if (action.equals(lastActionPerformed)) {
			
			// Safety setting to prevent repeat actions
			Log.w(TAG, "Returning repeat action");
			// Returns before tracking. For example, tapping "Offer" twice before onPause starts
			// ContentItemActivity once and records one "/Menu" hit.
			return;
			
		} else if (action.equals("Offer")) {

			// Must come before startActivity, because the launch pauses this activity and onPause
			// reads keepAlive.
			keepAlive = true;

			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			// ContentItemActivity serves several actions (Offer, History, Event, Food, Info,
			// Travel, Festival, Membership). These shared fields, set before the launch, are the
			// only thing that tells those launches apart.
			SELECTED_CONTENT_TAG = CONTENT_TAG_OFFERS;
			SELECTED_CONTENT_URL = CONTENT_URL_OFFERS;

			// REORDER_TO_FRONT brings an existing instance of the target to the front instead of
			// stacking a new one. The same flag pair is used for every launch here.
			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("History")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_HISTORY;
			SELECTED_CONTENT_URL = CONTENT_URL_HISTORY;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Event")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_EVENTS;
			SELECTED_CONTENT_URL = CONTENT_URL_EVENTS;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("Food")) {
			
			keepAlive = true;
			
			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_FOODS;
			SELECTED_CONTENT_URL = CONTENT_URL_FOODS;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Info")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_INFOS;
			SELECTED_CONTENT_URL = CONTENT_URL_INFOS;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Food and Info")) {

			// keepAlive is not set here, so the menu finishes on the following pause.
			Intent i = new Intent(getBaseContext(), FoodInfoActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_FOOD_INFO;
			SELECTED_CONTENT_URL = CONTENT_URL_FOOD_INFO;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Competition")) {
			
			Intent i = new Intent(getBaseContext(), CompetitionActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_COMPETITION;
			SELECTED_CONTENT_URL = CONTENT_URL_COMPETITION;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("Travel")) {
			
			keepAlive = true;
			
			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_TRAVELS;
			SELECTED_CONTENT_URL = CONTENT_URL_TRAVELS;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Map")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), MapActivity.class);

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Unlike the content screens, the map receives its choice as an intent extra rather
			// than through the shared fields.
			i.putExtra("SELECTED_MAP", MAP_SINGLE);
			startActivity(i);
			
		} else if (action.equals("Video")) {
			
			keepAlive = true;

			Intent i = new Intent(getBaseContext(), VideoActivity.class);

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("Social")) {
			
			keepAlive = true;
			
			Intent i = new Intent(getBaseContext(), SocialActivity.class);
			
			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("Festival")) {
			
			keepAlive = true;

			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_FESTIVAL;
			SELECTED_CONTENT_URL = CONTENT_URL_FESTIVAL;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Membership")) {
			
			keepAlive = true;

			Intent i = new Intent(getBaseContext(), ContentItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_MEMBERSHIP;
			SELECTED_CONTENT_URL = CONTENT_URL_MEMBERSHIP;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("Radio")) {
			
			keepAlive = true;
			
			Intent i = new Intent(getBaseContext(), VolumeControlActivity.class);
			
			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("Weather")) {
			
			keepAlive = true;
			
			Intent i = new Intent(getBaseContext(), WeatherActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_WEATHER;
			SELECTED_CONTENT_URL = CONTENT_URL_WEATHER;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Bet")) {
			
			keepAlive = true;

			Intent i = new Intent(getBaseContext(), BetItemsActivity.class);

			// Only the Bet branch also sets SELECTED_HEADER_TAG, alongside the content tag and
			// URL.
			SELECTED_HEADER_TAG = CONTENT_TAG_HEADER;
			SELECTED_CONTENT_TAG = CONTENT_TAG_BET;
			SELECTED_CONTENT_URL = CONTENT_URL_BET;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Track")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), InsideTrackItemActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_INSIDE_TRACK;
			SELECTED_CONTENT_URL = CONTENT_URL_INSIDE_TRACK;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else if (action.equals("Wallpaper")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), WallPapersActivity.class);

			SELECTED_CONTENT_TAG = CONTENT_TAG_WALLPAPERS;
			SELECTED_CONTENT_URL = CONTENT_URL_WALLPAPERS;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			
		} else if (action.equals("FoodVenues")) {

			keepAlive = true;

			Intent i = new Intent(getBaseContext(), FoodVenueItemActivity.class);

			// Uses the same tag and URL as "Food" but opens FoodVenueItemActivity instead.
			SELECTED_CONTENT_TAG = CONTENT_TAG_FOODS;
			SELECTED_CONTENT_URL = CONTENT_URL_FOODS;

			i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

		} else {
			
			// An unknown action launches nothing but is still recorded below. A second tap on the
			// same button is then reported as a repeat action.
			Log.w(TAG, "Unrecognised action tag: " + action);
		}
		
		// Records every non-empty action that was not a repeat, whether or not a branch recognised
		// it.
		if ((action != null) && !action.equals("")) {
			lastActionPerformed = action;
		}
		
		// Reached for every click except repeats, including empty and unrecognised actions.
		track("/Menu");
	}


	@Override
	protected void onPause() {
		super.onPause();

		// Finishes the menu when the pause did not come from a keepAlive launch, for example
		// leaving the app or opening "Competition".
		if (!keepAlive) {
			finish();
		}

		// Clearing this lets the user choose the same action again after returning to the menu.
		lastActionPerformed = "";
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resets keepAlive so that only a launch made during this visible period can keep the
		// activity from being finished.
		keepAlive = false;
	}
	
	@Override
	public void onBackPressed() {
		// Go back to the home page content
		Intent i = new Intent(this, ContentItemActivity.class);

		// super.onBackPressed is not called, so back opens the homepage content instead of the
		// default behaviour. Since keepAlive stays false, the pause that follows finishes this
		// menu.
		SELECTED_CONTENT_TAG = CONTENT_TAG_HOMEPAGE;
		SELECTED_CONTENT_URL = CONTENT_URL_HOMEPAGE;

		i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);		
	}
}
