/*
 * Lists the inside-track items for the selected content URL and opens each item's PDF in a viewer
 * app, beside a page-info panel rendered as HTML and an optional animated banner. On resume the
 * items come from _insideTrackContentMap when they match the loaded _insideTracks. Otherwise an
 * InsideTrackItemsTask fetches them and calls onInsideTrackItemsLoaded, which caches them; both
 * paths run setViews to fill the list, info panel and banner. A banner tap either opens its URL or
 * shows a content item, which is fetched through ContentItemsBannerTask and onBannerItemsLoaded
 * when it is not already in _contentMap. The banner slides in during setViews and slides out on
 * the first scroll after that.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.InsideTrackContentAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.InsideTrackItem;
import com.garleria.racecourses.android.base.object.InsideTracks;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.base.task.InsideTrackItemsTask;
import com.garleria.racecourses.android.util.CustomWebView;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class InsideTrackItemActivity extends BaseActivity {

	public static String TAG = "InsideTrackItemActivity";

	InsideTrackContentAdapter contentAdapter;
	ListView contentListView;
	LinearLayout infoFrame;
	LinearLayout infoFrame_small;
	LinearLayout errorFrame;
	LinearLayout bannerFrame;

	TextView textViewInfo;
	TextView textViewInfoTitle;
	ImageView imageViewInfoIcon;
	CustomWebView infoWebView;
	TextView textViewDetailsTitle;
	ImageView imageViewInfoDetails;
	ImageView imageViewInfoDetails_back;

	ImageButton back;
	ImageButton refresh;

	List<InsideTrackItem> insideTrackContentItems;

	/**
	 * Formats the info panel's publish date as two-digit day, two-digit month and four-digit year,
	 * separated by slashes.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

	List<ContentItem> contentItems;

	ImageView bannerImage;

	/**
	 * Becomes true only when the enter animation ends and false as soon as a scroll starts the
	 * leave animation. The leave animation therefore plays at most once per shown banner and never
	 * while the banner is still sliding in.
	 */
	private boolean bannerShowing;

	/**
	 * The banner picked in setViews; the banner click handler reads it and does nothing while it
	 * is null.
	 */
	private Banner selectedBanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insidetrack_content_list);

		// *** Setup Nav Buttons - start ***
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
		// *** Setup Nav Buttons - end ***

		// *** Inside Track List - start ***
		contentListView = (ListView) findViewById(R.id.content_list);
		contentFrame = (LinearLayout) findViewById(R.id.content_frame);
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE);
		// *** Inside Track List - end ***

		// *** Banner - start ***
		bannerFrame = (LinearLayout) findViewById(R.id.banner_frame);

		bannerImage = (ImageView) findViewById(R.id.banner_image);

		// The first argument is the width and the second the height, so the banner spans the full
		// screen width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH, getBannerOptimumWidth());
		bannerImage.setLayoutParams(lp);

		bannerFrame.setVisibility(View.INVISIBLE);
		// *** Banner - end ***

		// *** Inside Track Info - start ***
		textViewInfo = (TextView) findViewById(R.id.textViewInfo);
		textViewInfoTitle = (TextView) findViewById(R.id.textViewInfoTitle);
		imageViewInfoIcon = (ImageView) findViewById(R.id.imageViewInfoIcon);
		infoWebView = (CustomWebView) findViewById(R.id.infoWebView);
		textViewDetailsTitle = (TextView) findViewById(R.id.textViewDetailsTitle);
		infoFrame = (LinearLayout) findViewById(R.id.info_frame);
		infoFrame.setVisibility(View.INVISIBLE);
		infoFrame_small = (LinearLayout) findViewById(R.id.layoutInfo);
		errorFrame = (LinearLayout) findViewById(R.id.error_frame);
		errorFrame.setVisibility(View.INVISIBLE);

		// Set listener
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is also kept in _InsideTrackItem; its PDF URL is opened with
				// ACTION_VIEW, so another app handles it.
				InsideTrackItem item = insideTrackContentItems.get(position);
				_InsideTrackItem = item;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPDF()));
				startActivity(browserIntent);
			}
		};
		contentListView.setOnItemClickListener(listListener);

		contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Clearing the flag first stops the many onScroll calls of one gesture from
				// restarting the animation.
				if (bannerShowing) {
					bannerShowing = false;

					Animation animShow = AnimationUtils.loadAnimation(InsideTrackItemActivity.this, R.anim.animation_leave);
					animShow.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Visibility changes only after the slide-out ends; otherwise the
							// frame would disappear before the animation could be seen.
							bannerFrame.setVisibility(View.INVISIBLE);
						}
					});
					bannerFrame.startAnimation(animShow);
				}
			}
		});

		imageViewInfoDetails = (ImageView) findViewById(R.id.imageViewInfoDetails);

		infoFrame_small.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The info panel and the list take turns on screen: this tap shows the full panel
				// over the list, and the details back image below reverses it.
				infoFrame.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.INVISIBLE);
			}
		});

		imageViewInfoDetails_back = (ImageView) findViewById(R.id.imageViewInfoDetailsBack);
		imageViewInfoDetails_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				infoFrame.setVisibility(View.INVISIBLE);
				contentFrame.setVisibility(View.VISIBLE);
			}
		});
		// *** Inside Track Info - end ***

		// *** Back Button - start ***
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// *** Back Button - end ***

		// *** Refresh Button - start ***
		refresh = (ImageButton) findViewById(R.id.refresh_button);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches again without checking the cache; the result arrives through
				// onInsideTrackItemsLoaded like a normal load.
				progressBar.setVisibility(View.VISIBLE);
				InsideTrackItemsTask task = new InsideTrackItemsTask(InsideTrackItemActivity.this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG);
				task.setContentList();
			}
		});
		// *** Refresh Button - end ***

		// *** Banner Frame Listener - start ***
		bannerFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedBanner != null) {
					String action = selectedBanner.getUrl();
					setBannerActionType(action);
					// URLs containing _bannersActionPrefix point to app content and are parsed
					// here; any other URL is opened as a web link in the else branch.
					if (action.contains(_bannersActionPrefix)) {
						try {
							// For a URL ending in "event=42", parts[0] contains "event" and
							// parts[1] is "42". With no "=", reading parts[1] throws, and a
							// non-numeric id throws in parseInt; both land in the catch below,
							// which hides the banner. Text after a second "=" falls into parts[2]
							// and is ignored.
							String[] parts = selectedBanner.getUrl().split("=");
							// Validates that the id is numeric
							Integer.parseInt(parts[1]);

							// Banners of any other kind fall through and do nothing.
							if (parts[0].contains("event") || parts[0].contains("offer")) {
								// Event or offer banner

								// Here we need to check first if the id exists in our content
								// list. If so, we can display straight from there,
								// otherwise retrieve from server
								// If doesn't exist, hide frame

								if (_contentMap.get(_bannersActionUrl) != null) {
									// A cached list is searched for the id directly; a miss hides
									// the banner instead of fetching again.
									ContentItem ci = getContentItem(_contentMap.get(_bannersActionUrl), parts[1]);
									if (ci != null) {
										_contentItem = ci;
										Intent i = new Intent(InsideTrackItemActivity.this, DisplayContentItemActivity.class);
										startActivity(i);
									} else {
										Log.e(TAG, "Banner content item does not exist");
										bannerFrame.setVisibility(View.GONE);
										progressBar.setVisibility(View.INVISIBLE);
									}
								} else {
									// If banner URL doesn't exist, retrieve from server
									// then once retrieved it'll call our
									// onBannerItemsLoaded callback in this class which will
									// take care of finding the current item id passed through
									// and launch the display content page intent
									ContentItemsBannerTask task = new ContentItemsBannerTask(InsideTrackItemActivity.this,
											_bannersActionUrl, _bannersActionTag, parts[1]);
									task.setContentList();
									progressBar.setVisibility(View.VISIBLE);
								}

							}

						} catch (Exception e) {
							Log.e(TAG, "Error getting banner info: " + e.toString());
							bannerFrame.setVisibility(View.GONE);
							progressBar.setVisibility(View.INVISIBLE);
						}
					} else {
						// Open URL
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(action));
						startActivity(i);
					}
				}
			}
		});
		// *** Banner Frame Listener - end ***

	}

	private void setViews() {
		// A new adapter is built on each call so the list shows insideTrackContentItems as it
		// stands now.
		contentAdapter = new InsideTrackContentAdapter(this, R.layout.list_row_content, insideTrackContentItems);
		contentListView.setAdapter(contentAdapter);
		
		String infoTitle = _insideTracks.getInfo().getTitle();
		String info = _insideTracks.getInfo().getSubTitle();
		// getHTMLString and the lines around it read _insideTracks, so it must be set before
		// setViews runs.
		String html = getHTMLString();
		String imageURL = _insideTracks.getInfo().getThumbnail();

		// Load page details
		textViewInfoTitle.setText(infoTitle);
		textViewInfo.setText(info);
		imageLoader.DisplayImage(imageURL, imageViewInfoIcon, BaseConstants.IMAGE_SIZE_SMALL);
		infoWebView.getSettings().setBuiltInZoomControls(false);
		infoWebView.loadData(escapeForLoadData(html), "text/html", "utf-8");
		textViewDetailsTitle.setText("Inside tracks:");

		progressBar.setVisibility(View.INVISIBLE);
		
		// Show leader banner (if it exists)
		bannerShowing = false;
		// Reset so a banner left from an earlier call stays hidden and cannot be scrolled away
		// before the new enter animation finishes.
		bannerFrame.setVisibility(View.INVISIBLE);
		if (_bannersList.size() > 0) {
			// Pick a random banner if there is more than one
			Banner selBanner;
			if (_bannersList.size() > 1) {
				// Random determination
				int min = 0;
				int max = _bannersList.size() - 1;
				// Math.random() lies in [0, 1). For three banners max is 2, the product lies in
				// [0, 3), and the cast gives 0, 1 or 2 with equal chance.
				int randomNum = min + (int) (Math.random() * ((max - min) + 1));
				selBanner = _bannersList.get(randomNum);
			} else {
				// Only 1 banner, use and show it
				selBanner = _bannersList.get(0);
			}
			selectedBanner = selBanner;
			imageLoader.DisplayImage(selBanner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
			// Make sure the banner is in view before animating
			Animation animShow = AnimationUtils.loadAnimation(this, R.anim.animation_enter);
			if (_fromSplash) {
				// Delay for 1.2 second so not to display under splash screen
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
			bannerFrame.setVisibility(View.GONE);
		}
		// Cleared after the first display, so only the first banner shown after the splash screen
		// is delayed.
		_fromSplash = false;
	}

	private String getHTMLString() {
		String content = "";
		StringBuffer buff = new StringBuffer();
		try {
			// Template lines are joined with no line breaks between them. If reading fails,
			// whatever was read so far is used, which may be an empty template.
			InputStream stream = getAssets().open("contentItem.txt");
			DataInputStream in = new DataInputStream(stream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				buff.append(strLine);
			}
			in.close();
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		if (buff != null) {
			content = buff.toString();

			// The template is escaped first and each inserted value separately, so a "%" from
			// either source ends up as "&#37;"; the image URL is inserted unchanged.
			content = content.replaceAll("%", "&#37;");
			String title = _insideTracks.getInfo().getTitle().replaceAll("%", "&#37;");
			content = content.replace("#TITLE#", title);

			String subtitle = _insideTracks.getInfo().getSubTitle().replaceAll("%", "&#37;");
			content = content.replace("#SUBTITLE#", subtitle);

			content = content.replace("#IMAGE#", _insideTracks.getInfo().getImage());

			String body = _insideTracks.getInfo().getPageContent().replaceAll("%", "&#37;");
			content = content.replace("#PAGE_CONTENT#", body);

			String date = "";
			try {
				// If the publish date cannot be formatted, #DATE# is replaced by an empty string
				// and the page still loads.
				date = df.format(_insideTracks.getInfo().getDatePublished());
			} catch (Exception e) {
				Log.e(TAG, "Error formatting content item date: " + e.toString());
			}

			content = content.replace("#DATE#", date);
		}
		return content;
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);

		if (insideTrackContentItems != null) {
			// Detaching the adapter clears the old list from the screen while new data loads.
			contentListView.setAdapter(null);
			contentAdapter.notifyDataSetChanged();
		}

		errorFrame.setVisibility(View.INVISIBLE);
		bannerFrame.setVisibility(View.INVISIBLE);

		// Items are cached per content URL in a static map, but the page info only for the last
		// _insideTracks that was loaded, so a cache hit needs its items to be that page's.
		if (_insideTrackContentMap.get(SELECTED_CONTENT_URL) != null
				&& _insideTrackContentMap.get(SELECTED_CONTENT_URL) == _insideTracks.getInsideTrackItems()) {
			insideTrackContentItems = _insideTrackContentMap.get(SELECTED_CONTENT_URL);// reference the static map.
			setViews();
		} else {
			InsideTrackItemsTask task = new InsideTrackItemsTask(this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG);
			task.setContentList();
		}

		// Hide the back button on the home page
		if ("Homepage".equals(SELECTED_CONTENT_TAG)) {
			back.setVisibility(View.GONE);
		} else {
			back.setVisibility(View.VISIBLE);
		}

		// Track page opened
		track("/Content/" + SELECTED_CONTENT_TAG);
	}

	@Override
	public void onInsideTrackItemsLoaded(InsideTracks resultL) {
		// A failed load (the task then hands on an empty InsideTracks, with no items and no info)
		// shows the error frame and leaves the cache untouched, so the refresh button or the next
		// resume can try again.
		if (resultL != null && resultL.getInsideTrackItems() != null && resultL.getInfo() != null) {
			// setViews and getHTMLString read page info from _insideTracks, so it is replaced
			// before setViews runs. The map stores this same list reference, which lets the
			// identity check in onResume match on the next resume.
			_insideTracks = resultL;
			List<InsideTrackItem> resultItems = _insideTracks.getInsideTrackItems();
			this.insideTrackContentItems = resultItems;
			_insideTrackContentMap.put(SELECTED_CONTENT_URL, resultItems);// add result to the static map.
			errorFrame.setVisibility(View.INVISIBLE);
			setViews();
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(getBaseContext(), "Error getting content", Toast.LENGTH_SHORT).show();
			errorFrame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBannerItemsLoaded(List<ContentItem> result, String contentId) {
		if (result != null) {
			contentItems = result;
			// Caching under _bannersActionUrl lets later banner taps take the cached branch of the
			// click handler and skip the fetch.
			_contentMap.put(_bannersActionUrl, contentItems);// add result to the static map.
			// Getting banner contentId (passed through parameter)
			ContentItem ci = getContentItem(_contentMap.get(_bannersActionUrl), contentId);
			if (ci != null) {
				_contentItem = ci;
				Intent i = new Intent(InsideTrackItemActivity.this, DisplayContentItemActivity.class);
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
		// Hidden on pause so the old banner does not appear on return before setViews animates one
		// in again.
		bannerFrame.setVisibility(View.INVISIBLE);
	}

}
