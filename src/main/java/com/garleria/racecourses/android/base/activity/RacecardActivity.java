/*
 * Shows the list of race meetings for today's date and opens a meeting's forecast when it is
 * tapped. onResume reuses the cached _meetingList if there is one; otherwise it goes through
 * loadMeetingList, doRequest and GetRaceCardTask, and onPostExecute calls loadMeetings to fill the
 * list. A timer watchdog cancels a slow request and sends the retry message to _handler.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.MeetingListAdapter;
import com.garleria.racecourses.android.base.object.Meeting;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RacecardActivity extends BaseActivity {
	public static String TAG = "RacecardActivity";

	ListView meetingListView;
	MeetingListAdapter meetingAdapter;
	List<Meeting> meetings;
	ImageButton refreshButton;
	GetRaceCardTask raceCardTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_race_card);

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

		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE);

		meetingListView = (ListView) findViewById(R.id.meeting_list);
		OnItemClickListener listListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes _meetingList, the same list the adapter was built from.
				Meeting m = _meetingList.get(position);
				// Meetings marked abandoned with "Yes" do not respond to taps.
				if (!m.getAbandoned().equals("Yes")) {
					// The forecast screen gets the meeting, date and course id through shared
					// fields, so they must be set before startActivity.
					_displayMeeting = m;
					_meetingResultDate = m.getDate();
					_meetingCourseId = m.getCourse().getId();
					Intent i = new Intent(RacecardActivity.this,
							DisplayMeetingForecastActivity.class);
					startActivity(i);
				}
			}
		};

		meetingListView.setOnItemClickListener(listListener);
		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		contentFrame = (LinearLayout) findViewById(R.id.content_frame);

		refreshButton = (ImageButton) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network check happens in loadMeetingList before any request is sent.
				loadMeetingList();
			}
		});

		track("/Racecard");
	}

	private void loadMeetingList() {
		if (Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}
	}

	@Override
	public void doRequest() {
		resetViews();
		
		// The last request's timer is stopped first, so its watchdog cannot cancel this task.
		if (networkTimer != null) {
			networkTimer.cancel();
		}
		networkTimer = new Timer();

		// Watchdog: after 40000 ms the task is cancelled and the retry message is sent to _handler; no
		// message is sent if cancel fails because the task already finished.
		networkTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					if (raceCardTask.cancel(true)) {
						Log.i(TAG, "Cancelled Task and Getting Dialog");
						_handler.sendMessage(_handler
								.obtainMessage(RETRY_NETWORK_MESSAGE));
					}
				} catch (Exception e) {
					Log.e(TAG, "Could not kill Task or ProgressDialog: "
							+ e.toString());

				}
			}
		}, BaseConstants.NETWORK_TIMEOUT_MILLIS);
		// A new task is made for each request, because an AsyncTask instance can be executed only
		// once.
		raceCardTask = new GetRaceCardTask();
		raceCardTask.execute(new String[] {});
	}

	private class GetRaceCardTask extends
			AsyncTask<String, Integer, List<Meeting>> {
		// What went wrong with this task's request, kept apart from any other task's
		Exception exception = null;

		@Override
		protected List<Meeting> doInBackground(String... params) {
			// Its own list and exception, so another run's are never reported for this one.
			List<Meeting> meetings = null;
			try {
				// Asks for the meetings of the date returned by Utils.getDate().
				meetings = ServiceRequest
						.getMeetingsRequest(Utils.getDate());
			} catch (Exception e) {
				exception = e;
			}
			return meetings;
		}

		@Override
		protected void onPostExecute(List<Meeting> mList) {
			try {
				networkTimer.cancel();
			} catch (Exception e) {
				Log.e(TAG, "Could not cancel network timer: " + e.toString());
			}

			// An empty list counts as a failure. The task's own exception is then null, because
			// nothing was thrown.
			if ((mList != null)
					&& (mList.size() != 0)) {
				RacecardActivity.this.meetings = mList;
				// Cached in _meetingList so onResume and the item taps use the same list.
				_meetingList = RacecardActivity.this.meetings;
				loadMeetings();
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				processException(exception);
			}

		}
	}

	private void loadMeetings() {
		meetingAdapter = new MeetingListAdapter(this,
				R.layout.list_row_meetings, RacecardActivity.this.meetings);
		meetingListView.setAdapter(meetingAdapter);
		progressBar.setVisibility(View.INVISIBLE);
		clearUp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		progressBar.setVisibility(View.VISIBLE);
		// A cached list is shown without a network request; fresh data comes only from the refresh
		// button.
		if (_meetingList != null) {
			meetings = _meetingList;
			loadMeetings();
		}
		else {
			loadMeetingList();
		}
		
	}

	
}
