package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.ResultsListAdapter;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows race results for one day at a time, from today back to seven days ago, and caches each
 * day's meetings in _resultsMap keyed by the requested date string.
 */
public class ResultsActivity extends BaseActivity {
	
	/**
	 * Used as the log tag for every message from this screen.
	 */
	public static String TAG = "ResultsActivity";
	
	ListView resultsListView;	
	ImageButton prevDayButton;
	ImageButton nextDayButton;
	ImageButton refreshButton;
	
	// Displays the meeting date
	TextView meetingDate;
	
	// The number relative to the current day (0 = today, -1 = yesterday, etc...)
	static int relativeDay = 0;
	
	// The meetings list to be displayed
	List<Meeting> meetings;
	
	// The date of the meetings that were requested
	static String dateRequested;
	
	// Async Tasks
	GetResultsTask resultsTask;
	
	// Adapters
	ResultsListAdapter resultsListAdapter;
	
	// TextView
	TextView noResultsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);	
		
		homeButton = (ImageButton)findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);
		menuButton = (ImageButton)findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);
		racecardButton = (ImageButton)findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);
		resultsButton = (ImageButton)findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);
		newsButton = (ImageButton)findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);
		
		progressBar = (ProgressBar)findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE);
		
		noResultsText = (TextView)findViewById(R.id.no_results_text);
		
		// Add view references
		mainFrame = (FrameLayout)findViewById(R.id.main_frame);
		contentFrame = (LinearLayout)findViewById(R.id.content_frame);
		resultsListView = (ListView)findViewById(R.id.results_list);
		
		// Click listener
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
			// The clicked position indexes the cached list for dateRequested, so that list must be
			// the one the adapter is showing. Abandoned meetings, those whose getAbandoned() is
			// "Yes", are not opened.
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Get the meeting contained in the item
				Meeting meet = _resultsMap.get(dateRequested).get(position);
				// If the meeting was NOT abandoned, go to it
				if (!meet.getAbandoned().equals("Yes")) {
					// The chosen meeting is handed to DisplayMeetingResultsActivity through the
					// shared _displayMeeting field rather than through the Intent.
					_displayMeeting = meet;		
					_meetingResultDate = meet.getDate();
					_meetingCourseId = meet.getCourse().getId();
					Intent i = new Intent(ResultsActivity.this, DisplayMeetingResultsActivity.class);
					ResultsActivity.this.startActivity(i);
				}
			}
		};
		resultsListView.setOnItemClickListener(listListener);
		
		meetingDate = (TextView)findViewById(R.id.meeting_date);
		prevDayButton = (ImageButton)findViewById(R.id.prev_day);
		nextDayButton = (ImageButton)findViewById(R.id.next_day);
		prevDayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// relativeDay stays within -7..0, so the previous-day button is disabled once the
				// offset reaches -7.
				relativeDay --;
				// prevDayButton handling - Will disabled button when -7 reached.
				if (relativeDay == -7) {
					prevDayButton.setEnabled(false);
				}
				// nextDayButton handling - Will enable button if it was disabled when 0 reached
				if (relativeDay < 0 && nextDayButton.isEnabled() == false) {
					nextDayButton.setEnabled(true);
				}
				// The cache key is derived from the offset, so the same day always maps to the
				// same entry in _resultsMap.
				dateRequested = Utils.getDate(relativeDay);
				checkMeetingStatusAndLoad();
			}
		});
		nextDayButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				relativeDay ++;
				dateRequested = Utils.getDate(relativeDay);
				// prevDayButton handling - Will enable button if it was disabled when -7 reached.
				if (relativeDay > -7 && prevDayButton.isEnabled() == false) {
					prevDayButton.setEnabled(true);
				}
				// nextDayButton handling - Will disabled button when 0 is reached.
				if (relativeDay == 0) {
					nextDayButton.setEnabled(false);
				}
				checkMeetingStatusAndLoad();
			}
		});
		// Set the initial button state based on the day (today will disable next day button immediately)
		if (relativeDay == 0) {
			// relativeDay is static and outlives the activity, so the button state must be worked
			// out again whenever the activity is created.
			nextDayButton.setEnabled(false);
		}
		if (relativeDay == -7) {
			prevDayButton.setEnabled(false);
		}
		// Refresh button
		refreshButton = (ImageButton)findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh always goes to the service, even when the date is already cached.
				loadMeetingList();
			}
		});

		track("/Results");
	};
	
	/*
	 * Load the current Meeting list IF network is available.
	 */
	private void loadMeetingList() {
		if(Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}
	}
	/*
	 * Make the request to the service to collect the Meetings objects.
	 */
	public void doRequest() {
		// Reset the views
		resetViews();		
		// Stop the last request's timer, so its watchdog cannot cancel this task, then start timer
		if (networkTimer != null) {
			networkTimer.cancel();
		}
		networkTimer = new Timer();
		// If the task is still running after 40000 ms (40 s), it is cancelled. cancel(true)
		// returns false when the task has already finished, so the timeout message is only sent
		// for a request that really hung.
		networkTimer.schedule(new TimerTask() {
			@Override
		    public void run() {
				try {					
					// If the Async task is canceled, send message to open the notification dialog - Only if the task was actually cancelled.
					if(resultsTask.cancel(true)) {
						Log.i(TAG,"Cancelled Task and Getting Dialog");
						_handler.sendMessage(_handler.obtainMessage(RETRY_NETWORK_MESSAGE));
					}
				}catch(Exception e) {
					Log.e(TAG,"Could not kill Task or ProgressDialog: "+e.toString());
				}
				
		    }
		}, BaseConstants.NETWORK_TIMEOUT_MILLIS);

		// Start task to collect the Results list
		resultsTask = new GetResultsTask();
		resultsTask.execute();
	}
	/*
	 * Load the Meetings list to the GUI
	 */
	private void loadMeetings() {		
		// Display the date
		meetingDate.setText(Utils.getResultsDisplayDate(relativeDay));
		// Set the adapter
		resultsListAdapter = new ResultsListAdapter(this, R.layout.list_row_results, meetings);
		// A new adapter is built on every load instead of reusing the old one.
		resultsListView.setAdapter(resultsListAdapter);
		
		// Show the no results text only if there are no meetings
		if (meetings.size() == 0) {
			// An empty list counts as a successful load. It is cached and shows the no-results
			// text.
			noResultsText.setText(getString(R.string.no_results_text));
			noResultsText.setVisibility(View.VISIBLE);
		} else {
			noResultsText.setVisibility(View.GONE);
		}
		
		// Turn loader off
		progressBar.setVisibility(View.INVISIBLE);
		// Clear up
		clearUp();
	}
	
	/*
	 * Load the meetings for the requested date from the cache or from the service
	 */
	private void checkMeetingStatusAndLoad() {
		// Remove all lists currently active before starting new request
		if (meetings != null) {
			// The adapter is detached while the new day loads, so stale rows are not shown or
			// clicked.
			resultsListView.setAdapter(null);
			resultsListAdapter.notifyDataSetChanged();
		}
		progressBar.setVisibility(View.VISIBLE);
		// If the results for the requested date are already cached
		if (dateRequested != null && _resultsMap != null && _resultsMap.containsKey(dateRequested)) {
			// Get the meetings from the static HashMap object
			meetings = _resultsMap.get(dateRequested);
			// On a cache hit no network request is made and no timer is started.
			loadMeetings();		
		} else {
			// Load the Meeting list
			loadMeetingList();
		}
	}
	/*
	 * Resume the activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		// On resume the current day is shown again, from the cache if it is there.
		checkMeetingStatusAndLoad();
	}
	
	/*
	 * Async Task to load Results data using Web Service Helper.
	 */
	private class GetResultsTask extends AsyncTask<String, Integer, List<Meeting>> {		

		// The day this task fetches, taken from relativeDay when it starts, and what went wrong
		String date = Utils.getDate(relativeDay);
		Exception exception = null;

		/**
		 * Works on its own date, list and exception, so the date that was fetched and the key it
		 * is stored under always match, and no other task can clear or replace them.
		 */
		protected List<Meeting> doInBackground(String... url) {

			List<Meeting> meetings = null;
			try {
				meetings = ServiceRequest.getResultsRequest(date);
			} catch (Exception e) {
				exception = e;
			}	
		    return meetings; 
		}

		protected void onPostExecute(List<Meeting> result) {
			// Cancel the timer
			try {
				networkTimer.cancel();
			} catch(Exception e) {
				Log.e(TAG,"Could not cancel network timer: "+e.toString());
			}
			// A null result means the request threw, and exception holds the cause.
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					Meeting mi = result.get(i);
				}
				
				// Put meetings into HashMap
				_resultsMap.put(date,result);
				
				// A day stepped away from while it loaded is kept but not shown; the day now
				// shown is what the list's taps read.
				if (date.equals(Utils.getDate(relativeDay))) {
					dateRequested = date;
					meetings = result;
					// loadMeetings also hides the progress bar and calls clearUp.
					loadMeetings();
				}
				
			} else {
				processException(exception);		
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
