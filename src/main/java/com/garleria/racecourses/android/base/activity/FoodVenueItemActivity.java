/*
 * Lists the food venues for the URL in the inherited SELECTED_CONTENT_URL field, with a randomly
 * picked banner above them. onResume takes the venue list from the inherited _foodVenueMap cache
 * when one is present, and otherwise starts FoodVenueItemsTask. onFoodVenueItemsLoaded caches a
 * delivered list under the same URL and calls setViews, which binds FoodVenueAdapter and animates
 * the banner in. Tapping a venue stores it in the inherited _foodVenueItem field and opens
 * DisplayFoodVenueItemActivity. Banner taps use the same event and offer lookup through
 * _contentMap and ContentItemsBannerTask, or open any other URL with an ACTION_VIEW intent.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.FoodVenueAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.FoodVenueItem;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.base.task.FoodVenueItemsTask;

import java.util.List;

/**
 * Lists the food venues for the selected content URL together with a randomly chosen banner.
 */
public class FoodVenueItemActivity extends BaseActivity {

    public static String TAG = "FoodVenueItemActivity";

    ImageButton back, refresh;
    ListView contentListView;
    ImageView bannerImage;
    LinearLayout bannerFrame;
    LinearLayout errorFrame;
    FoodVenueAdapter contentAdapter;
    /**
     * Banner picked by the last setViews. It is null until a non-empty _bannersList has been
     * shown, and the banner click listener ignores taps while it is null.
     */
    private Banner selectedBanner;
    /**
     * True only after the enter animation ends. Clearing it in onScroll and setViews limits each
     * shown banner to one leave animation.
     */
    private boolean bannerShowing;
    /**
     * Set only by onBannerItemsLoaded; the rows on screen come from foodVenues.
     */
    List<ContentItem> contentItems;
    /**
     * Rows are bound from this list, and a tapped row's position indexes it directly. It must be
     * the same list handed to FoodVenueAdapter in setViews.
     */
    List<FoodVenueItem> foodVenues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);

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
        
        contentListView = (ListView) findViewById(R.id.content_list);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        progressBar.setVisibility(View.VISIBLE);
        bannerFrame = (LinearLayout) findViewById(R.id.banner_frame);
        bannerImage = (ImageView) findViewById(R.id.banner_image);
        
        // The banner image spans the screen width, with its height from getBannerOptimumWidth().
        // The frame starts invisible until setViews animates it in.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(SCREEN_WIDTH, getBannerOptimumWidth());
        bannerImage.setLayoutParams(lp);
        bannerFrame.setVisibility(View.INVISIBLE);
        errorFrame = (LinearLayout) findViewById(R.id.error_frame);
        errorFrame.setVisibility(View.INVISIBLE);

        OnItemClickListener listListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                _foodVenueItem = new FoodVenueItem();
                // The position indexes foodVenues because setViews built the adapter from that
                // same list. The venue is passed on through the inherited _foodVenueItem field,
                // and the Intent carries no extras.
                FoodVenueItem foodVenueItem = foodVenues.get(position);

                _foodVenueItem = foodVenueItem;
                Intent intent = new Intent(FoodVenueItemActivity.this, DisplayFoodVenueItemActivity.class);
                startActivity(intent);
            };
        };

        contentListView.setOnItemClickListener(listListener);
        
        contentListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The flag is cleared before the animation starts because onScroll fires
                // repeatedly while scrolling. The frame turns invisible only at the animation's
                // end, so it stays drawn while sliding out.
                if (bannerShowing) {

                    bannerShowing = false;
                    Animation mAnimShow = AnimationUtils.loadAnimation(FoodVenueItemActivity.this, R.anim.animation_leave);
                    mAnimShow.setAnimationListener(new AnimationListener() {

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
                    bannerFrame.startAnimation(mAnimShow);
                }
            }
        });

        back = (ImageButton) findViewById(R.id.back_button);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                FoodVenueItemActivity.this.finish();
            }
        });

        refresh = (ImageButton) findViewById(R.id.refresh_button);
        refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts a new FoodVenueItemsTask even when _foodVenueMap already holds this URL.
                // A list passed to onFoodVenueItemsLoaded then replaces the cached entry.
                progressBar.setVisibility(View.VISIBLE);
                FoodVenueItemsTask contentItemsTask = new FoodVenueItemsTask(FoodVenueItemActivity.this, SELECTED_CONTENT_URL,
                        SELECTED_CONTENT_TAG);
                contentItemsTask.setContentList();
            }
        });

        bannerFrame.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (selectedBanner != null) {

                    String bannerActionUrl = selectedBanner.getUrl();

                    // The branches below read the inherited _bannersActionUrl and
                    // _bannersActionTag, so this call comes before them.
                    setBannerActionType(bannerActionUrl);

                    if (bannerActionUrl.contains(_bannersActionPrefix)) {

                        try {

                            // For a URL ending in offer=7, split[0] holds the text before the '='
                            // and split[1] is "7". A missing '=' or a non-numeric id throws into
                            // the catch below. If split[0] names neither event nor offer, the tap
                            // does nothing.
                            String[] split = selectedBanner.getUrl().split("=");
                            // throws if the id is not numeric
                            Integer.parseInt(split[1]);

                            if (split[0].contains("event") || split[0].contains("offer")) {

                                // A cached list for this action URL is searched for the id.
                                // Otherwise ContentItemsBannerTask is started with the id, and
                                // onBannerItemsLoaded does the same lookup once a list is handed
                                // to it.
                                if (_contentMap.get(_bannersActionUrl) != null) {

                                    ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), split[1]);
                                    if (contentItem != null) {

                                        // The item is passed on in the inherited _contentItem
                                        // field, not in the Intent.
                                        _contentItem = contentItem;
                                        Intent intent = new Intent(FoodVenueItemActivity.this, DisplayContentItemActivity.class);
                                        startActivity(intent);

                                    } else {

                                        // the banner content item does not
                                        // exist in the offers or events
                                        Log.e(TAG, "Banner content item does not exist");
                                        // GONE removes the frame from the layout until setViews
                                        // resets it to INVISIBLE and animates it in again.
                                        bannerFrame.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }

                                } else {

                                    // load the banner content
                                    ContentItemsBannerTask contentItemsBannerTask = new ContentItemsBannerTask(
                                            FoodVenueItemActivity.this,
                                            _bannersActionUrl,
                                            _bannersActionTag,
                                            split[1]);
                                    contentItemsBannerTask.setContentList();
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {

                            // Any failure while parsing or looking up removes the banner instead
                            // of retrying.
                            Log.e(TAG, "Error getting banner info: " + e.toString());
                            bannerFrame.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    } else {

                        // This is a proper url, so lets open in browser
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bannerActionUrl));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Binds a new FoodVenueAdapter over foodVenues, stops the spinner, then resets the banner and
     * picks it again. It runs after a cache hit in onResume and after each delivered list.
     */
    private void setViews() {

        contentAdapter = new FoodVenueAdapter(this, R.layout.list_row_content, foodVenues);
        contentListView.setAdapter(contentAdapter);

        progressBar.setVisibility(View.INVISIBLE);

        // cancel any currently animating banner
        bannerShowing = false;
        bannerFrame.setVisibility(View.INVISIBLE);

        if (_bannersList.size() > 0) {

            Banner banner = null;

            if (_bannersList.size() > 1) {

                int min = 0;
                int max = _bannersList.size() - 1;
                // Math.random() lies in [0,1), so truncating its product with the size gives 0 to
                // size-1. With 2 banners, 0.4 gives (int)0.8 = 0 and 0.6 gives (int)1.2 = 1.
                int randomNum = min + (int) (Math.random() * ((max - min) + 1));

                banner = _bannersList.get(randomNum);

            } else {

                banner = _bannersList.get(0);
            }

            selectedBanner = banner;
            imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
            Animation mAnimShow = AnimationUtils.loadAnimation(this, R.anim.animation_enter);

            if (_fromSplash) {

                // The 1200 ms delay applies only while _fromSplash is set. The flag is cleared at
                // the end of this method, so later calls animate at once.
                mAnimShow.setStartOffset(1200);
            }

            mAnimShow.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The frame becomes visible, and scroll-to-dismiss is armed, only once the
                    // enter animation has finished.
                    bannerFrame.setVisibility(View.VISIBLE);
                    bannerShowing = true;
                }
            });
            bannerFrame.startAnimation(mAnimShow);

        } else {

            // With no banners, GONE gives the list the banner's space.
            bannerFrame.setVisibility(View.GONE);
        }

        _fromSplash = false;
    }

    @Override
    protected void onResume() {

        super.onResume();

        progressBar.setVisibility(View.VISIBLE);
        // foodVenues is non-null only after a setViews call, which built contentAdapter, so the
        // notify call always has an adapter. Detaching empties the list until setViews or a later
        // load attaches a new one.
        if (foodVenues != null) {

            // clear the list
            contentListView.setAdapter(null);
            contentAdapter.notifyDataSetChanged();
        }

        errorFrame.setVisibility(View.INVISIBLE);
        bannerFrame.setVisibility(View.INVISIBLE);

        // A cache hit for the current URL renders at once. A miss leaves the spinner running until
        // onFoodVenueItemsLoaded stops it.
        if (_foodVenueMap.get(SELECTED_CONTENT_URL) != null) {

            foodVenues = _foodVenueMap.get(SELECTED_CONTENT_URL);
            setViews();

        } else {

            FoodVenueItemsTask contentItemsTask = new FoodVenueItemsTask(FoodVenueItemActivity.this, SELECTED_CONTENT_URL,
                    SELECTED_CONTENT_TAG);
            contentItemsTask.setContentList();
        }

        // The exact, case-sensitive tag "Homepage" hides the back button. Calling equals on the
        // literal means a null tag simply counts as not matching.
        if ("Homepage".equals(SELECTED_CONTENT_TAG)) {

            back.setVisibility(View.GONE);

        } else {

            back.setVisibility(View.VISIBLE);
        }

        // Tracked as "/Content/" plus the current tag, so each content tag is reported separately.
        track("/Content/" + SELECTED_CONTENT_TAG);
    }

    @Override
    public void onFoodVenueItemsLoaded(List<FoodVenueItem> foodVenues) {

        // A delivered list is cached per URL, so later resumes skip the task. A null list leaves
        // any earlier cache entry untouched, stops the spinner and shows errorFrame.
        if (foodVenues != null) {

            this.foodVenues = foodVenues;
            _foodVenueMap.put(SELECTED_CONTENT_URL, foodVenues);
            errorFrame.setVisibility(View.INVISIBLE);
            setViews();

        } else {

            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getBaseContext(), "Error getting content", Toast.LENGTH_SHORT).show();
            errorFrame.setVisibility(View.VISIBLE);
        }

        if (foodVenues != null) {

            for (int i = 0; i < foodVenues.size(); i++) {
            }
        }
    }

    @Override
    public void onBannerItemsLoaded(List<ContentItem> contentItems, String selectedItemId) {

        // The list is cached under the banner's action URL, so a later tap on a banner with the
        // same URL uses the cached branch in the click listener. It also replaces contentItems.
        if (contentItems != null) {

            this.contentItems = contentItems;
            _contentMap.put(_bannersActionUrl, contentItems);

            ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), selectedItemId);
            if (contentItem != null) {

                _contentItem = contentItem;
                Intent intent = new Intent(FoodVenueItemActivity.this, DisplayContentItemActivity.class);
                startActivity(intent);

            } else {

                // the banner content item does not exist in the offers or events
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
        
        // Hidden on pause so no stale banner shows before onResume and setViews animate one in.
        bannerFrame.setVisibility(View.INVISIBLE);
    }
}
