/*
 * Shows a fixed two-entry menu with a randomly picked banner, and sends taps either into content
 * screens or to the banner's target. onCreate wires the views and listeners once. onResume calls
 * setViews, which rebuilds the list and animates a banner in, and scrolling the list animates it
 * out again. Choosing a menu entry stores the content tag and URL in inherited fields before
 * starting ContentItemActivity, and the refresh button passes those same fields to
 * ContentItemsTask. A banner tap opens an event or offer item from the inherited _contentMap
 * cache, starts ContentItemsBannerTask when nothing is cached, or opens any other URL with an
 * ACTION_VIEW intent.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.ContentAdapter;
import com.garleria.racecourses.android.base.adapter.SimpleListAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.base.task.ContentItemsTask;

import java.util.List;

/**
 * Shows the "Food and Drinks" / "Information" menu list together with a randomly chosen banner.
 */
public class FoodInfoActivity extends BaseActivity {

    public static String TAG = "FoodInfoActivity";

    ImageButton back, refresh;
    ListView contentListView;
    ImageView bannerImage;
    LinearLayout bannerFrame;
    LinearLayout errorFrame;
    ContentAdapter contentAdapter;
    List<ContentItem> contentItems;
    /**
     * Banner picked by the last setViews. It stays null until a non-empty _bannersList has been
     * shown, and the banner click listener does nothing while it is null.
     */
    private Banner selectedBanner;
    /**
     * True only after the enter animation has finished. onScroll and setViews clear it, so at most
     * one leave animation runs for each banner shown.
     */
    private boolean bannerShowing;

    /**
     * Labels passed to SimpleListAdapter. Their order fixes what positions 0 and 1 mean in the
     * click listener, and listImageResources must keep the same order and length.
     */
    private final String[] listItems = { "Food and Drinks", "Information" };
    private final Integer[] listImageResources = { R.drawable.food_and_drink, R.drawable.information };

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

        // The banner image gets the full screen width and a height from getBannerOptimumWidth().
        // The frame starts invisible until setViews animates it in.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(SCREEN_WIDTH, getBannerOptimumWidth());
        bannerImage.setLayoutParams(lp);
        bannerFrame.setVisibility(View.INVISIBLE);

        errorFrame = (LinearLayout) findViewById(R.id.error_frame);
        errorFrame.setVisibility(View.INVISIBLE);

        OnItemClickListener listListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("D1", "OnItemClickListener arg2 = " + position);
                
                // Positions follow listItems: 0 is the first label and 1 the second, and any other
                // position is ignored. The Intent carries no extras; the choice is left in the
                // inherited SELECTED_CONTENT_TAG and SELECTED_CONTENT_URL fields, which the
                // refresh button and onResume also read.
                if (position == 0) {
                    
                    Intent intent = new Intent(getBaseContext(), ContentItemActivity.class);
                    SELECTED_CONTENT_TAG = CONTENT_TAG_FOODS;
                    SELECTED_CONTENT_URL = CONTENT_URL_FOODS;
                    // REORDER_TO_FRONT brings an already running ContentItemActivity forward
                    // instead of stacking a new instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                } else if (position == 1) {

                    Intent intent = new Intent(getBaseContext(), ContentItemActivity.class);
                    SELECTED_CONTENT_TAG = CONTENT_TAG_INFOS;
                    SELECTED_CONTENT_URL = CONTENT_URL_INFOS;
                    intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            };
        };

        contentListView.setOnItemClickListener(listListener);
        contentListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Any scroll callback while the banner is fully shown starts one leave animation.
                // The flag is cleared first because onScroll fires repeatedly during a scroll. The
                // frame becomes invisible only when the animation ends, so it stays drawn while it
                // slides out.
                if (bannerShowing) {

                    bannerShowing = false;
                    Animation mAnimShow = AnimationUtils.loadAnimation(FoodInfoActivity.this, R.anim.animation_leave);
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

                FoodInfoActivity.this.finish();
            }
        });

        refresh = (ImageButton) findViewById(R.id.refresh_button);
        refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reloads with whatever tag and URL the inherited fields hold now. The menu itself
                // always comes from listItems. A list passed to onContentItemsLoaded is stored and
                // setViews reruns, while null shows errorFrame.
                progressBar.setVisibility(View.VISIBLE);
                ContentItemsTask contentItemsTask = new ContentItemsTask(FoodInfoActivity.this, SELECTED_CONTENT_URL,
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
                    // _bannersActionTag, so this call runs before them.
                    setBannerActionType(bannerActionUrl);

                    if (bannerActionUrl.contains(_bannersActionPrefix)) {

                        try {

                            // For a URL ending in event=42, split[0] holds the text before the '='
                            // and split[1] is "42". A URL without '=' makes split[1] throw, and a
                            // non-numeric id makes parseInt throw; both land in the catch below.
                            // When split[0] contains neither event nor offer, the tap does
                            // nothing.
                            String[] split = selectedBanner.getUrl().split("=");
                            // throws if the id is not numeric
                            Integer.parseInt(split[1]);

                            if (split[0].contains("event") || split[0].contains("offer")) {

                                // A cached list for this action URL is searched for the id. When
                                // none is cached yet, ContentItemsBannerTask is started with the
                                // id. onBannerItemsLoaded repeats the same lookup once a list is
                                // handed to it.
                                if (_contentMap.get(_bannersActionUrl) != null) {

                                    ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), split[1]);
                                    if (contentItem != null) {

                                        // The chosen item is handed over in the inherited
                                        // _contentItem field, not in the Intent.
                                        _contentItem = contentItem;
                                        Intent intent = new Intent(FoodInfoActivity.this, DisplayContentItemActivity.class);
                                        startActivity(intent);

                                    } else {

                                        // the banner content item does not exist in the offers or events
                                        Log.e(TAG, "Banner content item does not exist");
                                        // GONE removes the frame from the layout. The next
                                        // setViews sets it back to INVISIBLE and then animates it
                                        // in.
                                        bannerFrame.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }

                                } else {

                                    // load the banner content
                                    ContentItemsBannerTask contentItemsBannerTask = new ContentItemsBannerTask(
                                            FoodInfoActivity.this,
                                            _bannersActionUrl,
                                            _bannersActionTag,
                                            split[1]);
                                    contentItemsBannerTask.setContentList();
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {

                            // Catches any failure in parsing or lookup, such as a missing '=' or a
                            // non-numeric id, and removes the banner instead of retrying.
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
     * Rebuilds the menu, stops the spinner and shows a banner picked at random from the inherited
     * _bannersList. It runs on every resume and after content loads, so it first resets the banner
     * state and then starts a fresh enter animation.
     */
    private void setViews() {

        displayListItems();

        progressBar.setVisibility(View.INVISIBLE);

        // cancel any currently animating banner
        bannerShowing = false;
        bannerFrame.setVisibility(View.INVISIBLE);

        if (_bannersList.size() > 0) {

            Banner banner = null;

            if (_bannersList.size() > 1) {

                int min = 0;
                int max = _bannersList.size() - 1;
                // Math.random() lies in [0,1), so multiplying by the size and truncating gives an
                // index from 0 to size-1. With 3 banners, 0.7 gives (int)2.1 = 2 and 0.99 gives
                // (int)2.97 = 2, never 3.
                int randomNum = min + (int) (Math.random() * ((max - min) + 1));

                banner = _bannersList.get(randomNum);

            } else {

                banner = _bannersList.get(0);
            }

            selectedBanner = banner;
            imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);

            Animation mAnimShow = AnimationUtils.loadAnimation(this, R.anim.animation_enter);

            // The 1200 ms start offset applies only while _fromSplash is set. The flag is cleared
            // at the end of this method, so later calls animate at once.
            if (_fromSplash) {

                mAnimShow.setStartOffset(1200);
            }

            mAnimShow.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                // The frame is made visible and scroll-to-dismiss is armed only once the enter
                // animation has finished.
                @Override
                public void onAnimationEnd(Animation animation) {

                    bannerFrame.setVisibility(View.VISIBLE);
                    bannerShowing = true;
                }
            });
            bannerFrame.startAnimation(mAnimShow);

        } else {

            // With no banners, GONE frees the banner's space in the layout.
            bannerFrame.setVisibility(View.GONE);
        }

        _fromSplash = false;
    }

    /**
     * The list always shows the two fixed listItems entries with their icons. contentAdapter is
     * built from contentItems, which may still be null here, so that onResume has an adapter to
     * notify.
     */
    protected void displayListItems() {

        contentAdapter = new ContentAdapter(this, R.layout.list_row_content, contentItems);
        ArrayAdapter<String> adapter = new SimpleListAdapter(this, listItems, listImageResources);
        contentListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {

        super.onResume();

        progressBar.setVisibility(View.VISIBLE);
        // contentItems is non-null only after onContentItemsLoaded stored a list and ran setViews,
        // which built contentAdapter, so the notify call always has an adapter. Detaching the
        // adapter empties the list until setViews attaches a new one below.
        if (contentItems != null) {

            // clear the list
            contentListView.setAdapter(null);
            contentAdapter.notifyDataSetChanged();
        }

        errorFrame.setVisibility(View.INVISIBLE);
        bannerFrame.setVisibility(View.INVISIBLE);
        // No load starts here: the menu is fixed, so setViews redraws it at once and picks a new
        // banner on every resume.
        setViews();

        track("/Content/" + SELECTED_CONTENT_TAG);
    }

    @Override
    public void onContentItemsLoaded(List<ContentItem> contentItems) {

        // A null list means the load failed. The spinner stops, a short toast appears, and
        // errorFrame stays visible until the next onResume hides it.
        if (contentItems != null) {

            this.contentItems = contentItems;
            setViews();

        } else {

            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getBaseContext(), "Error getting content", Toast.LENGTH_SHORT).show();
            errorFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerItemsLoaded(List<ContentItem> contentItems, String selectedItemId) {

        // The list is cached in _contentMap under the banner's action URL, so the next tap on a
        // banner with that URL takes the cached branch in the click listener instead of loading
        // again. It also replaces contentItems.
        if (contentItems != null) {

            this.contentItems = contentItems;
            _contentMap.put(_bannersActionUrl, contentItems);

            ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), selectedItemId);
            if (contentItem != null) {

                _contentItem = contentItem;
                Intent intent = new Intent(FoodInfoActivity.this, DisplayContentItemActivity.class);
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
