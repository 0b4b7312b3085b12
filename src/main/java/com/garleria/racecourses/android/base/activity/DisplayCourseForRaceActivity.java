/*
 * Shows one racecourse's name, country, HTML information and map image, with two tab buttons that
 * switch between an info frame and a map frame. onCreate binds the views and listeners, and
 * onResume looks up the course for the selected race in a shared map keyed by race id. A cached
 * course is shown at once; otherwise GetCourseTask fetches it off the UI thread when the network
 * is up, caches it and calls loadCourse. The chosen tab is kept in a static field, so it is shared
 * by every instance and survives leaving and reopening the screen.
 */
package com.garleria.racecourses.android.base.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.Course;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;

public class DisplayCourseForRaceActivity extends BaseActivity {
	
	static int VIEW_COURSE_INFO = 1;
	static int VIEW_MAP = 2;
	/**
	 * Static and not final, so whichever tab was last chosen is restored on the next visit and in
	 * any other instance.
	 */
	static int SELECTED_VIEW_TYPE = VIEW_COURSE_INFO;
	
	public static String TAG = "DisplayCourseForRaceActivity";
	ImageButton backButton;
	ImageButton courseInfoButton;
	ImageButton courseMapButton;
	TextView courseName;
	TextView courseCountry;
	LinearLayout courseInfoFrame;
	LinearLayout courseMapFrame;
	WebView courseInfo;
	ImageView courseMap;
	
	Course course = null;
	
	GetCourseTask getCourseTask;
	
	
    /**
     * Only wires views and listeners; the course itself is looked up in onResume, so it is
     * refreshed each time the screen comes back.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_course_for_race); 
        
        this.homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);
   	 
		this.menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);
    
		this.racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);
  
		this.resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);
  
		this.newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);
		 
		// Shown from the start and hidden again by loadCourse, by a failed fetch or when there is
		// no race to look up.
		this.progressBar = (ProgressBar) findViewById(R.id.web_progress);
		this.progressBar.setVisibility(View.VISIBLE);
		 
		this.mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		this.contentFrame =  (LinearLayout) findViewById(R.id.content_frame);
		
		this.courseName = (TextView) findViewById(R.id.course_title_text);
		this.courseCountry = (TextView) findViewById(R.id.course_country_text);
		
		this.courseInfoFrame = (LinearLayout) findViewById(R.id.course_info_frame);
		this.courseMapFrame = (LinearLayout) findViewById(R.id.course_map_frame);
		
		this.courseInfo = (WebView) findViewById(R.id.course_info_view);
		this.courseMap = (ImageView) findViewById(R.id.course_map_view);
		
		this.backButton = (ImageButton) findViewById(R.id.back_button);
		this.backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
		});
		
		this.courseInfoButton = (ImageButton) findViewById(R.id.course_info_button);
		this.courseInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (course != null) {
					SELECTED_VIEW_TYPE = VIEW_COURSE_INFO;
					setFrameVisibility();	
				}
			}
		});
		
		this.courseMapButton = (ImageButton) findViewById(R.id.course_map_button);
		this.courseMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (course != null) {
					SELECTED_VIEW_TYPE = VIEW_MAP;
					setFrameVisibility();
				}
			}
		});
		this.courseInfoButton.performClick();

		track("/CourseDetail");
    }
	
	private void loadCourseDetails() {
		// With no network no task starts, and the progress bar stays visible until a later resume
		// succeeds.
		if (Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}
	}
	
	@Override
	public void doRequest() {
    	// A fresh task each time, since an AsyncTask instance can only be executed once.
    	getCourseTask = new GetCourseTask();
    	getCourseTask.execute();
	}
		
	/**
	 * Expects the course field to be set; it is called only from the cache hit in onResume and
	 * from a successful fetch.
	 */
	private void loadCourse() {
		this.courseName.setText(course.getName());
		this.courseCountry.setText(course.getCountryName());
		
		this.courseInfo.loadData(escapeForLoadData(course.getInformation()), "text/html", "utf-8");
		this.imageLoader.DisplayImage(course.getCourseMediumImage(), this.courseMap, BaseConstants.IMAGE_SIZE_LARGE);
		
		// Applies the remembered tab now that there is content to show in both frames.
		setFrameVisibility();
		this.progressBar.setVisibility(View.INVISIBLE);
		
		clearUp();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		
		this.progressBar.setVisibility(View.VISIBLE);
		
		setFrameVisibility();
		
		if(_displayCourseForRace != null) {
			// The race's id is the cache key, the same key the task stores under, so a course
			// fetched once is reused on every later resume.
			if (_displayCourseForRaces.get(_displayCourseForRace.getId()) != null) {
				course = _displayCourseForRaces.get(_displayCourseForRace.getId());
				loadCourse();
			} else {
				loadCourseDetails();
			}  
		} else {
			this.progressBar.setVisibility(View.INVISIBLE);
			Log.e(TAG, "Error no course to get details on");
		}	
		
		switchImageButtons(SELECTED_VIEW_TYPE);
	}
    
    private void setFrameVisibility() {
    	// Any value other than VIEW_COURSE_INFO falls through to the map frame.
    	if (SELECTED_VIEW_TYPE == VIEW_COURSE_INFO) {
			// GONE rather than INVISIBLE, so only one frame takes up layout space at a time.
			this.courseInfoFrame.setVisibility(View.VISIBLE);
			this.courseMapFrame.setVisibility(View.GONE);
    	} else {
    		this.courseInfoFrame.setVisibility(View.GONE);
			this.courseMapFrame.setVisibility(View.VISIBLE);
    	}
    	switchImageButtons(SELECTED_VIEW_TYPE);
    }
    
    /**
     * Disables the button for the view that is shown and enables the other one
     * @param viewType is the type of view passed
     */
    void switchImageButtons( int viewType ) {
    	// The case labels are the values of VIEW_COURSE_INFO (1) and VIEW_MAP (2); any other value
    	// leaves both buttons as they are.
    	switch (viewType) {
    	case 1:
    		this.courseInfoButton.setEnabled(false);
    		this.courseMapButton.setEnabled(true);
    		break;
    	case 2:
    		this.courseInfoButton.setEnabled(true);
    		this.courseMapButton.setEnabled(false);
    		
    		break;
    	}
    	
    }
    
    /**
     * Retrieve the course for the selected race from the service.
     */
    private class GetCourseTask extends AsyncTask<String, Integer, Course> {
    	// The course this task fetches, taken when it starts, and what went wrong with it
    	String courseId = _displayCourseForRace.getId();
    	/**
    	 * Set only when the request throws; passed to processException when the result is null.
    	 */
    	Exception exception = null;

    	@Override
		protected Course doInBackground(String... params) {
    		// Works on its own course and exception; only onPostExecute sets the outer course
    		// field. The tab buttons ignore taps while it is null, until a course has loaded.
    		Course course = null;
    		try {
    			// If this throws, course stays null and the caught exception is handed on through
    			// the field above.
    			course = ServiceRequest.getCourseRequest(courseId);
    		} catch (Exception e) {
    			exception = e;
    		}
    		return course;
    	}
    	
    	@Override
		protected void onPostExecute(final Course result) {
    		 // A failed request and a null reply both end here. The bar is hidden and nothing is
    		 // cached, so the next resume asks again.
    		 if (result == null) {
    			  processException(exception);
    			  progressBar.setVisibility(View.INVISIBLE);
    		  } else {
    			course = result;
    			// cache the course for this race
	    		 _displayCourseForRaces.put(courseId, course);
    			  loadCourse();

    		  }
    	}
    }
}
