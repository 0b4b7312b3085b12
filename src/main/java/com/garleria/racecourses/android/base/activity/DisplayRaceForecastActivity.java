package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.RaceCardListAdapter;
import com.garleria.racecourses.android.base.adapter.RaceForecastListAdapter;
import com.garleria.racecourses.android.base.object.CourseImage;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;
import com.commonsware.cwac.merge.MergeAdapter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class DisplayRaceForecastActivity extends BaseActivity{
	private static boolean courseInfoDisplayed;
	static int VIEW_RACE_CARD = 1;
	static int VIEW_PREDICTOR = 2;
	static int VIEW_RACE_INFO = 3;
	/**
	 * SELECTED_VIEW_TYPE is static, so the chosen tab survives across instances of this activity
	 * and is shared with any new one.
	 */
	static int SELECTED_VIEW_TYPE = VIEW_RACE_CARD; //start on card screen
	public static String TAG = "DisplayRaceForecastActivity";
	
	// Data source
	Race race;
	GetRaceDetailTask raceDetailTask;
	ImageButton back, next, prev;
	ImageButton cardButton, predictorButton, raceInfoButton, refreshLeftButton, refreshRightButton;
	LinearLayout raceVerdictView, racePredictorView, raceInfoView;
	ListView verdictListView;
	private final MergeAdapter verdictAdapter = null;
	ListView runnersListView;
	ImageButton courseInfo;
	ImageView courseImage;
	TextView raceInfoMain, raceInfoSub, raceTableClass, raceTableAge, raceTableRunners, raceTablePrize, raceNameText, drawAdvantageText, raceErrorText;
	RaceForecastListAdapter raceForecastSummaryAdapter;
	RaceCardListAdapter raceCardSummaryAdapter;
	DateFormat df = new SimpleDateFormat("dd MMM yyyy");
	DateFormat df2 = new SimpleDateFormat("HH:mm");
	DateFormat df3 = new SimpleDateFormat("dd/MM/yyyy");
	 NumberFormat nf = NumberFormat.getCurrencyInstance();
	private MergeAdapter adapter = null;
	
	@Override
  protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_display_race_forecast);	
		 	
		// courseInfoDisplayed is static and reset on every create.
		courseInfoDisplayed = false;
		
		// Set up home button listener
		homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);
		
		// Set up menu button listener
		menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);
		
		// Set up racecard button listener
		racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);
		
		// Set up results button listener
		resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);
		
		// Set up news button listener
		newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);
		
		//Progress bar
		this.progressBar = (ProgressBar)findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE); //until the feeds are loaded
		
		//Race info
		// views
		this.raceInfoView = (LinearLayout)findViewById(R.id.race_info_frame);
		this.racePredictorView = (LinearLayout)findViewById(R.id.race_predictor_frame);
		this.raceVerdictView = (LinearLayout)findViewById(R.id.race_verdict_frame);
		raceTableClass = (TextView) findViewById(R.id.table_class_text);
		raceTableAge = (TextView) findViewById(R.id.table_age_text);
		raceTableRunners = (TextView) findViewById(R.id.table_runners_text);
		raceTablePrize = (TextView) findViewById(R.id.table_prize_text);
		raceNameText = (TextView) findViewById(R.id.race_name_text);
		courseImage = (ImageView) findViewById(R.id.course_image);
		drawAdvantageText = (TextView) findViewById(R.id.draw_advantage_text);
		
		//Error text
		raceErrorText = (TextView) findViewById(R.id.error_text);
		raceErrorText.setVisibility(View.GONE);

		//Display course info
		courseInfo = (ImageButton)findViewById(R.id.course_info_button);
		courseInfo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_displayCourseForRace = race.getCourse();
				Intent intent=new Intent(DisplayRaceForecastActivity.this, DisplayCourseForRaceActivity.class);
				startActivity(intent);
			}			
		});
		
		//refresh button
		refreshLeftButton = (ImageButton) findViewById(R.id.refresh_left_button);
		refreshLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRaceDetails();				
			}
		});
		
		refreshRightButton = (ImageButton) findViewById(R.id.refresh_right_button);
		refreshRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadRaceDetails();				
			}
		});
		
		raceInfoMain = (TextView) findViewById(R.id.race_main_text);
		raceInfoSub = (TextView) findViewById(R.id.race_sub_text);
		
		//Buttons top bar
		//back
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//next
		next = (ImageButton) findViewById(R.id.next_button);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// _currentRacePosition is 1-based: it runs from 1 to _totalRaces, and next is
				// disabled once it reaches _totalRaces. For example, with 6 races, pressing next
				// at position 5 moves to 6 and greys out next.
				_currentRacePosition++;
				if(_currentRacePosition == _totalRaces){
					next.setEnabled(false);
				}
				prev.setEnabled(true);
				updateRaceEntryPosition();
			}
		});
		//prev
		prev = (ImageButton) findViewById(R.id.prev_button);
		prev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_currentRacePosition--;
				// Positions below 2 mean the first race, so prev is disabled there. Each button
				// re-enables the other, because after one step the opposite direction is always
				// possible.
				if(_currentRacePosition < 2){
					prev.setEnabled(false);
				}
				next.setEnabled(true);
				updateRaceEntryPosition();
			}
		});
		
		// From the home page there is no meeting to step through, so prev and next are hidden and
		// the refresh button moves to the right slot.
		if(_displayRaceFromHomePage){
			prev.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			refreshLeftButton.setVisibility(View.GONE);
			refreshRightButton.setVisibility(View.VISIBLE);
		}else{
			refreshLeftButton.setVisibility(View.VISIBLE);
			refreshRightButton.setVisibility(View.GONE);
		}
		
		//Buttons top right
		cardButton = (ImageButton) findViewById(R.id.card_button);
		predictorButton = (ImageButton) findViewById(R.id.predictor_button);
		raceInfoButton = (ImageButton) findViewById(R.id.race_info_button);
		predictorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SELECTED_VIEW_TYPE = VIEW_PREDICTOR;
				setDisplay();
			}
		});;
		//card
		cardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SELECTED_VIEW_TYPE = VIEW_RACE_CARD;
				setDisplay();
			}
		});
		//race info
		raceInfoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SELECTED_VIEW_TYPE = VIEW_RACE_INFO;
				setDisplay();
			}
		});
		
		//Set up verdict list
		verdictListView = (ListView) findViewById(R.id.race_verdict_list);
		verdictListView.setOnItemClickListener(listListener);
		
		//Set up runners predictor list
		runnersListView = (ListView) findViewById(R.id.race_details_list);
		runnersListView.setOnItemClickListener(listListener);
		
		// The click handlers keep these right from here on; the first and last race start with
		// prev and next off.
		prev.setEnabled(_currentRacePosition > 1);
		next.setEnabled(_currentRacePosition < _totalRaces);
		
		track("/RacecardRace");
	}
	
	private void loadRaceDetails(){
		if(Utils.isNetworkAvailable(this)){
			doRequest();
		}else{
			displayNetworkErrorDialog();
		}
	}
	
	private void updateRaceEntryPosition(){
		progressBar.setVisibility(View.VISIBLE); //until the feeds are loaded
		try{
			// The list is 0-based and the position is 1-based, hence the -1. Any failure here,
			// such as an out-of-range index or a null meeting, is only logged, and the progress
			// bar stays visible.
			_displayRace = _displayMeeting.getRaceList().get(_currentRacePosition-1);
			// _displayeRaceDetails caches races by id, so revisiting a race reuses the stored
			// object and skips the network request.
			if(_displayeRaceDetails.get(_displayRace.getId()) != null) {
				//get saved data
				race = _displayeRaceDetails.get(_displayRace.getId());
				loadRace();
			}else{
				//refresh data
				loadRaceDetails();
			}
		}catch(Exception ex){
			Log.e(TAG, "Error loading race: " + _currentRacePosition + " of " + _totalRaces);
		}
	}

	/*
	 * Request must be run on own thread
	 */
	@Override
	public void doRequest() {
		raceDetailTask = new GetRaceDetailTask();
		raceDetailTask.execute(new String[0]);
	}
	
	/**
	 * Display the loaded race in the selected view
	 */
	private void loadRace(){
		
		raceErrorText.setVisibility(View.GONE);
		
		raceInfoMain.setText(df2.format(race.getDate()) + " " + race.getCourse().getName());
		// This calls equals on getDistanceText directly, so a null distance text would throw here.
		// An empty string drops the distance and its comma from the subtitle.
		if(race.getDistanceText().equals(""))
			raceInfoSub.setText(df3.format(race.getDate()));
		else
			raceInfoSub.setText(race.getDistanceText() + ", " + df3.format(race.getDate()));
		
		// The card and predictor views share the same runners list and frame, and differ only in
		// the adapter they set on it.
		if(SELECTED_VIEW_TYPE == VIEW_PREDICTOR){
			
			switchImageButtons(VIEW_PREDICTOR);
			
			raceForecastSummaryAdapter = new RaceForecastListAdapter(this, R.layout.list_row_race_forecast, race.getRaceEntryList());
			runnersListView.setAdapter(raceForecastSummaryAdapter);
			
			//Display race info
			raceInfoView.setVisibility(View.GONE);
			racePredictorView.setVisibility(View.VISIBLE);
			raceVerdictView.setVisibility(View.GONE);
			
		}else if(SELECTED_VIEW_TYPE == VIEW_RACE_CARD){
			
			switchImageButtons(VIEW_RACE_CARD);
			
			//Show contents top list
			adapter = new MergeAdapter();
			raceCardSummaryAdapter = new RaceCardListAdapter(this, R.layout.list_row_race_card, race.getRaceEntryList());
			adapter.addAdapter(raceCardSummaryAdapter);
			//display data
			runnersListView.setAdapter(adapter);
			//Display race info
			raceInfoView.setVisibility(View.GONE);
			racePredictorView.setVisibility(View.VISIBLE);
			raceVerdictView.setVisibility(View.GONE);
			
		}else if(SELECTED_VIEW_TYPE == VIEW_RACE_INFO){
			
			switchImageButtons(VIEW_RACE_INFO);
			//Race title
			raceNameText.setText(race.getTitle());;
			
			//Load image
			try{
				// The first course image is used. A course with no images throws here, the error
				// is caught and logged, and the view is left unchanged.
				CourseImage courseImageModel = race.getCourse().getCourseImageList().get(0);
				imageLoader.DisplayImage(courseImageModel.getFilename(), courseImage, BaseConstants.IMAGE_SIZE_SMALL);
			}catch(Exception ex){
				Log.e(TAG, "Error, unable to load course image");
			}
			
			//Load table data
			raceTableClass.setText(race.getRaceClass());
			raceTableAge.setText(race.getEligibility());
			raceTableRunners.setText(race.getRunners());
			raceTablePrize.setText("£" + race.getPrizeMoney());
			
			//Display race info
			raceInfoView.setVisibility(View.VISIBLE);
			racePredictorView.setVisibility(View.GONE);
			raceVerdictView.setVisibility(View.GONE);
			
			// When the draw advantage is null or empty, the text view is cleared, so it keeps no
			// earlier race's value.
			if(race.getDrawAdvantage() != null && !race.getDrawAdvantage().equals("")){
				drawAdvantageText.setText(race.getDrawAdvantage());
			}else{
				drawAdvantageText.setText("");
			}
		}
		
		//set views
		progressBar.setVisibility(View.INVISIBLE);
		
		// clearUp runs only after a successful display, not when the request fails.
		clearUp();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume shows the progress bar and reloads through setDisplay, so returning from a
		// runner or course screen redraws the selected view.
		progressBar.setVisibility(View.VISIBLE);
		raceInfoView.setVisibility(View.GONE);
		setDisplay();
	}
	
	void setDisplay(){
		// Without a selected race nothing is requested. The spinner is hidden and the error is
		// only logged.
		if(_displayRace != null){
			//Check if already saved data
			if(_displayeRaceDetails.get(_displayRace.getId()) != null) {
				//get saved data
				race = _displayeRaceDetails.get(_displayRace.getId());
				loadRace();
			}else{
				//refresh data
				loadRaceDetails();
			}	
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			Log.e(TAG, "Error no race to get details on");
		}	
	}
	
	OnItemClickListener listListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> l, View v, int pos, long id) {
			// pos indexes getRaceEntryList directly, which holds because both adapters are built
			// from that same list in order.
			RaceEntry _displayRaceEntryModel = race.getRaceEntryList().get(pos);
			_displayRace = race;
			_displayRaceEntry = _displayRaceEntryModel;
			_displayRaceEntryList = race.getRaceEntryList();
			_totalRunners = race.getRaceEntryList().size();
			if(SELECTED_VIEW_TYPE == VIEW_PREDICTOR){
				// For the card and predictor views the runner position is the 1-based list index,
				// for example row 0 becomes runner 1.
				_currentRunnersPosition = pos + 1;
			}else if(SELECTED_VIEW_TYPE == VIEW_RACE_CARD){
				_currentRunnersPosition = pos + 1;
			}else{
				// In any other view the position comes from the cloth number, and parseInt throws
				// if the cloth is not numeric.
				_currentRunnersPosition = Integer.parseInt(_displayRaceEntryModel.getCloth());
			}
			
			Intent intent=new Intent(DisplayRaceForecastActivity.this, DisplayFutureRaceEntryActivity.class);
			startActivity(intent);
		}
	};
	
	private class GetRaceDetailTask extends AsyncTask<String, Integer, Race>{
		// The race this task fetches, taken when it starts, and what went wrong with it
		Race requested = _displayRace;
		Exception exception = null;

		@Override
		protected Race doInBackground(String... params) {
			//Retrieve the race details from the web service
			Race race = null;
			
			try{
				// This runs on the background thread on its own race and exception, which are
				// handled on the main thread in onPostExecute.
				race = ServiceRequest.getRaceDetailsRequest(requested.getId());
			}catch(Exception ex){
				exception = ex;
			}
			
			return race;
		}
		
		@Override
		protected void onPostExecute(Race result) {
			//This method is called on the main GUI thread so it can safely modify GUI elements
			// A race stepped away from while it loaded is not shown over the one now selected.
			if(requested != _displayRace){
				return;
			}
			if(result == null){
				processException(exception);
				progressBar.setVisibility(View.INVISIBLE);
			}else{
				race = result;
				
				// A race with a winner has already been run. It is neither cached nor displayed,
				// only the error text is shown, and the progress bar is hidden.
				if(race.getWinner() != null){
					raceErrorText.setText(getString(R.string.race_run_error_text));
					raceErrorText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}else{
					// Only races with no winner are cached, so a run race is fetched again on
					// every visit.
					_displayeRaceDetails.put(race.getId(), race);
					loadRace();
				}
			}
		}
	}
	
	/**
	 * The buttons are numbered 1 card, 2 predictor, 3 race info, matching the VIEW_ constants. The
	 * button for the current view is disabled, case 4 enables all three, and any other number
	 * changes nothing.
	 */
	void switchImageButtons(int num){
		switch (num) {
		case 1:
			predictorButton.setEnabled(true);
			raceInfoButton.setEnabled(true);
			cardButton.setEnabled(false);
			break;
		case 2:
			predictorButton.setEnabled(false);
			raceInfoButton.setEnabled(true);
			cardButton.setEnabled(true);
			break;
		case 3:
			predictorButton.setEnabled(true);
			raceInfoButton.setEnabled(false);
			cardButton.setEnabled(true);
			break;
		case 4:
			predictorButton.setEnabled(true);
			raceInfoButton.setEnabled(true);
			cardButton.setEnabled(true);
			break;
		default:
			break;
		}
	}
	
	//Catch the back press button
		@Override
		public void onBackPressed() {
			// Back from the race info view returns to the card view, and only the card or
			// predictor view leaves the activity.
			if(SELECTED_VIEW_TYPE == VIEW_RACE_INFO){
				SELECTED_VIEW_TYPE = VIEW_RACE_CARD;
				setDisplay();
			}else{
				super.onBackPressed();
			}
		    
		}
}
