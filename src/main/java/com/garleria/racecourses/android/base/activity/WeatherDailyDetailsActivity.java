/*
 * Shows the hourly forecast for the daily item chosen in WeatherActivity, with the same
 * random-banner behaviour. Nothing is fetched: loadWeatherItems builds its adapter from
 * _displayWeatherDailyForecastItem, which must be set before this activity starts. onResume, the
 * refresh button and loadWeatherList all end in that same rebuild, which hides the progress bar
 * and animates a banner in; the first scroll animates it out. Banner taps open a content item,
 * fetch the content list through ContentItemsBannerTask and finish in onBannerItemsLoaded, or open
 * the URL.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.garleria.racecourses.android.base.adapter.WeatherHourlyXmlAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.WeatherHourlyForecastItem;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;

import java.util.List;

public class WeatherDailyDetailsActivity extends BaseActivity {
	public static String TAG = "WeatherDailyDetailsActivity";
	static int relativeItem = 0;

	/**
	 * Set from _weatherHourList in onResume; the hourly rows themselves come from the selected
	 * daily item.
	 */
	List<WeatherHourlyForecastItem> weatherItems;

	WeatherHourlyXmlAdapter weatherAdapter;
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
	 * True only after the enter animation ends, until the next scroll callback starts the leave
	 * animation.
	 */
	private boolean bannerShowing;
	
	/**
	 * Chosen by loadWeatherItems; it is null before then, so the banner click handler ignores taps
	 * until a banner is shown.
	 */
	private Banner selectedBanner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the daily weather layout, so the view ids looked up below are the same as on that
		// screen.
		setContentView(R.layout.activity_weather);

		Log.d("D1","WeatherDailyDetailsActivity - onCreate");
		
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
		// INVISIBLE keeps the space reserved; the frame turns visible only when the enter
		// animation finishes.
		bannerFrame.setVisibility(View.INVISIBLE);
		
		weatherListView = (ListView) findViewById(R.id.news_list);
		
		// Hourly rows are not clickable; this listener is never attached
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}	
		};
		
		weatherListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The flag is cleared at once so later scroll callbacks cannot start the leave
				// animation again.
				if (bannerShowing) {
					bannerShowing = false;
					Animation animShow = AnimationUtils.loadAnimation(WeatherDailyDetailsActivity.this,R.anim.animation_leave);
					animShow.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// Hiding only at the end keeps the frame drawn while it animates out.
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
				progressBar.setVisibility(View.VISIBLE);
				// Refresh makes no network request here; it only rebuilds the adapter and banner
				// from the same selected item.
				loadWeatherList();		
			}
		});
		
		bannerFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectedBanner != null) {
					String action = selectedBanner.getUrl();
					
					// Runs with the full URL before the checks below, which read the inherited
					// _bannersActionPrefix, _bannersActionUrl and _bannersActionTag.
					setBannerActionType(action);
					
					if (action.contains(_bannersActionPrefix)) {
						try {
							 // items[1] is the text after the first "=". A URL without "=" or with
							 // a non-numeric id throws into the catch, which hides the banner; a
							 // numeric id under a key naming neither event nor offer does nothing.
							 String[] items = selectedBanner.getUrl().split("=");
							 Integer.parseInt(items[1]);
							 
							 if (items[0].contains("event") || items[0].contains("offer")) {
								
								 // A cached list is searched in place; without one, the list is
								 // fetched and onBannerItemsLoaded completes the tap.
								 if (_contentMap.get(_bannersActionUrl) != null) {
									
									ContentItem ci = getContentItem(_contentMap.get(_bannersActionUrl), items[1]);
									
									if (ci != null) {
										
										_contentItem = ci;
										Intent i = new Intent(WeatherDailyDetailsActivity.this, DisplayContentItemActivity.class);
										startActivity(i);
									
									} else {
										Log.e(TAG, "Banner content item does not exist");
										bannerFrame.setVisibility(View.GONE);
										progressBar.setVisibility(View.INVISIBLE);
									}
									
									
									 
								} else {
									 	 ContentItemsBannerTask cit = new ContentItemsBannerTask(WeatherDailyDetailsActivity.this, _bannersActionUrl, _bannersActionTag, items[1]);
									 	 cit.setContentList();
									 	 
									 	 progressBar.setVisibility(View.VISIBLE);
								}	 
							 }
							
						} catch (Exception e) {
							Log.e(TAG, "Error getting banner info: " + e.toString());
							bannerFrame.setVisibility(View.GONE);
							progressBar.setVisibility(View.INVISIBLE);
						}
					} else {
						// URLs without the prefix go to whichever app handles ACTION_VIEW.
						Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
						websiteIntent.setData(Uri.parse(action));
						startActivity(websiteIntent);
					}
				}

			}
		});
		
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				finish();		
			}
		});

	    track("/Weather");

	}
	
	/**
	 * Unlike the daily screen, there is no connectivity check or timeout, because the data is
	 * already in memory.
	 */
	private void loadWeatherList() {
		loadWeatherItems();

	}

	private void loadWeatherItems() {
		
		Log.d("D1", "WeatherDailyDetailsActivity  loadWeatherItems");
		
		
		// Requires _displayWeatherDailyForecastItem to be set, which WeatherActivity's row click
		// does before starting this screen.
		weatherAdapter = new WeatherHourlyXmlAdapter(this, R.layout.list_row_hourly_weather, _displayWeatherDailyForecastItem.getWeatherHourlyForecastItem());
		weatherListView.setAdapter(weatherAdapter);
		
		// The load is synchronous, so the spinner shown in onResume is hidden within the same
		// call.
		progressBar.setVisibility(View.INVISIBLE);
		
		bannerShowing = false;
		bannerFrame.setVisibility(View.INVISIBLE);

		if (_bannersList.size() > 0) {
			Banner banner;
			if (_bannersList.size() > 1) {
				int min = 0;
				int max = _bannersList.size() - 1;
				// Uniform index from 0 to size-1. With 4 banners, Math.random()*4 lies in [0,4)
				// and truncates to 0 through 3.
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
					bannerShowing = true;
				}
				
			});
			
			bannerFrame.startAnimation(animShow);
		} else {
			// With no banners, GONE frees the banner's space.
			bannerFrame.setVisibility(View.GONE);
		}
		
		clearUp();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Log.d("D1", "WeatherDailyDetailsActivity - onResume");
		
		progressBar.setVisibility(View.VISIBLE);

		bannerFrame.setVisibility(View.INVISIBLE);

		// Both branches end in loadWeatherItems, which always reads the selected daily item;
		// weatherItems is assigned but the adapter does not use it.
		if (_weatherHourList != null) {
			weatherItems = _weatherHourList;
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

	@Override
	public void onBannerItemsLoaded(List<ContentItem> items, String id) {
		if (items != null) {
			// Caching under _bannersActionUrl lets the next banner tap skip the fetch.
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
			
			// Hidden on both outcomes, matching the spinner shown when the fetch began.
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
		// Hidden while paused; the next loadWeatherItems resets bannerShowing and replays the
		// entrance.
		bannerFrame.setVisibility(View.INVISIBLE);
	}
}
