/*
 * Lists the content items of the section picked by SELECTED_CONTENT_URL and SELECTED_CONTENT_TAG.
 * It takes them from the shared _contentMap cache when present, or else starts a ContentItemsTask;
 * onContentItemsLoaded caches a loaded list and calls setViews. setViews fills the list and, when
 * banners exist, animates in one chosen at random, and scrolling slides that banner out again.
 * Tapping a row, or a banner that points to an event or offer, stores the item in the shared
 * _contentItem before starting DisplayContentItemActivity, which reads it from there. On create it
 * may also ask the user to rate the app, based on launch and day counts kept in shared
 * preferences.
 */
package com.garleria.racecourses.android.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.ContentAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.base.task.ContentItemsTask;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class ContentItemActivity extends BaseActivity {
	public static String TAG = "ContentItemActivity";

	ListView contentListView;
	
	
	ContentAdapter contentAdapter;

	/**
	 * Null until the first list is set; onResume relies on that to know whether an adapter exists
	 * to detach.
	 */
	List<ContentItem> contentItems;
	
	LinearLayout bannerFrame;
	LinearLayout errorFrame;
	
	ImageView bannerImage;
	
	ImageButton back;
	ImageButton refresh;
	
	/**
	 * True only between the end of the enter animation in setViews and the next scroll, so the
	 * leave animation runs once per showing.
	 */
	private boolean bannerShowing;
	
	/**
	 * Banner picked in setViews; while it is null a banner tap does nothing.
	 */
	private Banner selectedBanner;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        
        /// Footer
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

        contentListView = (ListView)findViewById(R.id.content_list);
        
        progressBar = (ProgressBar)findViewById(R.id.web_progress);
        // Shown at once; setViews or the failure branches of the load callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        
        bannerFrame = (LinearLayout)findViewById(R.id.banner_frame);
        bannerImage = (ImageView)findViewById(R.id.banner_image);
        // The banner image spans the screen width, and its height comes from
        // getBannerOptimumWidth.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH, ContentItemActivity.this.getBannerOptimumWidth() );
        bannerImage.setLayoutParams(lp);
        // Kept hidden until setViews has a banner to animate in.
        bannerFrame.setVisibility(View.INVISIBLE);
        
        errorFrame = (LinearLayout)findViewById(R.id.error_frame);
        errorFrame.setVisibility(View.INVISIBLE);
        
		// Click event for single list row
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes contentItems, the same list the adapter was built from, so the
				// tapped row and the item match.
				ContentItem item = contentItems.get(position);
				// _contentItem is the hand-off to DisplayContentItemActivity, which reads it in
				// onResume; the Intent carries no extras.
				_contentItem = item;
				
				Intent i = new Intent(ContentItemActivity.this,	DisplayContentItemActivity.class);
				startActivity(i);
				
				
			}
		};
		
		
		contentListView.setOnItemClickListener(listListener);
		
		contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The flag is cleared before the animation starts, so further scroll events do not
				// start it again.
				if(bannerShowing){
					bannerShowing = false;
					Animation animShow = AnimationUtils.loadAnimation( ContentItemActivity.this, R.anim.animation_leave);
			        animShow.setAnimationListener(new Animation.AnimationListener() {
						

						@Override
						public void onAnimationStart(Animation animation) {}
						
						@Override
						public void onAnimationRepeat(Animation animation) {}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Hidden only after the leave animation ends, so the slide-out stays
							// visible.
							bannerFrame.setVisibility(View.INVISIBLE);
						}
					});
			        
			        bannerFrame.startAnimation(animShow);
				}

			}
		});
		
		
			back = (ImageButton)findViewById(R.id.back_button);
			back.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   ContentItemActivity.this.finish();
			   }
			});
			
			refresh = (ImageButton)findViewById(R.id.refresh_button);
			refresh.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   
				   // Reloads even when the section is cached; a loaded list replaces the cached
				   // one in onContentItemsLoaded.
				   progressBar.setVisibility(View.VISIBLE);
				   
				   ContentItemsTask task = new ContentItemsTask(ContentItemActivity.this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG);
				   task.setContentList();
			   }
			});
			
			bannerFrame.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   
				   if(selectedBanner != null){
					   String action = selectedBanner.getUrl();
					   
						// Runs before _bannersActionPrefix and the other _bannersAction fields are
						// read below.
						setBannerActionType(action);
						if(action.contains(_bannersActionPrefix)){
							
							try{
								// For a URL ending in "event=42", parts is the text before "=" and
								// "42". parseInt only checks that parts[1] is numeric: a missing
								// or non-numeric id throws into the catch below, which hides the
								// banner. The id is passed on as the string parts[1].
								String[] parts = selectedBanner.getUrl().split("=");
								@SuppressWarnings("unused")
								int id = Integer.parseInt(parts[1]);
								
								//If banner is linked to an event or offer, open content item
								if ( parts[0].contains("event") || parts[0].contains("offer")  ){
								
									// On a cache hit the stored list is searched here; otherwise
									// ContentItemsBannerTask is started with the id, and
									// onBannerItemsLoaded does the same lookup on a delivered
									// list.
									if(_contentMap.get(_bannersActionUrl) != null){						
										//Find and display banner content item
										ContentItem item = getContentItem( _contentMap.get(_bannersActionUrl), parts[1] );
										if(item != null){								
											_contentItem = item;
											
											Intent i = new Intent(ContentItemActivity.this, DisplayContentItemActivity.class);
											startActivity(i);
											
										}else{
											Log.e(TAG, "Banner content item does not exist");
											
											// GONE removes the banner until setViews runs again.
											bannerFrame.setVisibility(View.GONE);
											progressBar.setVisibility(View.INVISIBLE);
										}
								
								// Banner content items currently unavailable, download first
								}else{
									ContentItemsBannerTask task = new ContentItemsBannerTask(ContentItemActivity.this, _bannersActionUrl, _bannersActionTag, parts[1]);
									task.setContentList();
									
									progressBar.setVisibility(View.VISIBLE);
								}
								
							}
								
						}catch(Exception e){
							Log.e(TAG, "Error getting banner info: "+ e.toString());
							
							bannerFrame.setVisibility(View.GONE);
							progressBar.setVisibility(View.INVISIBLE);
						}
						   
					}else{
						//Open URL
						Intent i = new Intent(Intent.ACTION_VIEW);
						// A URL without the prefix is handed to whatever app handles ACTION_VIEW
						// for it.
						i.setData(Uri.parse(action));
						startActivity(i);
					}
				   
				   
			   }
			}
		});

			// An empty APP_LAUNCH_CHECK string turns the rating prompt off. Otherwise the prompt
			// runs unless a dialog choice has stored APP_RATING_ENABLED as false.
			if(!getString(R.string.APP_LAUNCH_CHECK).equals("")){
						
			   Boolean app_launch_enable = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).getBoolean("APP_RATING_ENABLED", true);		
			   if(app_launch_enable)
				   checkAppRating();
			}
				
	}
	
	/**
	 * Order must match RATE_NOW, RATE_REMIND_LATER and RATE_NEVER, because the dialog reports the
	 * tapped row's index.
	 */
	private final CharSequence[] rateOptionsList = { "Rate Now", "Remind me later", "Never" };
	private final int RATE_NOW = 0;
	private final int RATE_REMIND_LATER = 1;
	private final int RATE_NEVER = 2;
	
	private final int RATE_BASED_ON_RUNS = 0;
	private final int RATE_BASED_ON_DATE = 1;
	
	public AlertDialog ratingDialog;
	
	/**
	 * Builds a fresh adapter over contentItems, then either picks a banner from _bannersList and
	 * animates it in, or removes the banner frame when there is none.
	 */
	private void setViews(){ 			
		
		contentAdapter = new ContentAdapter(this, R.layout.list_row_content, contentItems);
		contentListView.setAdapter(contentAdapter);
		
		progressBar.setVisibility(View.INVISIBLE);
		
		// Reset so a scroll during the enter animation does not start the leave animation.
		bannerShowing = false;
		bannerFrame.setVisibility(View.INVISIBLE);
		
		
		if(_bannersList.size() > 0){
			
			Banner banner;
			
			if(_bannersList.size() > 1){
				
				int min = 0;
				int max = _bannersList.size()-1;
				// Gives a uniform index in [min, max]. With 3 banners, Math.random()*3 lies in [0,
				// 3), and the cast gives 0, 1 or 2.
				int index = min + (int)(Math.random() * ((max - min) + 1));	
				banner = _bannersList.get(index);
				
				
			}else{
				
				banner = _bannersList.get(0);
			}
			
			selectedBanner = banner;
			
			imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
			
			Animation animShow = AnimationUtils.loadAnimation( this, R.anim.animation_enter);
			
			// After the splash screen the banner waits 1200 ms before entering.
			if(_fromSplash)
				animShow.setStartOffset(1200);
			
			
			animShow.setAnimationListener(new Animation.AnimationListener() {
				

				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					bannerFrame.setVisibility(View.VISIBLE);
					// Only from now on can a scroll hide it.
					bannerShowing = true;
				}
			});
	        
			bannerFrame.startAnimation(animShow);
			
		}else{
			
			bannerFrame.setVisibility(View.GONE);
			
		}
		
		
		// Cleared so the delay applies to the first display only.
		_fromSplash = false;
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	progressBar.setVisibility(View.VISIBLE);
    	
    	// Detaches the old list while reloading. contentAdapter exists whenever contentItems is
    	// set, because setViews builds the adapter right after contentItems is assigned.
    	if(contentItems != null){
    		contentListView.setAdapter(null);
        	contentAdapter.notifyDataSetChanged();
    	}
    	
    	errorFrame.setVisibility(View.INVISIBLE);
    	
    	// setViews animates it back in if there are banners.
    	bannerFrame.setVisibility(View.INVISIBLE);
    	
    	// Content items already downloaded
		if(_contentMap.get(SELECTED_CONTENT_URL) != null){

			// On a cache hit there is no download, and setViews hides the progress bar.
			contentItems = _contentMap.get(SELECTED_CONTENT_URL);

			setViews();
		
		// Content items not downloaded, do now
		}else{
			
			ContentItemsTask task = new ContentItemsTask(this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG);
			task.setContentList();
		}
		
		// The homepage has no back button.
		if("Homepage".equals(SELECTED_CONTENT_TAG)){
			back.setVisibility(View.GONE);
	   	}else{
	   		back.setVisibility(View.VISIBLE);
	   	}
		
		track("/Content/" + SELECTED_CONTENT_TAG);
    }

	@Override
	public void onContentItemsLoaded(List<ContentItem> items) {
		
		// A null list means failure: the cached list stays as it was, and the error frame is shown
		// instead.
		if(items != null){
			contentItems = items;
			_contentMap.put(SELECTED_CONTENT_URL, contentItems);
			errorFrame.setVisibility(View.INVISIBLE);
			
			setViews();
			
				
		}else{
			
			progressBar.setVisibility(View.INVISIBLE);
			
			Toast.makeText(this.getBaseContext(),  "Error getting content", Toast.LENGTH_SHORT).show();
			
			errorFrame.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onBannerItemsLoaded(List<ContentItem> items, String id) {
		
		if(items != null){
			// Only cached: contentItems stays the list on screen, which a row tap indexes.
			_contentMap.put(_bannersActionUrl, items);
	
			//Find and display banner content item
			ContentItem item = getContentItem( _contentMap.get(_bannersActionUrl), id);
			// If found, the item opens the same way a row tap opens one.
			if(item != null){
				
				_contentItem = item;
				
				Intent i = new Intent(ContentItemActivity.this, DisplayContentItemActivity.class);
				startActivity(i);
			
				
			}else{
				Log.e(TAG, "Banner content item does not exist");
				
				bannerFrame.setVisibility(View.GONE);
				
				
			}
			
			progressBar.setVisibility(View.INVISIBLE);
			
		}else{
			
			Log.e(TAG, "Banner content items null");
			
			bannerFrame.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	/**
	 * Shows the rating dialog when the launch counter reaches the stored launch limit. Failing
	 * that, it shows the dialog when the days since the last remind-later choice reach the days
	 * limit.
	 */
	private void checkAppRating(){
		
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		
		int app_launch_counter_current = sharedPreferences.getInt("APP_LAUNCH_COUNTER", 0); 
		int app_launch_counter_limit = sharedPreferences.getInt("APP_LAUNCH_LIMIT", 0);
		int app_days_counter_limit = sharedPreferences.getInt("APP_DAYS_LIMIT", 0);
		
		try{
			
			// A stored 0 means no limit has been saved yet, so the defaults are read from string
			// resources and persisted. A parse failure is only logged and leaves that limit at 0,
			// which any count reaches.
			if(app_launch_counter_limit == 0)
				app_launch_counter_limit = Integer.parseInt( getString(R.string.APP_LAUNCH_COUNTER) );
			
			if(app_days_counter_limit == 0)
				app_days_counter_limit = Integer.parseInt( getString(R.string.APP_DAYS_COUNTER) );
			
			SaveIntPreferences("APP_LAUNCH_LIMIT", app_launch_counter_limit); 
			SaveIntPreferences("APP_DAYS_LIMIT", app_days_counter_limit); 
		
		}catch(Exception e){
			
			Log.e(TAG, "Cannot get menu count: " + e.toString());
			
		}
		
		// APP_LAUNCH_COUNTER is read here; SplashActivity counts each launch.
		if(app_launch_counter_current >= app_launch_counter_limit){
			
			           
			suggestRating(RATE_BASED_ON_RUNS);
		   
		}else{
			   
			Calendar c = Calendar.getInstance();
			int today_year = c.get(Calendar.YEAR);
			int today_month = c.get(Calendar.MONTH);
			int today_day = c.get(Calendar.DAY_OF_MONTH);
						
			// These default to today, so with no remind-later date saved the span is 0 days, and
			// only a days limit of 0 or less triggers.
			int last_updated_year = sharedPreferences.getInt("LAST_YEAR", today_year);
			int last_updated_month = sharedPreferences.getInt("LAST_MONTH", today_month);
			int last_updated_day = sharedPreferences.getInt("LAST_DAY", today_day);
	        
		    // Calendar months are zero-based, Joda months start at 1
		    DateTime today_date = new DateTime(today_year, today_month + 1, today_day, 0, 0);
		    DateTime last_updated_date = new DateTime(last_updated_year, last_updated_month + 1, last_updated_day, 0, 0);
			   
		    
			DateTime startDate = new DateTime(last_updated_date); 
			DateTime endDate = new DateTime(today_date); 
			
			// Counts whole days from the saved date to today. A date saved seven days back with a
			// limit of 7 gives 7 >= 7, so the dialog shows.
			Days theDays = Days.daysBetween(startDate, endDate);			   
			   
			if(theDays.getDays() >= app_days_counter_limit){					
				suggestRating(RATE_BASED_ON_DATE);
			}
		}  
		
	}
	
	/**
	 * Each choice writes to MY_SHARED_PREF, which changes what checkAppRating does on later
	 * creates.
	 */
	private void suggestRating(int reason){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Please rate this app:");
		builder.setItems(rateOptionsList, new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int item) {
		        
		    	SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		    	int app_launch_counter_limit = 0;
		    	int today_year;
		    	int today_month;
		    	int today_day;
		    	
		    	
		    	switch(item){
		    		case RATE_NOW:			    			
		    						
		    			// Disabled before leaving for the store, so the prompt stops even when the
		    			// package name is empty and nothing opens.
		    			SaveBooleanPreferences("APP_RATING_ENABLED", false);
		    			
		    			String appPackageName = getResources().getString( R.string.app_package_name );

		    	        if(!appPackageName.equals("")){
		    	        	Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName));
		    	            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);	           
		    	            startActivity(marketIntent);
		    	        }
		    		break;
		    	    
		    		case RATE_REMIND_LATER:
		    			
		    			app_launch_counter_limit = sharedPreferences.getInt("APP_LAUNCH_LIMIT", 0);
		    			// Moves the launch limit one default step further: a limit of 10 with a
		    			// step of 10 becomes 20.
		    			app_launch_counter_limit = app_launch_counter_limit + Integer.parseInt(getString(R.string.APP_LAUNCH_COUNTER)); 
		    			SaveIntPreferences("APP_LAUNCH_LIMIT", app_launch_counter_limit);
		    			
		    			Calendar c = Calendar.getInstance();
		    			today_year = c.get(Calendar.YEAR);
		    			today_month = c.get(Calendar.MONTH);
		    			today_day = c.get(Calendar.DAY_OF_MONTH);	 
		    						
		    			// Saving today restarts the day count that checkAppRating measures. The
		    			// month is stored zero-based, as Calendar gives it.
		    			SaveIntPreferences("LAST_YEAR", today_year);
		    			SaveIntPreferences("LAST_MONTH", today_month);
		    			SaveIntPreferences("LAST_DAY", today_day);
		    		
		    		break;
		    		
		    		case RATE_NEVER:
		    			SaveBooleanPreferences("APP_RATING_ENABLED", false);
		    		break;
		    	}
		    }
		});
		 
		ratingDialog = builder.create();
		
		ratingDialog.show();
	}
	
	protected void onPause() {
	    super.onPause();
	    
	    // Hidden on leaving; a return through onResume leads to setViews again.
	    bannerFrame.setVisibility(View.INVISIBLE);
	}
	
	
}
