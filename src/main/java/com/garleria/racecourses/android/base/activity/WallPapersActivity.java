/*
 * Shows the wallpapers for the selected content URL, with a randomly chosen banner above the list.
 * onResume takes the list from the shared _wallpapersMap, or starts a WallpaperItemsTask whose
 * result comes back through onWallpaperItemsLoaded and is cached there. Both paths end in
 * setViews, which builds the adapter and animates the banner in; scrolling slides it away again,
 * with the bannerShowing flag shared between them. A banner tap either opens a content item, found
 * in _contentMap or fetched by ContentItemsBannerTask and handed to onBannerItemsLoaded, or opens
 * the banner URL in a browser.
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
import android.widget.Toast;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.WallpaperListAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.Wallpaper;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.base.task.WallpaperItemsTask;

import java.util.List;

/*************************************
 * onCreate(): 
 *  - set up components
*************************************/
public class WallPapersActivity extends BaseActivity {

    public static String TAG = "WallPapersActivity";
    ListView contentListView;
    List<Wallpaper> wallpapers;
    List<ContentItem> contentItems;
    WallpaperListAdapter contentAdapter;
    ImageButton back, refresh;
    ImageView bannerImage;
    LinearLayout	bannerFrame, errorFrame;
    /**
     * Set only in setViews; while it is still null, a tap on the banner frame does nothing.
     */
    private Banner selectedBanner;
    /**
     * True only after the enter animation has ended, so scrolling can hide the banner only once it
     * is fully shown.
     */
    private boolean bannerShowing;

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
        	
        contentListView = (ListView)this.findViewById(R.id.content_list);
        progressBar = (ProgressBar)this.findViewById(R.id.web_progress);
        progressBar.setVisibility(View.VISIBLE);  
        bannerFrame = (LinearLayout)this.findViewById(R.id.banner_frame);
        bannerImage = (ImageView)this.findViewById(R.id.banner_image);
        // The banner image is SCREEN_WIDTH wide, and its height is taken from
        // getBannerOptimumWidth().
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (SCREEN_WIDTH, getBannerOptimumWidth());
        bannerImage.setLayoutParams(lp);
        // Stays hidden until setViews animates it in.
        bannerFrame.setVisibility(View.INVISIBLE);
        errorFrame = (LinearLayout)this.findViewById(R.id.error_frame);
        errorFrame.setVisibility(View.INVISIBLE); 
     
        // Click event listener for list item
        
        AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes straight into wallpapers, the same list setViews hands
					// to the adapter, so rows and items line up. The choice is passed in the
					// inherited _WallpaperItem field, since the intent carries no extras.
					Wallpaper item = wallpapers.get(position);
					_WallpaperItem = item;
	
					Intent i = new Intent(WallPapersActivity.this, DisplayWallpaperItemActivity.class);
					startActivity(i);
			}
		};
        contentListView.setOnItemClickListener(listListener);
  
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The flag is cleared before the animation starts, so the stream of onScroll calls
				// during a fling starts the leave animation only once.
				if(bannerShowing) {
					bannerShowing = false;
					Animation animShow = AnimationUtils.loadAnimation(WallPapersActivity.this, R.anim.animation_leave);
					animShow.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Without this, the frame would be drawn again in place once the
							// animation ends.
							bannerFrame.setVisibility(View.INVISIBLE);
						}
					});
					bannerFrame.startAnimation(animShow);
				}
			}
		});
     
        // Back button
        back = (ImageButton)this.findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        
        // Refresh button
        refresh = (ImageButton)this.findViewById(R.id.refresh_button);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Refetches even when the list is cached. The result goes through
            	// onWallpaperItemsLoaded, which overwrites the map entry.
            	progressBar.setVisibility(View.VISIBLE); 
            	WallpaperItemsTask contentTask = new WallpaperItemsTask(WallPapersActivity.this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG, CONTENT_TAG_SECONDARY_WALLPAPERS);
            	contentTask.setContentList();
            }
        });
        
        bannerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(selectedBanner == null) {
            		return;
            	}
            	// setBannerActionType runs before the inherited _bannersActionPrefix,
            	// _bannersActionUrl and _bannersActionTag fields are read below.
            	String action = selectedBanner.getUrl();
            	setBannerActionType(action);
            	if(action.contains(_bannersActionPrefix)) {
            		// Cool we have an existing content item to handle
            		try {
                		// For a URL such as "event=42", parts is ["event", "42"], and parseInt
                		// accepts 42. Without an "=", parts[1] throws, and a non-numeric id makes
                		// parseInt throw. Both land in the catch, which hides the banner. A first
                		// part containing neither "event" nor "offer" does nothing.
                		String[] parts = selectedBanner.getUrl().split("=");
    					Integer.parseInt(parts[1]);
    					if(parts[0].contains("event") || parts[0].contains("offer")) {
    						// A cached list for the banner's URL lets the item be looked up at
    						// once. Otherwise the task loads it and onBannerItemsLoaded finishes
    						// the job with the id from parts[1].
    						if(_contentMap.get(_bannersActionUrl) != null) {
    							ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), parts[1]);
    							if(contentItem != null) {
    								_contentItem = contentItem;
    			   	            	Intent i = new Intent(WallPapersActivity.this, DisplayContentItemActivity.class);
    			                	startActivity(i);
    							} else {
    								// Item cannot be found - possibly incorrect banner url
    								Log.e(TAG, "Banner content item does not exist");
    								bannerFrame.setVisibility(View.GONE);
    								progressBar.setVisibility(View.INVISIBLE);
    							}
    						} else {
    							// Content items needs to be loaded and reselected
    			            	ContentItemsBannerTask contentTask = new ContentItemsBannerTask(WallPapersActivity.this, _bannersActionUrl, _bannersActionTag, parts[1]);
    			            	contentTask.setContentList();
    			            	progressBar.setVisibility(View.VISIBLE);
    						}
    					}
    				} catch (Exception e) {
    					// Log the error and hide the banner
    					Log.e(TAG, "Error getting banner info: " + e.toString());
    					// GONE takes the banner out of the layout, unlike the INVISIBLE used
    					// elsewhere.
    					bannerFrame.setVisibility(View.GONE);
    					progressBar.setVisibility(View.INVISIBLE);
    				}
    				
            	} else {
            		// Cool we have an external URL to load in default browser
            		Intent i = new Intent(Intent.ACTION_VIEW);
            		i.setData(Uri.parse(action));
            		startActivity(i);
            	}
            }
        });
    }
    
    private void setViews() {
		// A new adapter is built on each call, so a refreshed or cached list replaces the old
		// rows.
		contentAdapter = new WallpaperListAdapter(this, R.layout.list_row_wallpaper, wallpapers);
		contentListView.setAdapter(contentAdapter);
    	progressBar.setVisibility(View.INVISIBLE);
    	// Reset so that scrolling cannot hide the banner before its new enter animation ends.
    	bannerShowing = false;
		bannerFrame.setVisibility(View.INVISIBLE);
		// Check if we show banners on this page
		if(_bannersList.size() > 0) {
			Banner _banner;
			// Choose a random banner if more than one
			if(_bannersList.size() > 1) {
				int min = 0, max = _bannersList.size() - 1;
				// For three banners, max is 2, and Math.random() times 3 falls in [0, 3). The cast
				// then gives 0, 1 or 2, each equally likely.
				int rand = min + (int) (Math.random() * ((max - min) + 1));
				_banner = _bannersList.get(rand);
			} else {
				_banner = _bannersList.get(0);
			}
			selectedBanner = _banner;
			imageLoader.DisplayImage(_banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
			// After the splash screen, the same enter animation waits 1200 ms before it starts.
			if(_fromSplash) {
				Animation animShow = AnimationUtils.loadAnimation(WallPapersActivity.this, R.anim.animation_enter);
				animShow.setStartOffset(1200);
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
				Animation animShow = AnimationUtils.loadAnimation(WallPapersActivity.this, R.anim.animation_enter);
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
			}
		} else {
			// No banner for this page
			bannerFrame.setVisibility(View.GONE);
		}
    	// Cleared so that the delay applies only on the first display after the splash screen.
    	_fromSplash = false;
    }
    
    @Override
    protected void onResume() {
		super.onResume();
        progressBar.setVisibility(View.VISIBLE);
        // A non-null wallpapers always went through setViews, so contentAdapter exists here.
        // Detaching the adapter keeps stale rows off screen while the list reloads.
        if(wallpapers != null) {
        	contentListView.setAdapter(null);
        	contentAdapter.notifyDataSetChanged();
        }
        errorFrame.setVisibility(View.INVISIBLE);
        bannerFrame.setVisibility(View.INVISIBLE);
  
        // The cache key is SELECTED_CONTENT_URL. A hit shows the list at once; a miss waits for
        // onWallpaperItemsLoaded.
        if((_wallpapersMap.get(SELECTED_CONTENT_URL)) != null) {
        	wallpapers = _wallpapersMap.get(SELECTED_CONTENT_URL);
        	setViews();
        } else {
        	// Wallpapers need to be loaded
        	WallpaperItemsTask contentTask = new WallpaperItemsTask(this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG, CONTENT_TAG_SECONDARY_WALLPAPERS);
        	contentTask.setContentList();
        }
        // The back button is hidden only when the tag is exactly "Homepage".
        if("Homepage".equals(SELECTED_CONTENT_TAG)) {
        	back.setVisibility(View.GONE);
        } else {
        	back.setVisibility(View.VISIBLE);
        }
        // A tag such as "News" is tracked as "/Content/News".
        track("/Content/" + SELECTED_CONTENT_TAG);
    }
    
    @Override
    public void onWallpaperItemsLoaded(List<Wallpaper> wallpaperItems) {
        // A null list means the load failed. The map is left untouched, so the next onResume or
        // refresh tries again.
        if(wallpaperItems != null) {
            wallpapers = wallpaperItems;
            _wallpapersMap.put(SELECTED_CONTENT_URL, wallpaperItems);
            errorFrame.setVisibility(View.INVISIBLE);
            setViews();
        } else {
        	// The progress bar is hidden here, since setViews is not called on failure.
        	progressBar.setVisibility(View.INVISIBLE);
        	Toast.makeText(getBaseContext(), "Error getting content", Toast.LENGTH_SHORT).show();
        	errorFrame.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onBannerItemsLoaded(List<ContentItem> contentItems, String linkItemId) {
        if(contentItems != null) {
            this.contentItems = contentItems;
			// Caching under _bannersActionUrl lets the next tap on the banner skip the task.
			_contentMap.put(_bannersActionUrl, contentItems);
			ContentItem contentItem = getContentItem(_contentMap.get(_bannersActionUrl), linkItemId);
			if(contentItem != null) {
				_contentItem = contentItem;
   	            Intent i = new Intent(WallPapersActivity.this, DisplayContentItemActivity.class);
   	            startActivity(i);
			} else {
				// Item cannot be found - possibly incorrect banner url
				Log.e(TAG, "Banner content item does not exist");
				bannerFrame.setVisibility(View.GONE);
			}
        	// The progress bar is hidden whether or not the item was found.
        	progressBar.setVisibility(View.INVISIBLE);
        } else {
			// Log the error and hide the banner
			Log.e(TAG, "Banner content items null");
			bannerFrame.setVisibility(View.GONE);
			progressBar.setVisibility(View.INVISIBLE);
    	}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// onResume hides the banner again and relies on setViews to animate it back in.
		bannerFrame.setVisibility(View.INVISIBLE);
	}
}
