/*
 * Shows a daily weather forecast list with a randomly chosen banner above it. onResume reuses the
 * shared _weatherList when present; otherwise loadWeatherList checks connectivity, and doRequest
 * starts a GetWeatherListTask guarded by a timeout Timer. A non-empty result is cached in
 * _weatherList and passed to loadWeatherItems, which binds the adapter, hides the progress bar and
 * animates a banner in; the first scroll afterwards animates it out. Tapping a row stores that
 * item in _displayWeatherDailyForecastItem for WeatherDailyDetailsActivity. Tapping the banner
 * opens a content item, fetches the content list through ContentItemsBannerTask (finishing in
 * onBannerItemsLoaded), or opens the URL in a viewer.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.NewsListAdapter;
import com.garleria.racecourses.android.base.adapter.WeatherXmlAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.WeatherDailyForecastItem;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherActivity extends BaseActivity {
	public static String TAG = "WeatherActivity";
	static int relativeItem = 0;

	/**
	 * The list bound to the current adapter; row clicks index into it, so it is replaced only
	 * together with a new adapter.
	 */
	List<WeatherDailyForecastItem> weatherItems;

	WeatherXmlAdapter weatherAdapter;
	NewsListAdapter weatherIcardAdapter;
	
	ListView weatherListView;
	ImageButton refreshButton;
	ImageButton back;
	TextView newsInfo;
	ImageView bannerImage;
	LinearLayout bannerFrame;
	ImageButton nextButton;
	ImageButton prevButton;
	
	/**
	 * True only from the end of the enter animation until the next scroll callback; it makes the
	 * leave animation run once per banner appearance.
	 */
	private boolean bannerShowing;
	
	/**
	 * Banner drawn by the last loadWeatherItems; it is null until then, so banner taps before the
	 * first load do nothing.
	 */
	private Banner selectedBanner;
	
	/**
	 * Most recent fetch; the timeout TimerTask cancels whichever task this refers to when it
	 * fires.
	 */
	GetWeatherListTask weatherListTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_weather);

		// Navigation Buttons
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
		
		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		
		contentFrame = (LinearLayout) findViewById(R.id.content_frame);
		
		bannerFrame = (LinearLayout) findViewById(R.id.banner_frame);
		
		bannerImage = (ImageView) findViewById(R.id.banner_image);
		
		LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = SCREEN_WIDTH;
		lp.height = getBannerOptimumWidth();
		
		bannerImage.setLayoutParams(lp);
		// INVISIBLE keeps the banner's layout space while hidden; the frame becomes visible only
		// when the enter animation in loadWeatherItems finishes.
		bannerFrame.setVisibility(View.INVISIBLE);
		
		weatherListView = (ListView) findViewById(R.id.news_list);
		
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The click position indexes weatherItems directly, so the adapter must be built
				// from that same list; loadWeatherItems keeps the two in step.
				WeatherDailyForecastItem weatherItem = weatherItems.get(position);

				// No extras go in the Intent: the details screen reads this inherited field, so it
				// must be set before startActivity.
				_displayWeatherDailyForecastItem = weatherItem;

				Intent i = new Intent(WeatherActivity.this, WeatherDailyDetailsActivity.class);

				startActivity(i);
			}	
		};
		
		weatherListView.setOnItemClickListener(listListener);
		
		weatherListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Any scroll callback hides the banner once it is up; the flag is cleared first so
				// later callbacks do not restart the leave animation partway through.
				if (bannerShowing) {
					bannerShowing = false;
					Animation animShow = AnimationUtils.loadAnimation(WeatherActivity.this,R.anim.animation_leave);
					animShow.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Visibility changes only at the end, so the frame stays drawn while
							// the leave animation plays.
							bannerFrame.setVisibility(View.INVISIBLE);
						}
						
					});
						
					bannerFrame.startAnimation(animShow);
				}


			}
		});
		
		refreshButton = (ImageButton) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// Refresh always goes through the connectivity check and a fresh request, even
				// when _weatherList is already cached.
				progressBar.setVisibility(View.VISIBLE);
				loadWeatherList();		
			}
		});
		
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				finish();		
			}
		});
		
		bannerFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedBanner != null) {
					String action = selectedBanner.getUrl();
					
					// Runs with the full banner URL before the branches below, which read the
					// inherited _bannersActionPrefix, _bannersActionUrl and _bannersActionTag.
					setBannerActionType(action);
					
					if (action.contains(_bannersActionPrefix)) {
						try {
							 // For a URL such as "app?event=42", the split gives items[0]
							 // "app?event" and items[1] "42". A URL without "=" or with a
							 // non-numeric id throws here and lands in the catch, which hides the
							 // banner.
							 String[] items = selectedBanner.getUrl().split("=");
							 Integer.parseInt(items[1]);
							 
							 // A numeric id whose key names neither event nor offer leaves the tap
							 // with no effect.
							 if (items[0].contains("event") || items[0].contains("offer")) {
								
								 // A cached list for this URL is searched directly; otherwise the
								 // list is fetched and onBannerItemsLoaded finishes the
								 // navigation.
								 if (_contentMap.get(_bannersActionUrl) != null) {
									
									ContentItem ci = getContentItem(_contentMap.get(_bannersActionUrl), items[1]);
									
									if (ci != null) {
										
										_contentItem = ci;
										Intent i = new Intent(WeatherActivity.this, DisplayContentItemActivity.class);
										startActivity(i);
									
									} else {
										Log.e(TAG, "Banner content item does not exist");
										bannerFrame.setVisibility(View.GONE);
										progressBar.setVisibility(View.INVISIBLE);
									}
									
									
									 
								} else {
									 	 ContentItemsBannerTask cit = new ContentItemsBannerTask(WeatherActivity.this, _bannersActionUrl, _bannersActionTag, items[1]);
									 	 cit.setContentList();
									 	 
									 	 // The spinner shows while the banner list loads;
									 	 // onBannerItemsLoaded hides it on every path.
									 	 progressBar.setVisibility(View.VISIBLE);
								}	 
							 }
							
						} catch (Exception e) {
							Log.e(TAG, "Error getting banner info: " + e.toString());
							bannerFrame.setVisibility(View.GONE);
							progressBar.setVisibility(View.INVISIBLE);
						}
					} else {
						// URLs without the prefix are handed to whichever app handles ACTION_VIEW
						// for them.
						Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
						websiteIntent.setData(Uri.parse(action));
						startActivity(websiteIntent);
					}
				}

			}
		});

	    track("/Weather");

	}
	
	/**
	 * When offline, displayNetworkErrorDialog replaces the request entirely and no timer is
	 * scheduled.
	 */
	private void loadWeatherList() {
		if (Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}
	}
	
	@Override
	public void doRequest() {
		resetViews();
		
		// Cancels the request and shows the network error if it takes too long
		// The last request's timer is stopped first, so its watchdog cannot cancel this task.
		if (networkTimer != null) {
			networkTimer.cancel();
		}
		networkTimer = new Timer();
		// The watchdog runs on the Timer's own thread, so it reaches the UI only through _handler.
		// cancel(true) returns false once the task has finished, so a completed fetch never posts
		// the retry message, and a cancelled task skips onPostExecute.
		networkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					if (weatherListTask.cancel(true)) {
						Log.i(TAG, "Cancelled Task and Getting Dialog");
						_handler.sendMessage(_handler.obtainMessage(RETRY_NETWORK_MESSAGE));
					}
				} catch (Exception e) {
					Log.e(TAG, "Could not kill Task or ProgressDialog: " + e.toString());
				}
			}

		}, BaseConstants.NETWORK_TIMEOUT_MILLIS);
		
		// A new task is created for each request because an AsyncTask instance can be executed
		// only once.
		weatherListTask = new GetWeatherListTask();
		weatherListTask.execute();
	}

	private void loadWeatherItems() {

		// Each call builds a new adapter and picks a new banner, so a refresh or resume can show a
		// different banner.
		weatherAdapter = new WeatherXmlAdapter(this, R.layout.list_row_weather, weatherItems);
		weatherListView.setAdapter(weatherAdapter);
		
		progressBar.setVisibility(View.INVISIBLE);
		
		bannerShowing = false;
		bannerFrame.setVisibility(View.INVISIBLE);
		
		// With no banners, GONE removes the frame from the layout instead of leaving blank space.
		if (_bannersList.size() > 0) {
			Banner banner;
			if (_bannersList.size() > 1) {
				int min = 0;
				int max = _bannersList.size() - 1;
				// Picks an index uniformly from 0 to size-1. With 3 banners, Math.random()*3 lies
				// in [0,3) and the cast gives 0, 1 or 2.
				int random = min + (int) (Math.random() * (max - min + 1));
				banner = _bannersList.get(random);
			} else {
				banner = _bannersList.get(0);
			}
			
			selectedBanner = banner;
			imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
			Animation animShow = AnimationUtils.loadAnimation(this,R.anim.animation_enter);
			if (_fromSplash) {
				// Delays the entrance by 1200 ms when _fromSplash is set.
				animShow.setStartOffset(1200);
			}
			animShow.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					bannerFrame.setVisibility(View.VISIBLE);
					// A scroll can start the leave animation only after this point.
					bannerShowing = true;
				}
				
			});
			
			bannerFrame.startAnimation(animShow);
		} else {
			bannerFrame.setVisibility(View.GONE);
		}
		
		clearUp();

	}
	
	@Override
	protected void onResume() {
		super.onResume();

		progressBar.setVisibility(View.VISIBLE);

		bannerFrame.setVisibility(View.INVISIBLE);

		// A list cached by an earlier successful fetch is shown without any network call; only the
		// refresh button or an empty cache leads to doRequest.
		if (_weatherList != null) {
			weatherItems = _weatherList;
			loadWeatherItems();
		} else {
			loadWeatherList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	 private class GetWeatherListTask extends AsyncTask<String, Integer, List<WeatherDailyForecastItem>> {

		protected List<WeatherDailyForecastItem> doInBackground(String... params) {
			// This runs off the UI thread, so weatherItems, which the list on screen uses, is left
			// to onPostExecute; a failure returns null, and returnedException records the cause.
			returnedException = null;
			
			try {

				return ServiceRequest.getWeatherItems(CONTENT_URL_WEATHER, 1);

			} catch (Exception e) {
				returnedException = e;
			}

			return null;
		}

		protected void onPostExecute(List<WeatherDailyForecastItem> aList) {
			
			try {
				// Stops the watchdog so it cannot cancel a task that has already delivered its
				// result.
				networkTimer.cancel();
			} catch (Exception e) {
				Log.e(TAG, "Could not cancel network timer: " + e.toString());
			}
			
			if (aList != null) {
				// An empty list counts as a failure: the spinner stays visible and
				// processException gets returnedException, which is null in this case because the
				// service returned without throwing.
				if (aList.size() != 0) {
					// Only a non-empty result replaces the shared cache that onResume reuses.
					_weatherList = aList;
					weatherItems = aList;
					loadWeatherItems();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					processException(returnedException);
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				processException(returnedException);
			}

		}
	} 

	@Override
	public void onBannerItemsLoaded(List<ContentItem> items, String id) {
		if (items != null) {
			// Caching the list under _bannersActionUrl lets the next banner tap find it in
			// _contentMap and skip the fetch.
			_contentMap.put(_bannersActionUrl, items);
			
			ContentItem ci = getContentItem(_contentMap.get(_bannersActionUrl), id);
			
			if (ci != null) {	
				_contentItem = ci;
				Intent i = new Intent(this, DisplayContentItemActivity.class);
				startActivity(i);
			} else {
				Log.e(TAG, "Banner content item does not exist");
				bannerFrame.setVisibility(View.GONE);	
			}
			
			progressBar.setVisibility(View.INVISIBLE);
			
		} else {
			Log.e(TAG, "Banner content items null");
			bannerFrame.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the banner while the screen is paused; the next loadWeatherItems resets
		// bannerShowing and replays the enter animation.
		bannerFrame.setVisibility(View.INVISIBLE);
	}
}
