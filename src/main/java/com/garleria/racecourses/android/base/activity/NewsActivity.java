/*
 * Shows the news articles for one channel and a randomly chosen promotional banner above them. The
 * static relativeItem selects the channel, and the prev/next buttons step it with wrap-around.
 * onResume reuses the cached _newsList if there is one; otherwise it goes through loadArticleList,
 * doRequest and GetNewsListTask, and onPostExecute calls loadArticles to fill the list and slide
 * the banner in. Scrolling the list slides the banner out. Tapping the banner opens either an
 * in-app content item, loading its list first if needed, or an external URL.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.NewsChromaXmlAdapter;
import com.garleria.racecourses.android.base.adapter.NewsListAdapter;
import com.garleria.racecourses.android.base.object.Article;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.util.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewsActivity extends BaseActivity {
	public static String TAG = "NewsActivity";

	ListView newsListView;
	NewsListAdapter newsIcardAdapter;
	NewsChromaXmlAdapter newsChromaAdapter;
	ImageButton back;
	ImageButton prevButton, nextButton, refreshButton;
	TextView newsInfo;
	Boolean prev_button_enable = true;
	Boolean next_button_enable = true;
	/**
	 * Index into _newsChannelTitles, _newsChannelUrls and _newsChannelTypes, kept between 0 and
	 * _newsChannelCount - 1 by the prev/next wrap. Because it is static, the chosen channel
	 * survives the activity being recreated.
	 */
	static int relativeItem = 0;
	List<Article> articles;
	GetNewsListTask newsListTask;

	LinearLayout bannerFrame;
	ImageView bannerImage;

	/**
	 * Set true only in the enter animation's onAnimationEnd, so scrolling while the banner is
	 * still sliding in does not start the leave animation.
	 */
	private boolean bannerShowing;
	/**
	 * Null until loadArticles picks a banner, so banner taps before then do nothing.
	 */
	private Banner selectedBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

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

		// The banner image is SCREEN_WIDTH wide, and its height is taken from
		// getBannerOptimumWidth().
		LayoutParams lp = new LayoutParams(SCREEN_WIDTH,
				getBannerOptimumWidth());
		bannerImage.setLayoutParams(lp);
		// INVISIBLE keeps the banner's layout space while it waits for the enter animation; GONE
		// is used only when no banner can be shown.
		bannerFrame.setVisibility(View.INVISIBLE);

		newsListView = (ListView) findViewById(R.id.news_list);
		OnItemClickListener listListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same list the adapter was built from, so articles must not
				// be replaced while this list is on screen.
				// The article is handed to DisplayNewsActivity through the shared _displayArticle
				// field, not through the Intent, so it must be set before startActivity.
				_displayArticle = articles.get(position);
				Intent i = new Intent(NewsActivity.this,
						DisplayNewsActivity.class);
				startActivity(i);
			}
		};
		newsListView.setOnItemClickListener(listListener);
		newsListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (bannerShowing) {
					// The flag is cleared before the animation starts, so the many onScroll calls
					// during one scroll start only one leave animation.
					bannerShowing = false;

					Animation animShow = AnimationUtils.loadAnimation(
							NewsActivity.this, R.anim.animation_leave);

					animShow.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							bannerFrame.setVisibility(View.INVISIBLE);
						}
					});

					bannerFrame.startAnimation(animShow);

				}
			}
		});

		refreshButton = (ImageButton) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				loadArticleList();
			}
		});

		// A URL containing _bannersActionPrefix is an in-app link ending in "=id". Any other URL
		// is handed to the system as a view intent.
		bannerFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedBanner != null) {
					String action = selectedBanner.getUrl();
					setBannerActionType(action);
					if (action.contains(_bannersActionPrefix)) {
						try {
							// For example, a URL ending "event=42" splits into parts[0] ending
							// "event" and parts[1] "42". A URL without "=" makes parts[1] throw,
							// and the catch below handles it.
							String[] parts = selectedBanner.getUrl()
									.split("=");
							// Throws if the id is not numeric
							Integer.parseInt(parts[1]);

							// Only content items are handled
							if (parts[0].contains("event")
									|| parts[0].contains("offer")) {
								// Are the _contentMap items loaded yet?
								if (_contentMap.get(_bannersActionUrl) != null) {
									// The item list is already cached, so getContentItem looks up
									// id parts[1] directly, with no network task.
									ContentItem contentItem = getContentItem(
											_contentMap
													.get(_bannersActionUrl),
											parts[1]);
									if (contentItem != null) {
										_contentItem = contentItem;
										Intent i = new Intent(
												NewsActivity.this,
												DisplayContentItemActivity.class);
										startActivity(i);
									} else {
										Log.e(TAG,
												"Banner content item does not exist");
										bannerFrame.setVisibility(View.GONE);
										progressBar
												.setVisibility(View.INVISIBLE);
									}
								}
								else {
									// Still need to load _contentMap
									ContentItemsBannerTask task = new ContentItemsBannerTask(
											NewsActivity.this,
											_bannersActionUrl,
											_bannersActionTag, parts[1]);
									// The progress bar stays visible until onBannerItemsLoaded
									// hides it.
									task.setContentList();
									progressBar.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// This covers a non-numeric id, a missing "=" part and any lookup
							// error. The banner is removed from the layout so it cannot be tapped
							// again.
							Log.e(TAG, "Error getting banner info: " + e.toString());
							bannerFrame.setVisibility(View.GONE);
							progressBar.setVisibility(View.INVISIBLE);
						}

					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(action));
						startActivity(i);
					}
				}
			}
		});

		newsInfo = (TextView) findViewById(R.id.news_info);
		newsInfo.setText(_newsChannelTitles.get(relativeItem));

		prevButton = (ImageButton) findViewById(R.id.prev_item);
		nextButton = (ImageButton) findViewById(R.id.next_item);

		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps backwards. With 3 channels, 0 becomes -1 and then 2.
				relativeItem--;
				nextButton.setEnabled(true);
				Log.d("D1", "nextButton _newsChannelCount = "
						+ _newsChannelCount);
				Log.d("D1", "nextButton relativeItem = " + relativeItem);
				if (relativeItem < 0) {
					relativeItem = _newsChannelCount - 1;
				}
				Log.d("D1", "nextButton relativeItem = " + relativeItem);
				newsInfo.setText(_newsChannelTitles.get(relativeItem));
				prev_button_enable = false;
				// Disabled so repeated taps cannot start overlapping requests; loadArticles
				// enables it again once the new list is shown.
				prevButton.setEnabled(false);
				loadArticleList();
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps forwards. With 3 channels, 2 becomes 3 and then 0.
				relativeItem++;
				prevButton.setEnabled(true);
				Log.d("D1", "nextButton _newsChannelCount = "
						+ _newsChannelCount);
				Log.d("D1", "nextButton relativeItem = " + relativeItem);
				if (relativeItem == _newsChannelCount) {
					relativeItem = 0;
				}
				Log.d("D1", "nextButton relativeItem = " + relativeItem);
				newsInfo.setText(_newsChannelTitles.get(relativeItem));
				nextButton.setEnabled(false);
				loadArticleList();
			}
		});

		track("/News");
	}

	/**
	 * Without a network the request is not started, and only the error dialog is shown.
	 */
	private void loadArticleList() {
		if (Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
		}

	}

	@Override
	public void doRequest() {
		// Views are reset before the watchdog and the task are set up for the new request.
		resetViews();
		// Watchdog: after 40000 ms the task is cancelled and the retry message is sent to _handler.
		// cancel(true) returns false when the task has already finished, so no message is sent
		// then.
		// The last request's timer is stopped first, so its watchdog cannot cancel this task.
		if (networkTimer != null) {
			networkTimer.cancel();
		}
		networkTimer = new Timer();

		networkTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					if (newsListTask.cancel(true)) {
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
		newsListTask = new GetNewsListTask();
		newsListTask.execute(new String[] {});
	}

	/**
	 * Fetches the current channel's articles off the UI thread and returns null on failure.
	 * onPostExecute then runs on the UI thread.
	 */
	private class GetNewsListTask extends
			AsyncTask<String, Integer, List<Article>> {
		@Override
		protected List<Article> doInBackground(String... params) {
			// The exception is reset first so an earlier one cannot be mistaken for this run's;
			// articles is left to the list on screen until onPostExecute.
			NewsActivity.this.returnedException = null;
			try {
				// relativeItem is read when the background work runs, so the fetch uses the
				// channel selected at that moment.
				return ServiceRequest
						.getNewsRequest(_newsChannelUrls.get(relativeItem),
								_newsChannelTypes.get(relativeItem));
			} catch (Exception e) {
				NewsActivity.this.returnedException = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<Article> aList) {
			try {
				// Stops the watchdog thread once the result is in.
				networkTimer.cancel();
			} catch (Exception e) {
				Log.e(TAG, "Could not cancel network timer: " + e.toString());
			}

			// An empty list is treated like a failure. In that case returnedException may be null
			// when it is passed to processException.
			if ((aList != null)
					&& (aList.size() != 0)) {
				NewsActivity.this.articles = aList;
				// Cached in _newsList so onResume can show the list again without a network
				// request.
				NewsActivity._newsList = NewsActivity.this.articles;
				loadArticles();
			} else {
				progressBar.setVisibility(View.VISIBLE);
				processException(NewsActivity.this.returnedException);
			}

		}
	}

	private void loadArticles() {
		// With a single channel there is nothing to step through, so the header that holds the
		// prev/next controls is hidden.
		if (_newsChannelCount == 1) {
			findViewById(R.id.LLTopHeader).setVisibility(View.GONE);
		}
		// Channel type 1 is Chroma XML data
		if (_newsChannelTypes.get(relativeItem) == 1) {
			newsChromaAdapter = new NewsChromaXmlAdapter(this,
					R.layout.list_row_news, NewsActivity.this.articles);
			newsListView.setAdapter(newsChromaAdapter);
		} else {
			newsIcardAdapter = new NewsListAdapter(this, R.layout.list_row_news,
					NewsActivity.this.articles);
			newsListView.setAdapter(newsIcardAdapter);
		}
		if (relativeItem >= 0) {
			prevButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}
		if (relativeItem < _newsChannelCount) {
			nextButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}
		progressBar.setVisibility(View.INVISIBLE);

		// Banner state is reset before a new banner is chosen, so an older banner's shown state
		// cannot carry over.
		bannerShowing = false;
		bannerFrame.setVisibility(View.INVISIBLE);
		if (_bannersList.size() > 0) {
			Banner b;
			if (_bannersList.size() > 1) {
				int min = 0;
				int max = _bannersList.size() - 1;
				// Math.random() is in [0, 1), so the index runs from 0 to max. For example, with 3
				// banners, 0.7 * 3 = 2.1 is truncated to index 2.
				int index = min + (int) (Math.random() * (max - min + 1));
				b = _bannersList.get(index);
			} else {
				b = _bannersList.get(0);
			}
			selectedBanner = b;
			// The banner image is loaded into bannerImage at medium size while the enter animation
			// plays.
			imageLoader.DisplayImage(b.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);

			Animation animShow = AnimationUtils.loadAnimation(this,
					R.anim.animation_enter);

			if (_fromSplash) { // Only add a 1200 mSecs delay if we are fresh
								// from the Splash Screen
				animShow.setStartOffset(1200);
			}

			animShow.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The banner becomes VISIBLE and tappable only after it has finished sliding
					// in.
					bannerFrame.setVisibility(View.VISIBLE);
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
		
		// The channel title is restored from the static relativeItem, because the activity may
		// have been recreated.
		newsInfo.setText(_newsChannelTitles.get(relativeItem));
		progressBar.setVisibility(View.VISIBLE);
		bannerFrame.setVisibility(View.INVISIBLE);
		// A cached list is shown without a network request; fresh data comes only from the refresh
		// button or a channel change.
		if (_newsList != null) {
			articles = _newsList;
			loadArticles();
		}
		else {
			loadArticleList();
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
	public void onBannerItemsLoaded(List<ContentItem> list, String id) {
		if (list != null) {
			// Add this list to the _contentMap Map with key _bannersActionUrl
			_contentMap.put(_bannersActionUrl, list);
			
			ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl),id);
			if (contentItem != null) {
				_contentItem = contentItem;
				Intent i = new Intent(NewsActivity.this,
						DisplayContentItemActivity.class);
				startActivity(i);
			} else {
				Log.e(TAG, "Banner content item does not exist");
				bannerFrame.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.INVISIBLE);
		}
		else {
			Log.e(TAG, "Banner content items null");
			bannerFrame.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Hidden on pause, so a stale banner is not visible when the activity returns;
		// loadArticles slides a new one in.
		bannerFrame.setVisibility(View.INVISIBLE);
	}


}
