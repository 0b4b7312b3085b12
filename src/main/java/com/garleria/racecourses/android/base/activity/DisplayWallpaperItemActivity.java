/*
 * Shows the images of the currently selected wallpaper item in a list; tapping one downloads it,
 * saves it as a PNG in the app's external files folder and sets it as the device wallpaper.
 * onResume fills the list from _wallpapersMap when it already holds SELECTED_CONTENT_URL;
 * otherwise it starts a WallpaperItemsTask whose result returns through onWallpaperItemsLoaded.
 * Both paths end in setViews, which builds the adapter and animates in one randomly picked banner.
 * Tapping the banner either opens an external view intent or finds an event or offer content item,
 * from _contentMap or through ContentItemsBannerTask and onBannerItemsLoaded, and then opens
 * DisplayContentItemActivity. Downloads run in the inner ImageLoad task off the main thread and
 * finish on it.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.garleria.racecourses.android.base.adapter.WallpapersAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.object.Wallpaper;
import com.garleria.racecourses.android.base.object.WallpaperImage;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.garleria.racecourses.android.base.task.WallpaperItemsTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Displays the wallpapers of the selected item, tapping one sets it as wallpaper
 */
public class DisplayWallpaperItemActivity extends BaseActivity
{
    public static String TAG = "DisplayWallpaperItemActivity";
    
    WallpapersAdapter contentAdapter;
    ListView contentListView;
    ImageButton back;
    ImageButton refresh;

    LinearLayout errorFrame;

    /**
     * Set only just before setViews runs, so when it is non-null contentAdapter has also been
     * built, which onResume relies on.
     */
    List<Wallpaper> wallpapers;
    List<ContentItem> contentItems;
    
    LinearLayout bannerFrame;
    ImageView bannerImage;
    /**
     * True only from the end of the enter animation until the next scroll, so scrolling starts the
     * leave animation once and never during the enter animation.
     */
    private boolean bannerShowing;
    /**
     * Chosen in setViews; while it is null, banner taps do nothing.
     */
    private Banner selectedBanner;

    /**
     * On activity create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);

        // Set up navigation button between homepage, menu, racecard, results & news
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

        // Set up our views
        contentListView = (ListView) findViewById(R.id.content_list);
        
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        progressBar.setVisibility(View.VISIBLE);
        
        bannerFrame = (LinearLayout) findViewById(R.id.banner_frame);
        bannerImage = (ImageView) findViewById(R.id.banner_image);

        // The banner image spans the screen width, and its height is taken from
        // getBannerOptimumWidth().
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH, getBannerOptimumWidth());
        bannerImage.setLayoutParams(lp);

        // Kept hidden until setViews has picked a banner and run its enter animation.
        bannerFrame.setVisibility(View.INVISIBLE);
        
        errorFrame = (LinearLayout) findViewById(R.id.error_frame);
        errorFrame.setVisibility(View.INVISIBLE);
        
        final AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the same getWallpaperImages() list that setViews hands to
                // the adapter, so rows and images line up. No separator is inserted: a path ending
                // in "/walls/" and the name "a.jpg" give "/walls/a.jpg".
                String image_name = _WallpaperItem.getWallpaperImages().get(position).getImageName();
                String image_url = _WallpaperItem.getWallpaperPath() + image_name;
                downloadWallpaper(image_url, image_name);
            }
        };
        
        contentListView.setOnItemClickListener(listListener);
        
        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                
                if (bannerShowing)
                {
                    bannerShowing = false;
                    
                    // An animation alone does not change visibility, so the frame is made
                    // invisible in onAnimationEnd once the slide-out finishes.
                    Animation animShow = AnimationUtils.loadAnimation(DisplayWallpaperItemActivity.this, R.anim.animation_leave);
                    
                    animShow.setAnimationListener(new Animation.AnimationListener(){ 
                        public void onAnimationStart(Animation animation) {}
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                            bannerFrame.setVisibility(View.INVISIBLE);
                        }
                    });
                    
                    bannerFrame.startAnimation(animShow);
                }
            }
        });
        
        back = (ImageButton) findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        
        // Set up refresh button's onclick-listener
        refresh = (ImageButton) findViewById(R.id.refresh_button);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);
                // Always goes to the server, ignoring the cache; the result returns through
                // onWallpaperItemsLoaded, which overwrites the cached entry for
                // SELECTED_CONTENT_URL.
                WallpaperItemsTask task = new WallpaperItemsTask(DisplayWallpaperItemActivity.this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG, CONTENT_TAG_SECONDARY_WALLPAPERS);
                task.setContentList();
            }
        });
        
        bannerFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (selectedBanner != null)
                {
                    String action = selectedBanner.getUrl();
                    // Called before the prefix check and before _bannersActionUrl and
                    // _bannersActionTag are read below.
                    setBannerActionType(action);
                    
                    if (action.contains(_bannersActionPrefix))
                    {
                        try
                        {
                            // The text is split on "=": for a URL ending in "event=42", parts[0]
                            // ends in "event" and parts[1] is "42". A URL without "=" makes
                            // parts[1] throw, and a non-numeric id makes parseInt throw. Both land
                            // in the catch below, which hides the banner.
                            String[] parts = selectedBanner.getUrl().split("=");
                            int id = Integer.parseInt(parts[1]);
                            
                            // An action URL whose first part names neither an event nor an offer
                            // leaves this handler without doing anything.
                            if ((parts[0].contains("event")) || (parts[0].contains("offer")))
                            {
                                // If the content list for the action URL is already cached, the
                                // item is looked up straight away; otherwise it is fetched, and
                                // onBannerItemsLoaded continues the lookup.
                                if (_contentMap.get(_bannersActionUrl) != null)
                                {
                                    ContentItem item = getContentItem(_contentMap.get(_bannersActionUrl), parts[1]);
                                    if (item != null)
                                    {
                                        // The intent carries no extras. The chosen item travels
                                        // only through _contentItem, assigned just before the
                                        // launch.
                                        _contentItem = item;
                                        Intent i = new Intent(DisplayWallpaperItemActivity.this, DisplayContentItemActivity.class);
                                        startActivity(i);
                                    }
                                    else
                                    {
                                        Log.e(TAG, "Banner content item does not exist");
                                        bannerFrame.setVisibility(View.GONE);
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                                else
                                {
                                    // The id is passed on as the original string, parts[1], for
                                    // onBannerItemsLoaded to match.
                                    ContentItemsBannerTask task = new ContentItemsBannerTask(DisplayWallpaperItemActivity.this, _bannersActionUrl, _bannersActionTag, parts[1]);
                                    task.setContentList();
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "Error getting banner info: " + e.toString());
                            bannerFrame.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                    else
                    {
                        // Any banner URL without the action prefix is handed to the system as a
                        // plain view intent, for example a web link opening in a browser.
                        Intent i = new Intent("android.intent.action.VIEW");  
                        i.setData(Uri.parse(action));
                        startActivity(i);
                    }
                }
            }
        });
        
    }

    /**
     * Runs after wallpapers is set, either from the cache or from a successful load. It rebuilds
     * the adapter from _WallpaperItem, hides the progress bar and restarts the banner cycle.
     */
    private void setViews()
    {
        contentAdapter = new WallpapersAdapter(this, R.layout.list_row_wallpaper, _WallpaperItem.getWallpaperImages(), _WallpaperItem.getSampleImage());
        contentListView.setAdapter(contentAdapter);
        progressBar.setVisibility(View.INVISIBLE);
        
        bannerShowing = false;
        bannerFrame.setVisibility(View.INVISIBLE);
        
        if (_bannersList.size() > 0)
        {
            Banner banner;
            if(_bannersList.size() > 1)
            {
                int min = 0;
                int max = _bannersList.size() - 1;
                // This picks a uniformly random index from 0 to size-1. With 3 banners,
                // Math.random() of 0.7 gives (int)(0.7 * 3) = 2.
                int index = min + (int)(Math.random() * ((max - min) + 1));
                banner = _bannersList.get(index);
            }
            else
            {
                banner = _bannersList.get(0);
            }

            selectedBanner = banner;
            imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);
            
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.animation_enter);
            // Coming from the splash screen, the banner waits 1200 ms before sliding in.
            if (_fromSplash)
                animShow.setStartOffset(1200);
            
            animShow.setAnimationListener(new Animation.AnimationListener(){ 
                public void onAnimationStart(Animation animation) {}
                public void onAnimationRepeat(Animation animation) {}
                public void onAnimationEnd(Animation animation) {
                    // bannerShowing becomes true only here, so the scroll listener ignores scrolls
                    // that happen during the enter animation.
                    bannerFrame.setVisibility(View.VISIBLE);
                    bannerShowing = true;
                }
            });
            
            bannerFrame.startAnimation(animShow);
        }
        else
        {
            // GONE rather than INVISIBLE, so an empty banner list frees the frame's layout space.
            bannerFrame.setVisibility(View.GONE);
        }
        
        // Cleared so that later setViews calls, after a refresh or resume, animate without the
        // splash delay.
        _fromSplash = false;
    }
    
    /**
     * On activity resume
     * Populates the content
     * Uses cached content if available, otherwise queries the server
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        progressBar.setVisibility(View.VISIBLE);
        
        // Detaches the old adapter before reloading so the list is empty while the progress bar
        // shows.
        if (wallpapers != null)
        {
            contentListView.setAdapter(null);
            contentAdapter.notifyDataSetChanged();
        }
        
        errorFrame.setVisibility(View.INVISIBLE);
        bannerFrame.setVisibility(View.INVISIBLE);
        
        // The cache is keyed by content URL, so returning to the same item skips the network.
        if (_wallpapersMap.get(SELECTED_CONTENT_URL) != null)
        {
            // Retrieve from cache

            wallpapers = _wallpapersMap.get(SELECTED_CONTENT_URL);
            setViews();
        }
        else
        {
            // Get content from server
            
            WallpaperItemsTask task = new WallpaperItemsTask(this, SELECTED_CONTENT_URL, SELECTED_CONTENT_TAG, CONTENT_TAG_SECONDARY_WALLPAPERS);
            task.setContentList();
        }
        
        // Content opened as the homepage has nowhere to go back to, so the back button is removed.
        if ("Homepage".equals(SELECTED_CONTENT_TAG))
        {
            back.setVisibility(View.GONE);
        }
        else
        {
            back.setVisibility(View.VISIBLE);
        }
        
        // The tracked path is "/Content/" followed by the tag, for example "/Content/Homepage".
        track("/Content/" + SELECTED_CONTENT_TAG);
    }

    /**
     * On content loaded
     * Populate the list, this is called from WallpaperItemsTask
     */
    @Override
    public void onWallpaperItemsLoaded(List<Wallpaper> items)
    {
        // A null list means the load failed. Nothing is cached then, so the next resume or refresh
        // tries the server again.
        if (items != null)
        {
            wallpapers = items;
            // Successful results are cached under the URL being shown, which is what onResume
            // checks first.
            _wallpapersMap.put(SELECTED_CONTENT_URL, items);
            errorFrame.setVisibility(View.INVISIBLE);

            setViews();
        }
        else
        {
            // No content found
            progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(getBaseContext(), "Error getting content", Toast.LENGTH_SHORT).show();
            errorFrame.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Continues a banner tap whose content list was not cached. The id is the string taken from
     * the banner URL.
     */
    @Override
    public void onBannerItemsLoaded(List<ContentItem> items, String id)
    {
        if (items != null)
        {
            contentItems = items;
            _contentMap.put(_bannersActionUrl, items);
            
            // The lookup reads the list back from _contentMap just after storing it, under the
            // same _bannersActionUrl key.
            ContentItem item = getContentItem(_contentMap.get(_bannersActionUrl), id);
            if (item != null)
            {
                _contentItem = item;
                Intent i = new Intent(this, DisplayContentItemActivity.class);
                startActivity(i);
            }
            else
            {
                Log.e(TAG, "Banner content item does not exist");
                bannerFrame.setVisibility(View.GONE);
            }
            
            // The progress bar shown by the banner tap is hidden whether or not the item was
            // found.
            progressBar.setVisibility(View.INVISIBLE);
        }
        else
        {
            Log.e(TAG, "Banner content items null");
            bannerFrame.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Hides the banner while the activity is paused; onResume and setViews decide again
        // whether it returns.
        bannerFrame.setVisibility(View.INVISIBLE);
    }
    
    /**
     * The image name travels with the URL so the saved file can be named after it.
     */
    private void downloadWallpaper(String image_url, String image_name) {
        Log.d("D1", "DisplayWallpaperItemActivity:downloadWallpaper: " + image_url);
        Bitmap bm = null;
        ImageLoad downloader = new ImageLoad(bm);
        downloader.execute(image_url, image_name);
    }
    
    /**
     * Downloads one image off the main thread and then, on the main thread, saves it to disk and
     * applies it as the wallpaper.
     */
    public class ImageLoad extends AsyncTask<String, Void, Bitmap> {
        
        private final WeakReference<Bitmap> bitmapReference;
        private String url;
        private String name;
    
        public ImageLoad(Bitmap bm) {
            bitmapReference = new WeakReference<Bitmap>(bm);
        }
        @Override
        protected Bitmap doInBackground(String... params) {
    
            Bitmap bm = null;
    
            // The caller passes the URL first and the image name second, matching the execute call
            // in downloadWallpaper.
            url = params[0];
            name = params[1];
    
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution, without downscaling.
            options.inSampleSize = 1;
            InputStream in;
            try {
                in = new URL(url).openConnection().getInputStream();
                // decodeStream returns null when the bytes cannot be decoded, which is treated the
                // same as a failed download.
                bm = BitmapFactory.decodeStream(in, null, options);
    
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    
            // Null on any URL, network or decode failure; SetBackground then returns without
            // saving or setting anything.
            return bm;
        }
    
        @Override
        protected void onPostExecute(Bitmap result) {
    
            // onPostExecute runs on the main thread, so the toast and wallpaper call inside
            // SetBackground happen there.
            if (bitmapReference != null) {
                Bitmap bitmap = bitmapReference.get();
                SetBackground(result, name);
            }
        }
    
        @Override
        protected void onPreExecute() {
    
            if (bitmapReference != null) {
                Bitmap bitmap = bitmapReference.get();
    
            }
        }
        
        /**
         * The file is written first and the wallpaper set afterwards. An IOException from either
         * step is printed, and the success toast is skipped.
         */
        private void SetBackground(Bitmap bitmap, String image_name) {
            // Download failed, nothing to save or set
            if (bitmap == null)
                return;

            try
            {
                File folder = getExternalFilesDir(null);
                // The file is named after the server's image name with ".png" added, so "a.jpg"
                // becomes "a.jpg.png" in the app's external files folder.
                File file = new File(folder, image_name + ".png");
                // This check guards against an image name such as "../x", which would otherwise
                // write outside the app's folder.
                if (!isInsideFolder(folder, file))
                {
                    Log.e(TAG, "Invalid wallpaper image name: " + image_name);
                    return;
                }
                FileOutputStream out = new FileOutputStream(file);
                // For PNG, the quality value is ignored because the format is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                    
                Context context = getBaseContext();
                context.setWallpaper(bitmap);
                Toast.makeText(getApplicationContext(), "Wallpaper has been set", Toast.LENGTH_SHORT).show();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Compares canonical paths, so "." and ".." parts and symbolic links are resolved before
         * the check is made.
         */
        private boolean isInsideFolder(File folder, File file) throws IOException {
            String folderPath = folder.getCanonicalPath();
            // The trailing separator keeps a sibling folder sharing the prefix from passing. With
            // "/data/files/" as the folder, "/data/files2/a.png" fails, but "/data/files/a.png"
            // passes.
            if (!folderPath.endsWith(File.separator))
                folderPath = folderPath + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        }
    }
}
