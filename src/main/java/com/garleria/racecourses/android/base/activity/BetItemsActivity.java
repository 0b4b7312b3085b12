/*
 * Lists content items for the selected feed, with a Today's Tip panel and a randomly chosen
 * banner. onResume looks in the inherited _contentMap under SELECTED_CONTENT_URL. On a hit it
 * calls setViews directly; on a miss it starts a BetItemsTask, and onBettItemsLoaded caches the
 * returned items and then calls setViews. setViews binds the list, fills the tip views, and picks
 * and animates in a banner, which scrolling the list hides again. Tapping a list item or a
 * matching banner stores the item in the inherited _contentItem field before starting
 * DisplayContentItemActivity; the Intent itself carries nothing.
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
import com.garleria.racecourses.android.base.TrackingEvent;
import com.garleria.racecourses.android.base.adapter.ContentAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.BetTypes;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.task.BetItemsTask;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.util.CustomWebView;

import java.util.List;

public class BetItemsActivity extends BaseActivity {

    public static String TAG = "BetItemsActivity";

    // UI
    ImageView  imageViewTodaysTipDetails;
    ImageView  imageViewTodaysTipDetails_back;
    LinearLayout llTodaysTipsView;
    TextView   todaysTipsView;
    TextView   todaysTipsTitleView;
    CustomWebView todaysTipsWebView;
    LinearLayout tipsFrame;
    LinearLayout errorFrame;
    LinearLayout bannerFrame;
    LinearLayout tipsFrame_small;
    ListView contentListView;
    View todaysTipslayout;
    ImageButton refresh;
    ImageButton back;
    ImageView bannerImage;

    // Data
    ContentAdapter contentAdapter;
    List<ContentItem> contentItems;

    /**
     * Because this is static, the last loaded tip outlives this instance and is shared by every
     * instance. It is not keyed by content URL.
     */
    static String todaysTip = "";

    /**
     * This is true only from the end of the enter animation in setViews until the next scroll,
     * pause or setViews call.
     */
    private boolean bannerShowing;
    /**
     * Holds the banner last chosen by setViews; the banner click handler reads its URL.
     */
    private Banner selectedBanner;
    Boolean toggleArrowFlag = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_item_and_content_list);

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

        // Links to UI
        contentListView     = (ListView)findViewById(R.id.content_list);
        todaysTipsView      = (TextView)findViewById(R.id.infoView);
        todaysTipsTitleView = (TextView)findViewById(R.id.TextViewInfoTitle02);
        todaysTipsWebView   = (CustomWebView) findViewById(R.id.infoWebView);

        progressBar = (ProgressBar)findViewById(R.id.web_progress);
        progressBar.setVisibility(View.VISIBLE);

        contentFrame = (LinearLayout)findViewById(R.id.content_frame);

        bannerFrame = (LinearLayout)findViewById(R.id.banner_frame);
        bannerImage = (ImageView)findViewById(R.id.banner_image);

        // The banner gets the full screen width and a height taken from getBannerOptimumWidth().
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(SCREEN_WIDTH, getBannerOptimumWidth());
        bannerImage.setLayoutParams(lp);
        // The banner stays invisible until setViews finishes the enter animation.
        bannerFrame.setVisibility(View.INVISIBLE);
      
        errorFrame = (LinearLayout)findViewById(R.id.error_frame);
        errorFrame.setVisibility(View.INVISIBLE);

        tipsFrame = (LinearLayout)findViewById(R.id.info_frame);
        tipsFrame.setVisibility(View.INVISIBLE);

        tipsFrame_small = (LinearLayout)findViewById(R.id.layoutInfo);



     // Listen for clicks on the list
        AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
            // The position indexes contentItems directly, so the adapter must be built from that
            // same list, which setViews does.
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                _contentItem = contentItems.get(position);
                Intent intent = new Intent(BetItemsActivity.this, DisplayContentItemActivity.class);
                startActivity(intent);
            }
        };
        contentListView.setOnItemClickListener(listListener);
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The flag is cleared before the animation starts, so further onScroll callbacks
                // during the same scroll do not restart it. The banner is hidden at most once per
                // showing.
                if (bannerShowing) {
                    bannerShowing = false;
                    Animation animShow = AnimationUtils.loadAnimation(BetItemsActivity.this, R.anim.animation_leave);
                    animShow.setAnimationListener(new Animation.AnimationListener() {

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
        
        /** ImageView todays tip*/
        imageViewTodaysTipDetails = (ImageView)findViewById(R.id.imageViewInfoDetails);
        // Tapping the small tip strip swaps the content frame for the full tip frame; the back
        // image below swaps them back.
        tipsFrame_small.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tipsFrame.setVisibility(View.VISIBLE);
                contentFrame.setVisibility(View.INVISIBLE);

            }
        });

        imageViewTodaysTipDetails_back = (ImageView)findViewById(R.id.imageViewInfoDetailsBack);
        imageViewTodaysTipDetails_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tipsFrame.setVisibility(View.INVISIBLE);
                contentFrame.setVisibility(View.VISIBLE);

            }
        });
        
        back = (ImageButton)findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
		
		refresh = (ImageButton)findViewById(R.id.refresh_button);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	progressBar.setVisibility(View.VISIBLE);
            	// Starts a fresh fetch with the same URL and tags that onResume uses.
            	// onBettItemsLoaded then replaces the cached entry with the new list.
            	BetItemsTask betItemsTask = new BetItemsTask(BetItemsActivity.this, SELECTED_CONTENT_URL, SELECTED_HEADER_TAG, SELECTED_CONTENT_TAG);
                betItemsTask.setContentList();
            }
        });

        bannerFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedBanner != null) {
                    String action = selectedBanner.getUrl();
                    // This runs before the prefix test and before _bannersActionUrl and
                    // _bannersActionTag are read below.
                    setBannerActionType(action);
                    if (action.contains(_bannersActionPrefix)) {
                        try {
                            // A URL ending in "event=12" gives ["...event", "12"]. With no "=",
                            // index 1 does not exist, and the catch block hides the banner.
                            String[] actionValues = selectedBanner.getUrl().split("=");
                            // The parsed value is discarded; the call only serves to reject a
                            // non-numeric id by throwing into the catch block.
                            Integer.parseInt(actionValues[1]);
                            // Prefixed URLs that name neither event nor offer fall through and
                            // nothing happens.
                            if (actionValues[0].contains("event") || actionValues[0].contains("offer")) {
                                // Use the actionUrl to see if the content items are there, if not get them
                                if (_contentMap.get(_bannersActionUrl) != null) {
                                    // Find the content item in the map
                                    ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), actionValues[1]);
                                    if (contentItem != null) {
                                        _contentItem = contentItem;
                                        Intent intent = new Intent(BetItemsActivity.this, DisplayContentItemActivity.class);
                                        startActivity(intent);
                                    }
                                    else {
                                        Log.e(TAG, "Banner content item does not exist");
                                        bannerFrame.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                                else {
                                	// On a cache miss the list is fetched, and onBannerItemsLoaded
                                	// finishes the lookup using actionValues[1].
                                	ContentItemsBannerTask task = new ContentItemsBannerTask(BetItemsActivity.this, _bannersActionUrl, _bannersActionTag, actionValues[1]);
                                    task.setContentList();
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        catch (Exception e) {
                            // Any failure here, such as a missing or non-numeric id, sets the
                            // banner to GONE, so it takes no more taps until setViews runs again.
                            Log.e(TAG, "Error getting banner info: " + e.toString());
                            bannerFrame.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                    else {
                        // URLs without the prefix open in whichever app handles ACTION_VIEW for
                        // them.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(action));
                        startActivity(intent);
                    }
                }
            }
        });
    }

	@Override
	public void onBettItemsLoaded(BetTypes results) {

				

        // A null list is the failure signal. An empty list is still cached and shown as an empty
        // list.
        List<ContentItem> items = results.getBetitems();
        if (items != null) {
        	// Kept with the cached items, since setViews reads it on a later cache hit too.
        	todaysTip =  results.getTodaysTip(); 
        	contentItems=items;
			// Caching under SELECTED_CONTENT_URL lets onResume skip the fetch on later visits.
			_contentMap.put(SELECTED_CONTENT_URL, contentItems);
			errorFrame.setVisibility(View.INVISIBLE);
			setViews();
        }
        else {
        	progressBar.setVisibility(View.INVISIBLE);
        	Toast.makeText(getBaseContext(), "Error getting content" , Toast.LENGTH_SHORT).show();
            errorFrame.setVisibility(View.VISIBLE);
        } 
    }

    @Override
    public void onBannerItemsLoaded(List<ContentItem> items, String actionValue) {
        // The banner's list is only cached; contentItems stays the list on screen.
        if (items != null) {
            // The list is cached under the banner's action URL, so a later tap on the same banner
            // finds it in the click handler without fetching again.
            _contentMap.put(_bannersActionUrl, items);
            ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), actionValue);
            if (contentItem != null) {
                _contentItem = contentItem;
                Intent intent = new Intent(BetItemsActivity.this, DisplayContentItemActivity.class);
                startActivity(intent);
            }
            else {
                Log.e(TAG, "Banner content item does not exist");
                bannerFrame.setVisibility(View.GONE);
            }
            // The spinner that the click handler showed is hidden whether or not the item was
            // found.
            progressBar.setVisibility(View.INVISIBLE);
        }
        else {
            Log.e(TAG, "Banner content items null");
            bannerFrame.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setViews() {
    	contentAdapter = new ContentAdapter(this, R.layout.list_row_content, contentItems);
        contentListView.setAdapter(contentAdapter);
  
        // Only these exact tags are stripped for the plain TextView; any other markup, such as an
        // opening heading tag, stays in the text. The WebView below gets the unstripped HTML.
        String todaysTipText = todaysTip.replaceAll("<p>", "").replaceAll("</p>", "").replaceAll("</h>", "").replaceAll("</h>", "").replaceAll("</br>", "").replaceAll("</br>", "");

        todaysTipsView.setText(todaysTipText);
        todaysTipsTitleView.setText("Today's Tip");
        todaysTipsWebView.getSettings().setBuiltInZoomControls(false);
        todaysTipsWebView.loadData(escapeForLoadData(todaysTip), BaseConstants.MIME_TYPE, BaseConstants.CONTENT_TYPE);

        progressBar.setVisibility(View.INVISIBLE);

        // This is reset before a banner is chosen, so onScroll cannot hide the new banner while it
        // is still animating in.
        bannerShowing = false;
        bannerFrame.setVisibility(View.INVISIBLE);
        // With no banners the frame is set to GONE and takes no layout space.
        if (_bannersList.size() > 0) {
            // Select a random banner if more than one
            Banner banner;
            if (_bannersList.size() > 1) {
                int min = 0;
                int max = _bannersList.size() - 1;
                // Math.random() returns a value in [0, 1). With three banners max is 2, so (int)(r
                // * 3) gives 0, 1 or 2, each equally likely.
                min = min + (int)(Math.random() * ((max - min) + 1));
                banner = _bannersList.get(min);
            }
            else {
                banner = _bannersList.get(0);
            }

            selectedBanner = banner;
            imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.animation_enter);
            if (_fromSplash) {
                // When coming from the splash screen, the banner waits 1200 ms before animating
                // in.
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
                    // The banner counts as showing only once it has fully entered, and that is
                    // what arms the scroll-to-hide handler.
                    bannerFrame.setVisibility(View.VISIBLE);
                    bannerShowing = true;
                }

            });
            bannerFrame.startAnimation(animShow);
        }
        else {
            bannerFrame.setVisibility(View.GONE);
        }

        // Cleared so that only the first setViews after the splash gets the delayed entry.
        _fromSplash = false;
    }
	
    /**
     * Handles the resumption of this activity (usually on going back)
     */
    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.VISIBLE);

        // The old adapter is detached before the list is rebuilt. By the time contentItems is
        // non-null, setViews has already built contentAdapter.
        if (contentItems != null) {
            contentListView.setAdapter(null);
            contentAdapter.notifyDataSetChanged();
        }
        errorFrame.setVisibility(View.INVISIBLE);
        bannerFrame.setVisibility(View.INVISIBLE);
 
        // A cache hit binds the list immediately; a miss starts BetItemsTask, and
        // onBettItemsLoaded binds it later.
        if (_contentMap.get(SELECTED_CONTENT_URL) != null) {
        	contentItems = _contentMap.get(SELECTED_CONTENT_URL);
        	setViews();

        }
        else {
        	BetItemsTask betItemsTask = new BetItemsTask(BetItemsActivity.this, SELECTED_CONTENT_URL, SELECTED_HEADER_TAG, SELECTED_CONTENT_TAG);
            betItemsTask.setContentList();

        } 
        
        // The back button is removed only for the homepage tag; every other tag shows it.
        if (BaseConstants.TAG_HOMEPAGE.equals(SELECTED_CONTENT_TAG)) {
            back.setVisibility(View.GONE);
        }
        else {
            back.setVisibility(View.VISIBLE);
        }

        // This is tracked on every resume, so returning from an item view records another page
        // view. The tag is appended with no separator.
        track(TrackingEvent.EVENT_VIEW_BET_ITEMS+SELECTED_CONTENT_TAG);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Hidden on pause; onResume and setViews keep it hidden until a new enter animation
        // finishes.
        bannerFrame.setVisibility(View.INVISIBLE);

    }
	
	
}
