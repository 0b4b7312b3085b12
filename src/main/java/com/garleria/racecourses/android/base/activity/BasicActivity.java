/*
 * Shows a fixed information layout with the shared bottom navigation bar and a back button that
 * closes the screen. Each navigation button is looked up and handed to the listener setters
 * inherited from BaseActivity. One page view is tracked each time the activity is created.
 */
package com.garleria.racecourses.android.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.TrackingEvent;

/**
 * The activity used for basic information pages
 */
public class BasicActivity extends BaseActivity{

	// Constants
	public static String TAG = "BasicActivity";
	
	// UI
	private ImageButton back;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // This must come before every findViewById below, because those ids are looked up in this
        // layout.
        setContentView(R.layout.basic_layout); 
        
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
 
        // finish() closes this screen and returns to the one that started it, rather than opening
        // a new activity.
        back = (ImageButton)findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
 	        public void onClick(View v) {
 	        	finish();
 	        }
 	    });

        // Tracking happens in onCreate, not onResume, so coming back to this screen from another
        // one does not record a second view.
        track(TrackingEvent.EVENT_VIEW_BASIC);        
    }
	
	/**
	 * Handles the resumption of this activity (usually on going back)
	 */
	@Override
    protected void onResume() {
		super.onResume();
		
    }
}
