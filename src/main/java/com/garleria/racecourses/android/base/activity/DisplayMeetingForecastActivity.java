package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.ResultForecastListAdapter;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Shows the races of one meeting as forecasts; the meeting comes from the shared _displayMeeting,
 * or is fetched by date and course when that is null.
 */
public class DisplayMeetingForecastActivity extends BaseActivity {
	
	public static String TAG = "DisplayMeetingForecastActivity";
	ResultForecastListAdapter meetingAdapter;
	List<Meeting> meetings;
	GetMeetingDetailTask meetingDetailTask;
	TextView meetingName;
	TextView meetingDate;
	ListView raceListView;
	ImageButton back;
	DateFormat df = new SimpleDateFormat("dd MMM yyyy");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_meeting);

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
		
		meetingName = (TextView)findViewById(R.id.meeting_course_text);
		meetingDate = (TextView)findViewById(R.id.meeting_date_text);
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		raceListView = (ListView)findViewById(R.id.race_summary_list); 
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remember the selected race and its position within the meeting
				_displayRace = _displayMeeting.getRaceList().get(position);
				// The race count and the one-based position are kept for the race forecast screen,
				// so the first row gives position 1, not 0.
				_totalRaces = _displayMeeting.getRaceList().size();
				_currentRacePosition = position+1;
				_displayRaceFromHomePage = false;
				Intent i = new Intent(DisplayMeetingForecastActivity.this, DisplayRaceForecastActivity.class);
				startActivity(i);
			}
			
		};
        raceListView.setOnItemClickListener(listListener);
		
		track("/RacecardMeeting");
	}
	
	/**
	 * Shows the network error dialog instead of starting a request when there is no connection.
	 */
	private void loadMeetingList() {
		// Check if we have an Android network connection
		if (Utils.isNetworkAvailable(this)) {
			// Request the meeting details from web service
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}
	}

	@Override
	public void doRequest() {
		meetingDetailTask = new GetMeetingDetailTask();
		meetingDetailTask.execute();
	}
	
	/**
	 * Needs a non-null _displayMeeting; reached only from onResume when it is set, or after a
	 * fetch.
	 */
	private void loadMeetings() {

		meetingName.setText(_displayMeeting.getCourse().getName());
		meetingDate.setText(df.format(_displayMeeting.getDate()));
		// Load list of races into list adapter
		meetingAdapter = new ResultForecastListAdapter(this,
				R.layout.list_row_meeting_forecast, _displayMeeting.getRaceList());
		
		// Assign adapter to race list view
        raceListView.setAdapter(meetingAdapter);
        
        // clearUp runs only after the adapter is set, so the list is built before it.
        clearUp();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A meeting already chosen elsewhere is shown at once; only a null meeting triggers a
		// fetch on each resume, by the date and course kept when it was chosen. With neither there
		// is nothing to show.
		if (_displayMeeting == null && (_meetingResultDate == null || _meetingCourseId == null))
			finish();
		else if (_displayMeeting == null)
			// Fetch the meeting from the service
			loadMeetingList();
		else
			loadMeetings();
	}
	
	/**
	 * An inner class used to run lengthy requests to the service in background.
	 */
	private class GetMeetingDetailTask extends AsyncTask<String, Integer, List<Meeting>> {
		
		// What went wrong with this task's request, kept apart from any other task's
		Exception exception = null;

		/**
		 * Works on its own list and exception, which onPostExecute then reads on the UI thread, so
		 * an overlapping run can neither clear nor replace them.
		 */
		@Override
		protected List<Meeting> doInBackground(String... params) {
			// We are in a background thread, call the ServiceRequest class and
			// return meeting data
			List<Meeting> meetings = null;

			try {
				meetings = ServiceRequest.getMeetingsRequest(Utils.getDate(_meetingResultDate), _meetingCourseId);
			} catch (Exception e) {
				exception = e;
			}
			return meetings;
		}

		/**
		 * Sets the meetings field from mList, the list this task's doInBackground returned.
		 */
		@Override
		protected void onPostExecute(List<Meeting> mList) {
			// Back in UI thread
			meetings = mList;
			if (meetings == null || meetings.size() == 0) {
				processException(exception);
			} else {
				// Only exactly one meeting is taken; with more, the error is logged and, as
				// there is no meeting to show, nothing is loaded.
				if (meetings != null && meetings.size() == 1) {
					_displayMeeting = meetings.get(0);

					// Load a list of races into meeting list adapter
					loadMeetings();
				} else {
					Log.e(TAG, "Error getting meeting from Course Info!");
				}
			}
		}
		
	}

}
