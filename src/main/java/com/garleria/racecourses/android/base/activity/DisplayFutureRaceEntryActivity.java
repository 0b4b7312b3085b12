/*
 * Shows the full details of one runner in a race: cloth number, name, odds, age, weight and sex,
 * breeding, and tables of recent form, form summary and going summary. It also lets the user step
 * to the next or previous runner. The race, the runner list, the 1-based current position, the
 * runner count and a cache of fetched details keyed by runner id all live in shared fields
 * inherited from BaseActivity. onResume and the next/prev buttons pick the current runner, then
 * take its details from the cache or start GetRaceEntryTask, which fetches them off the UI thread,
 * caches them and hands over to loadRaceEntry. loadRaceEntry fills every view from the raceEntry
 * field, hides the loading overlay and calls clearUp.
 */
package com.garleria.racecourses.android.base.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Breeding;
import com.garleria.racecourses.android.base.object.FormSummary;
import com.garleria.racecourses.android.base.object.HorseDetails;
import com.garleria.racecourses.android.base.object.RaceEntry;
import com.garleria.racecourses.android.base.object.RecentFormRace;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DisplayFutureRaceEntryActivity extends BaseActivity {

	public static String TAG = "DisplayFutureRaceEntryActivity";
	
	//Hold the details of this particular entry
	RaceEntry raceEntry = null;
	
	TextView orderText;
	TextView horseNameText;
	ImageView silkImage;
	TextView ageWeightText;
	TextView damText;
	TextView sireText;
	TextView damSireText;
	TextView raceInfoMain;
	TextView raceInfoSub;
	TextView oddsText;
	
	TableLayout recentFormTable;
	TableLayout horseFormTable;
	TableLayout goingSummaryTable;
	LinearLayout horseFormFrame;
	LinearLayout recentFormFrame;
	LinearLayout goingSummaryFrame;
	ImageButton back;
	ImageButton next;
	ImageButton prev;
	
	DateFormat df = new SimpleDateFormat("dd MMM yyyy");
	/**
	 * Start time for the race header line, e.g. a 14:30 start shows as "14:30".
	 */
	DateFormat df2 = new SimpleDateFormat("HH:mm");
	/**
	 * Full date for the race sub line; df4 below gives the two-digit-year date used in each recent
	 * form row.
	 */
	DateFormat df3 = new SimpleDateFormat("dd/MM/yyyy");
	DateFormat df4 = new SimpleDateFormat("dd/MM/yy");
	
	/**
	 * The most recently started fetch; doRequest replaces it on each call.
	 */
	GetRaceEntryTask raceEntryTask;
	TextView snapshotText;
	
	/**
	 * Overlay shown while details load; it is always shown and hidden together with progressBar.
	 */
	LinearLayout loadingFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_future_race_entry);
        
        //Tab/header buttons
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
        
        
        mainFrame = (FrameLayout)findViewById(R.id.main_frame);
        contentFrame = (LinearLayout)findViewById(R.id.content_frame);    
		loadingFrame = (LinearLayout)findViewById(R.id.loading_frame);
		progressBar = (ProgressBar)findViewById(R.id.web_progress);
        
	    // The overlay stays up until loadRaceEntry finishes or a fetch fails; the first load
	    // itself starts in onResume, which runs after onCreate.
	    progressBar.setVisibility(View.VISIBLE);
	    loadingFrame.setVisibility(View.VISIBLE);

		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				finish();
			}
		});
		
		next = (ImageButton) findViewById(R.id.next_button);
		next.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Positions are 1-based: with 8 runners, pressing next at 7 moves to 8, which
				// equals _totalRunners and disables next.
				_currentRunnersPosition++;
				if (_currentRunnersPosition == _totalRunners) {
					next.setEnabled(false);
				} 
				// Any step forward leaves at least one runner behind, so prev is enabled again.
				prev.setEnabled(true);
				updateRaceEntryPosition();
			}
		});
		
		prev = (ImageButton) findViewById(R.id.prev_button);
		prev.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				_currentRunnersPosition--;
				// Moving from 2 to 1 gives a value below 2, so prev is disabled at the first
				// runner.
				if (_currentRunnersPosition < 2) {
					prev.setEnabled(false);
				} 
				next.setEnabled(true);
				updateRaceEntryPosition();
			}
		});
		orderText = (TextView)findViewById(R.id.order_text);
		horseNameText = (TextView)findViewById(R.id.horse_name_text);
		oddsText = (TextView)findViewById(R.id.horse_odds_text);
		silkImage = (ImageView)findViewById(R.id.silk_image);
		
		ageWeightText = (TextView)findViewById(R.id.age_weight_text);
		horseFormFrame = (LinearLayout)findViewById(R.id.horse_summary_frame);
		horseFormTable = (TableLayout)findViewById(R.id.horse_summary_table);
		recentFormFrame = (LinearLayout)findViewById(R.id.recent_form_frame);
		recentFormTable = (TableLayout)findViewById(R.id.recent_form_table);
		goingSummaryFrame = (LinearLayout)findViewById(R.id.going_summary_frame);
		goingSummaryTable = (TableLayout)findViewById(R.id.going_summary_table);
		damText = (TextView)findViewById(R.id.dam_text);
		sireText = (TextView)findViewById(R.id.sire_text);
		damSireText = (TextView)findViewById(R.id.dam_sire_text);
		
		raceInfoMain = (TextView) findViewById(R.id.race_main_text);
		raceInfoSub = (TextView) findViewById(R.id.race_sub_text);
		
		track("/RacecardRaceEntry");
	}
    
    /**
     * Shows the runner at _currentRunnersPosition by setting _displayRaceEntry from it, then
     * renders from the cache or starts a download; any exception, such as a position outside the
     * list, is only logged.
     */
    private void updateRaceEntryPosition() {
	    progressBar.setVisibility(View.VISIBLE);
	    loadingFrame.setVisibility(View.VISIBLE);
        try {
        	// Subtract one because the list is 0-based while the position starts at 1, so position
        	// 1 reads item 0.
        	_displayRaceEntry = _displayRaceEntryList.get(_currentRunnersPosition-1);
        	//First check to see if there is a cached version available
        	if (_displayeRaceEntryDetails.get(_displayRaceEntry.getId()) != null) {
            	raceEntry = _displayeRaceEntryDetails.get(_displayRaceEntry.getId());
            	loadRaceEntry();
        	//If not then use the GetRaceEntryTask to download it
	        } else {
	        	loadRaceEntryDetails();
	        }
        } catch (Exception ex) {
        	Log.e(TAG, "Error loading race position: "+_currentRunnersPosition+" of "+_totalRunners);
        }
    }
    
    private void loadRaceEntryDetails() {
    	
		// A fetch starts only when Utils reports a network; otherwise the error dialog is shown
		// and no task runs.
		if (Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}
		
    }
    
	public void doRequest() {
		// A new task is needed each time because an AsyncTask instance can execute only once; its
		// field initializer captures the runner selected at this moment.
		raceEntryTask = new GetRaceEntryTask();
		raceEntryTask.execute();
	}
    
	/**
	 * Fetches the runner selected when the task starts into its own locals; onPostExecute checks
	 * the result argument to decide between success and error, and only then sets the activity's
	 * raceEntry field, on the UI thread.
	 */
	private class GetRaceEntryTask extends AsyncTask<String, Integer, RaceEntry> {
		// The runner this task fetches, and what went wrong with it
		RaceEntry requested = _displayRaceEntry;
		/**
		 * Set only when the service call throws; onPostExecute hands it to processException when
		 * no result came back.
		 */
		Exception exception = null;

		protected RaceEntry doInBackground(String... params) {
			// Starts empty so that a failed request can't look like a success.
			RaceEntry raceEntry = null;
			try {
				//Hit the service
				raceEntry = ServiceRequest.getRaceEntryRequest(requested.getId());
			} catch (Exception ex) {
				exception = ex;
			}
		  
			return raceEntry;
		}

	    @Override
		protected void onPostExecute(RaceEntry result) {
	    	// A runner stepped away from while it loaded is not shown over the one now selected.
	    	if (requested != _displayRaceEntry) {
	    		// A stale result returns before the cache step, so it is not stored and that
	    		// runner is fetched again if the user comes back to it.
	    		return;
	    	}
	    	if (result == null) {
	    		processException(exception);
	    	    // The overlay is hidden here because loadRaceEntry, which hides it on success, is
	    	    // not reached.
	    	    progressBar.setVisibility(View.INVISIBLE);
	    	    loadingFrame.setVisibility(View.INVISIBLE);
	    	} else {
	    		//Cache the raceEntry for later requests
	    		raceEntry = result;
	    		// Keyed by runner id, the same key updateRaceEntryPosition and onResume look up
	    		// before downloading.
	    		_displayeRaceEntryDetails.put(raceEntry.getId(), result);
	    		loadRaceEntry();
	    	}
		}

	}    

    
    /**
     * Renders this.raceEntry together with the shared _displayRace; it must run on the UI thread
     * after raceEntry is set. Each table is cleared before it is rebuilt, so stepping between
     * runners does not stack rows.
     */
    private void loadRaceEntry() {
        HorseDetails horseDetails = this.raceEntry.getHorse().getHorseDetails();
        
        //Update next/prev buttons
        if (_currentRunnersPosition == _totalRunners) {
        	next.setEnabled(false);
        } 
        
        if (_currentRunnersPosition < 2) {
        	prev.setEnabled(false);
        } 
        //Update silk number, horse name and odds
        orderText.setText(this.raceEntry.getCloth());
        horseNameText.setText(this.raceEntry.getHorse().getName());
        
        // A non-runner shows NR instead of a price, and its name takes the non-runner colour.
        if (this.raceEntry.getRunnerStatus().equals("NonRunner")) {
        	oddsText.setText("NR");
        	horseNameText.setTextColor(BaseConstants.COLOR_NON_RUNNER);
        } else {
        	horseNameText.setTextColor(BaseConstants.COLOR_RUNNER);
	        try {
	        	// Latest price as numerator/denominator, e.g. 5 and 2 give "5/2"; any exception
	        	// here, such as a missing expectation, falls through to the starting price in the
	        	// result.
	        	oddsText.setText(""+this.raceEntry.getExpectation().getLatestPriceNumerator()+"/"+this.raceEntry.getExpectation().getLatestPriceDenominator());
	        } catch (Exception ex) {
	        	try {
		        	oddsText.setText(""+this.raceEntry.getResult().getStartingPriceNumerator()+"/"+this.raceEntry.getResult().getStartingPriceDenominator());
	        	} catch (Exception ex2) {
	        		// Only the first exception is logged when both prices fail.
	        		Log.e(TAG, "Error, cannot set horse odds: "+ex.toString());
	        	}
	        }
	
        }
        
        //Update race information
        raceInfoMain.setText(df2.format(_displayRace.getDate())+" "+_displayRace.getCourse().getName());
        if (_displayRace.getDistanceText().equals("")) {
        	raceInfoSub.setText(df3.format(_displayRace.getDate()));
        } else {
        	raceInfoSub.setText(_displayRace.getDistanceText()+", "+df3.format(_displayRace.getDate()));
        }
        
        
        imageLoader.DisplayImage(this.raceEntry.getSilkImage(), silkImage, BaseConstants.IMAGE_SIZE_SMALL);
        
        // Age/weight/sex and the three breeding lines share one try, so an exception part way
        // leaves the later lines unset and is only logged; each breeding line reads "name (bred)".
        try {
        	ageWeightText.setText(""+horseDetails.getAge()+" / "+horseDetails.getWeight()+" / "+horseDetails.getSex());
        	Breeding bred = this.raceEntry.getHorse().getBreeding();
        	damText.setText(bred.getDamName()+" ("+bred.getDamBred()+")");
        	sireText.setText(bred.getSireName()+" ("+bred.getSireBred()+")");
        	damSireText.setText(bred.getDamSireName()+" ("+bred.getDamSireBred()+")");
        } catch(Exception ex) {
        	Log.e(TAG, "Error setting bred: "+ex.toString());
        }
        
        // Each table follows the same steps: make the frame visible, clear it, add its header,
        // then add one row per item, or hide the whole frame when the list is empty.
        recentFormFrame.setVisibility(View.VISIBLE); 
        recentFormTable.removeAllViews();
        View child = inflater.inflate(R.layout.table_header_recent_form, null);
        recentFormTable.addView(child);
        if (this.raceEntry.getHorse().getRecentForm().getFormList().size()>0) {
		    for (int x=0; x<this.raceEntry.getHorse().getRecentForm().getFormList().size(); x++) {
		    	RecentFormRace recentForm = this.raceEntry.getHorse().getRecentForm().getFormList().get(x);
		    	child = inflater.inflate(R.layout.table_row_recent_form, null);
		    	// Even indexes get the grey background, so the first row (index 0) is grey and
		    	// rows alternate from there.
		    	if (x%2==0) {
		    		child.setBackgroundColor(BaseConstants.COLOR_CELL_LT_GREY);
		    	}
		    	// Only the date is guarded, so a bad date leaves that cell unset while the rest of
		    	// the row is still filled.
		    	try {
		    		((TextView)child.findViewById(R.id.cell_date)).setText(getTableCellDisplay(df4.format(recentForm.getDate())));
		    	} catch(Exception ex) {
		    		Log.e(TAG, "Error setting recent form date: "+ex.toString());
		    	}
		    	((TextView)child.findViewById(R.id.cell_crs)).setText(getTableCellDisplay(recentForm.getCourseAbbr()));
		    	((TextView)child.findViewById(R.id.cell_class)).setText(getTableCellDisplay(recentForm.getClassType()));
		    	((TextView)child.findViewById(R.id.cell_dist)).setText(getTableCellDisplay(recentForm.getDistanceText()));
		    	((TextView)child.findViewById(R.id.cell_type)).setText(getTableCellDisplay(recentForm.getTrackType()));
		    	((TextView)child.findViewById(R.id.cell_sp)).setText(getTableCellDisplay(recentForm.getHorseSp()));
		    	((TextView)child.findViewById(R.id.cell_pos)).setText(getTableCellDisplay(recentForm.getHorsePosition()));

		    	recentFormTable.addView(child);
		    }
        } else {
        	recentFormFrame.setVisibility(View.GONE);
        }
        
        horseFormFrame.setVisibility(View.VISIBLE); 
        //Update the form summary table
        horseFormTable.removeAllViews();
        child = inflater.inflate(R.layout.table_header_horse_form, null);
        horseFormTable.addView(child);
        if (this.raceEntry.getHorse().getFormSummaryList().size()>0) {
		    for (int x=0; x<this.raceEntry.getHorse().getFormSummaryList().size(); x++) {
		    	FormSummary form = this.raceEntry.getHorse().getFormSummaryList().get(x);
		    	// Entries with an empty type get no row; striping follows the index in the full
		    	// list, so a skipped entry can leave two neighbouring rows the same colour.
		    	if (!form.getType().equals("")) {
			    	child = inflater.inflate(R.layout.table_row_horse_form, null);
			    	if (x%2==0) {
			    		child.setBackgroundColor(BaseConstants.COLOR_CELL_LT_GREY);
			    	}
			    	((TextView)child.findViewById(R.id.cell_type)).setText(getTableCellDisplay(form.getType()));
			    	((TextView)child.findViewById(R.id.cell_starts)).setText(getTableCellDisplay(form.getStarts()));
			    	((TextView)child.findViewById(R.id.cell_wins)).setText(getTableCellDisplay(form.getWins()));
			    	((TextView)child.findViewById(R.id.cell_seconds)).setText(getTableCellDisplay(form.getSeconds()));
			    	((TextView)child.findViewById(R.id.cell_thirds)).setText(getTableCellDisplay(form.getThirds()));
			    	((TextView)child.findViewById(R.id.cell_winnings)).setText("£"+getTableCellDisplay(form.getEarnings()));
			        horseFormTable.addView(child);
		    	}
		    }
        } else {
        	// The frame is hidden only when the list is empty; a list whose types are all empty
        	// still shows the frame with just its header.
        	horseFormFrame.setVisibility(View.GONE);
        }
		
        goingSummaryFrame.setVisibility(View.VISIBLE); 
        //Update the going summary table
        goingSummaryTable.removeAllViews();
        child = inflater.inflate(R.layout.table_header_going_summary, null);
        goingSummaryTable.addView(child);
        // Unlike the form summary, every going entry gets a row.
        if (this.raceEntry.getHorse().getGoingSummaryList().size()>0) {
		    for (int x=0; x<this.raceEntry.getHorse().getGoingSummaryList().size(); x++) {
		    	FormSummary form = this.raceEntry.getHorse().getGoingSummaryList().get(x);
		    	
		    	child = inflater.inflate(R.layout.table_row_going_summary, null);
		    	if (x%2==0) {
		    		child.setBackgroundColor(BaseConstants.COLOR_CELL_LT_GREY);
		    	}
		    	((TextView)child.findViewById(R.id.cell_going)).setText(getTableCellDisplay(form.getGoing()));
		    	((TextView)child.findViewById(R.id.cell_starts)).setText(getTableCellDisplay(form.getStarts()));
		    	((TextView)child.findViewById(R.id.cell_wins)).setText(getTableCellDisplay(form.getWins()));
		    	((TextView)child.findViewById(R.id.cell_seconds)).setText(getTableCellDisplay(form.getSeconds()));
		    	((TextView)child.findViewById(R.id.cell_thirds)).setText(getTableCellDisplay(form.getThirds()));
		        goingSummaryTable.addView(child);
		    }
        } else {
        	goingSummaryFrame.setVisibility(View.GONE);
        }


		
 
	    // Hidden only once every view has been filled.
	    progressBar.setVisibility(View.INVISIBLE);
	    loadingFrame.setVisibility(View.INVISIBLE);
	    
	    clearUp();
    }	
    
	
	@Override
	protected void onResume() { 
        // Runs after onCreate and on each return to this screen, so it does the first load and
        // re-renders the current runner from the cache once it has been fetched.
        super.onResume();
	    progressBar.setVisibility(View.VISIBLE);
	    loadingFrame.setVisibility(View.VISIBLE);
	    
    	// With no runner in _displayRaceEntry the overlay is hidden and nothing loads.
    	if (_displayRaceEntry != null) {
        	//First check to see if there is a cached version available
        	if (_displayeRaceEntryDetails.get(_displayRaceEntry.getId()) != null) {
            	raceEntry = _displayeRaceEntryDetails.get(_displayRaceEntry.getId());
            	loadRaceEntry();
        	//If not then use the GetRaceEntryTask to download it
	        } else {
	        	loadRaceEntryDetails();
	        }    		
    	} else {
    	    progressBar.setVisibility(View.INVISIBLE);
    	    loadingFrame.setVisibility(View.INVISIBLE);
    		Log.e(TAG, "Error no race to get details on");
    	}
    }
}
