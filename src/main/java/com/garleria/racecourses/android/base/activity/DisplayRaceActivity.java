/*
 * Shows the details and result of one race: a header with time, course, distance and date, then a
 * list that merges the runners with a block of result and betting figures. The race to show comes
 * from the shared _displayRace; onResume draws it straight from the static results cache when an
 * entry exists for its id, and otherwise fetches it in the background. A fetched race is stored in
 * that cache and then drawn by loadRace. Tapping a runner copies the race, entry and position into
 * shared fields before opening the entry screen, which reads them from there.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.RaceSummaryListAdapter;
import com.garleria.racecourses.android.base.object.NonRunner;
import com.garleria.racecourses.android.base.object.Race;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;
import com.commonsware.cwac.merge.MergeAdapter;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DisplayRaceActivity extends BaseActivity {

	public static String TAG = "DisplayRaceActivity";
	
	TextView raceInfoMain;
	TextView raceInfoSub;
	ImageButton back;
	ImageButton refreshButton;
	ListView runnersListView;
	GetRaceDetailTask raceDetailTask;
	RaceSummaryListAdapter raceSummaryAdapter;
	Race race;
	/**
	 * Only df2 (time) and df3 (numeric date) are used by the header in loadRace.
	 */
	DateFormat df = new SimpleDateFormat("dd MMM yyyy");
	DateFormat df2 = new SimpleDateFormat("HH:mm");
	DateFormat df3 = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Prize money and tote figures are printed in the device's default locale currency.
	 */
	NumberFormat nf = NumberFormat.getCurrencyInstance();
	
	private MergeAdapter adapter = null;
	
	// Results are cached apart from the race cards' _displayeRaceDetails, which may hold the same
	// race as it was before it was run (no betting, no results).
	static Map<String, Race> _displayRaceResultDetails = new HashMap<String, Race>();
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is loaded here; onResume does the first load, so returning to this screen
        // redraws from the cache without another fetch.
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.activity_display_race);

        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        progressBar.setVisibility(View.VISIBLE);
        
        homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(this.homeButton, this);
		menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(this.menuButton, this);
		racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(this.racecardButton, this);
		resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(this.resultsButton, this);
		newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(this.newsButton, this);
		
		raceInfoMain = (TextView) findViewById(R.id.race_main_text);
		raceInfoSub = (TextView) findViewById(R.id.race_sub_text);
		
		
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		runnersListView = (ListView) findViewById(R.id.race_details_list);
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {  
	        @Override  
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
	        	// The runners adapter is added to the merged adapter first, so the first rows'
	        	// positions line up with indexes into the race entry list.
	        	RaceEntry entry = race.getRaceEntryList().get(position);
	           	_displayRace = race;
	           	_displayRaceEntry = entry;
	           	_displayRaceEntryList = race.getRaceEntryList();
	           	_totalRunners = race.getRaceEntryList().size();
	           	// Stored one-based: tapping the first row gives 1 of _totalRunners.
	           	_currentRunnersPosition = position + 1;
	           	Intent i = new Intent(DisplayRaceActivity.this,DisplayFutureRaceEntryActivity.class);
	    		startActivity(i);
	        }  
	    };  
	    runnersListView.setOnItemClickListener(listListener);  
	    
	    refreshButton = (ImageButton) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh skips the cache and always fetches; a successful fetch replaces the
				// cached entry for this race id.
				loadRaceDetails();
			}
		});
		track("/ResultsRace");
    }
	
	private void loadRaceDetails() {
        // With no network no task starts, and the progress bar shown by onResume stays as it was.
        if (Utils.isNetworkAvailable(this)) {
        	 doRequest();
        } else {
        	displayNetworkErrorDialog();
        }
	}
	
	public void doRequest() {
		raceDetailTask = new GetRaceDetailTask();
		// The task takes no parameters; it reads the race id from _displayRace on the background
		// thread.
		raceDetailTask.execute(new String[] { });
	}
	

	
	/**
	 * Expects race to be set, which both callers do just before calling it.
	 */
	private void loadRace(){
		raceInfoMain.setText(df2.format(race.getDate()) + " " + race.getCourse().getName());
		
		// With an empty distance text the sub line shows only the date, avoiding a leading ", ".
		if (race.getDistanceText().equals("")) {
			raceInfoSub.setText(df3.format(race.getDate()));
		} else {
			raceInfoSub.setText(race.getDistanceText() + ", " + df3.format(race.getDate()));
		}
		
		// A new merged adapter on each call, so a refresh rebuilds the list rather than appending
		// to the old one.
		adapter = new MergeAdapter();
	
		raceSummaryAdapter  = new RaceSummaryListAdapter(this, R.layout.list_row_race_details, race.getRaceEntryList());
		adapter.addAdapter(raceSummaryAdapter);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.list_row_race_details_info, null);
		TextView t = (TextView) v.findViewById(R.id.race_detail_name);
		t.setText(race.getTitle());
		// Each figure is set inside its own try, so a missing or unparseable value only logs a
		// warning and leaves that view as the layout inflated it, while the other figures still
		// show.
		try { t = (TextView) v.findViewById(R.id.race_detail_prize_money); t.setText(nf.format(Integer.parseInt(race.getPrizeMoney()))); } catch (Exception e) { Log.w(TAG, "Cannot get prize money " + e.toString());};
		try { t = (TextView) v.findViewById(R.id.race_detail_class); t.setText(race.getRaceClass()); } catch (Exception e) { Log.w(TAG, "Cannot get race class " + e.toString());};
		try { t = (TextView) v.findViewById(R.id.race_detail_wintime); t.setText(race.getBetting().getWinTime()); } catch (Exception e) { Log.w(TAG, "Cannot get win time " + e.toString());};
	
		
		try { t = (TextView) v.findViewById(R.id.race_detail_totewin); t.setText(nf.format(Double.parseDouble(race.getBetting().getToteWin()))); } catch (Exception e) { Log.w(TAG, "Cannot get tote win " + e.toString());};
	
		// Place dividends are joined with ", ", e.g. "2.1" and "1.5" become two currency amounts
		// separated by a comma.
		String p = "";
		if (race.getBetting().getTotePlaceList() != null) {
			for (int i=0;i<race.getBetting().getTotePlaceList().size();i++) {
				if (i > 0)
					p += ", ";
				// The separator is added before the parse, so an unparseable entry still leaves
				// its ", " in the text.
				try {p += nf.format(Double.parseDouble(race.getBetting().getTotePlaceList().get(i)));} catch (Exception e) { Log.w(TAG, "Cannot get tote place " + e.toString());};
			}
		}
		t = (TextView) v.findViewById(R.id.race_detail_toteplace); t.setText(p);
		
		try { t = (TextView) v.findViewById(R.id.race_detail_toteexacta); t.setText(nf.format(Double.parseDouble(race.getBetting().getToteExacta()))); } catch (Exception e) { Log.w(TAG, "Cannot get tote exacta " + e.toString());};
		try { t = (TextView) v.findViewById(R.id.race_detail_forecast); t.setText(nf.format(Double.parseDouble(race.getBetting().getStraightForecast()))); } catch (Exception e) { Log.w(TAG, "Cannot get straight forcast " + e.toString());};
		try { t = (TextView) v.findViewById(R.id.race_detail_tricast); t.setText(nf.format(Double.parseDouble(race.getBetting().getTricast()))); } catch (Exception e) { Log.w(TAG, "Cannot get tricast " + e.toString());};
		
		t = (TextView) v.findViewById(R.id.race_detail_runners); t.setText(race.getRunners());
		
		// Non-runner names are joined the same way; a null list leaves the view empty.
		p = "";
		if (race.getNonRunnerList() != null) {
			for (int i=0;i<race.getNonRunnerList().size();i++) {
				if (i > 0)
					p += ", ";
				p += race.getNonRunnerList().get(i).getHorseName();
			}
		}
		t = (TextView) v.findViewById(R.id.race_detail_nonrunners); t.setText(p);
		
		// The divider and the info block are added after the runners, so they sit at the bottom of
		// the list.
		View divider = inflater.inflate(R.layout.list_row_divider, null);
		adapter.addView(divider);
	
		adapter.addView(v);
		
		runnersListView.setAdapter(adapter);
		// Hidden only once the adapter is in place, so the bar covers the whole load.
		progressBar.setVisibility(View.INVISIBLE);
		clearUp();
	}
	
	private class GetRaceDetailTask extends AsyncTask<String, Integer, Race> {
		 // What went wrong with this task's fetch, kept apart from any other task's
		 Exception exception = null;

		 /**
		  * Works on its own race and exception, so the activity's race field keeps the race shown
		  * until onPostExecute replaces it with a fetched one, and a failed fetch leaves it as it was.
		  */
		 protected Race doInBackground(String... param) {
			 Race race = null;
			 try {
				 race = ServiceRequest.getRaceDetailsRequest(_displayRace.getId());
			 } catch (Exception e) {
				 exception = e;
			 }
			 return race;
	     }
		 
		 protected void onPostExecute(Race result) {
			 // Back on the UI thread, the fetched race becomes the activity's race.
			 if (result == null) {
				 // On failure the activity's race and the cache are left untouched, and the bar is
				 // hidden here because loadRace, which normally hides it, is not called.
				 processException(exception);
				 progressBar.setVisibility(View.INVISIBLE);
			 } else {
				 race = result;
				 // Keyed by race id, the same key onResume looks up.
				 _displayRaceResultDetails.put(race.getId(), race);
				 loadRace();
			 }
		 }
	}
	
	protected void onResume() {
		super.onResume();
		// Shown before the cache check; each branch below hides it, directly or through loadRace
		// or the task's completion, except when there is no network.
		progressBar.setVisibility(View.VISIBLE);
		if (_displayRace != null) {		
			// A cached result is drawn at once with no fetch; only a miss goes to the network.
			if (_displayRaceResultDetails.get(_displayRace.getId()) != null) {
				race = _displayRaceResultDetails.get(_displayRace.getId());
				loadRace();
			} else {
				loadRaceDetails();
			}
		} else {
			// With no race selected there is nothing to fetch, so the bar is hidden and the screen
			// stays empty.
			progressBar.setVisibility(View.INVISIBLE);
			Log.e(TAG, "Error no race to get details on");
		}
		
    }
}
