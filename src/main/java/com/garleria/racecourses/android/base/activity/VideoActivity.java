package com.garleria.racecourses.android.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.adapter.FacebookAlbumsAdapter;
import com.garleria.racecourses.android.base.adapter.VideoListAdapter;
import com.garleria.racecourses.android.base.object.FacebookAlbum;
import com.garleria.racecourses.android.base.object.KeywordItem;
import com.garleria.racecourses.android.base.object.YouTubeVideo;
import com.garleria.racecourses.android.base.service.ServiceRequest;
import com.garleria.racecourses.android.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lists the YouTube videos of one channel, or Facebook albums when the channel URL is "GALLERY".
 * The current channel is chosen by relativeItem, which indexes _videoChannelTitles,
 * _videoChannelUrls and _videoChannelFiltered in parallel.
 */
public class VideoActivity extends BaseActivity {
	
	public static String TAG = "VideoActivity";
	
	ListView videoListView;
	
	VideoListAdapter videoAdapter;
	FacebookAlbumsAdapter galleryAdapter;
	
	List<YouTubeVideo> videoList;
	
	GetVideoListTask videoListTask;
	GetKeywordsListTask keywordListTask;
	List<KeywordItem> keywordsList;
	
	TextView videoInfo;
	
	ImageButton prevButton;
	ImageButton nextButton;
	ImageButton back;
	
	// Index of the currently displayed video channel
	static int relativeItem = 0;
	
	// Flag to denote if the Facebook album list is being displayed
	static boolean galleryDisplayed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);	
		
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
		
		progressBar = (ProgressBar)findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE);
		
		// Add view references
		mainFrame = (FrameLayout)findViewById(R.id.main_frame);
		contentFrame = (LinearLayout)findViewById(R.id.content_frame);
		videoListView = (ListView)findViewById(R.id.video_list);
		
		// Click listener
		AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same ListView holds either videos or albums, so galleryDisplayed decides
				// which list the clicked position indexes.
				if(!galleryDisplayed) {
					try {
						// Get the YouTubeVideo
						YouTubeVideo video = videoList.get(position);
						// The video id is appended to the YouTube watch URL and opened by whatever
						// app handles the browsable VIEW intent.
						Uri uri = Uri.parse("http://www.youtube.com/watch?v="+video.getId());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						try {
							// A request code of -1 asks for no result. The click is tracked only
							// when an activity was actually started.
							if(startActivityIfNeeded(intent, -1)) {
								Log.i(TAG,"Video Intent started successfully");
								try {
									track("/VideoItem/"+video.getId());
								} catch (Exception e) {
									Log.e(TAG,e.getMessage());
								}
							}
						} catch(ActivityNotFoundException anf) {
							Log.i(TAG,"Video Intent failed: "+anf.toString());
						}
					} catch (Exception e) {
						Log.e(TAG, "Error getting video content: "+e.toString());
					}
				} else {
					try {
						FacebookAlbum album = _facebookAlbumsList.get(position);
						_facebookGalleryName = album.getName();
						_facebookGalleryUrl = BaseConstants.FACEBOOK_PHOTO_JSON_URL.replace("#ID#", album.getId());
						Intent i = new Intent(VideoActivity.this, GalleryActivity.class);
						VideoActivity.this.startActivity(i);
						track("/FacebookGallery/"+album.getId());
					} catch (Exception e) {
						Log.e(TAG, "Error getting album content: "+e.toString());
					}
				}
			}
		};
		videoListView.setOnItemClickListener(listListener);
		videoInfo = (TextView)findViewById(R.id.video_info);
		// relativeItem is static, so reopening the screen shows the last channel viewed.
		videoInfo.setText(_videoChannelTitles.get(relativeItem));
		prevButton = (ImageButton)findViewById(R.id.prev_item);
		nextButton = (ImageButton)findViewById(R.id.next_item);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				relativeItem--;

				// prevButton handling - Will disable button when 0 reached.
				if (relativeItem == 0) {
					prevButton.setEnabled(false);
				}
				// nextButton handling - Will enable button if it was disabled
				if (relativeItem < 0 && nextButton.isEnabled() == false) {
					nextButton.setEnabled(true);
				}
				videoInfo.setText(_videoChannelTitles.get(relativeItem));
				loadContent();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				relativeItem++;
				// prevButton handling - Will enable button if it was disabled
				if (relativeItem > _videoChannelCount && prevButton.isEnabled() == false) {
					prevButton.setEnabled(true);
				}
				// nextButton handling - Will disable button when 0 is reached.
				if (relativeItem == 0) {
					nextButton.setEnabled(false);
				}
				videoInfo.setText(_videoChannelTitles.get(relativeItem));
				loadContent();
			}
		});

		back =(ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}});
		track("/Videos");
	};
	
	void disableButtons(){
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
	}
	
	/**
	 * Clamps navigation to channels 0.._videoChannelCount-1. For example, with 3 channels, index 0
	 * disables previous and index 2 disables next.
	 */
	void updateButtonStatus() {

		if (_videoChannelCount <= 1) {
			disableButtons();
			return;
		}
		if(relativeItem <= 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
		}
		else if(relativeItem >= _videoChannelCount-1) {
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
	}

	/*
	 * Load the current Video list IF network is available.
	 */
	private void loadVideoList() {
		if(Utils.isNetworkAvailable(this)) {
			doRequest();
		} else {
			displayNetworkErrorDialog();
			updateButtonStatus();
		}
	}
	
	/*
	 * Load the current Keyword list IF network is available
	 */
	private void loadKeywordsList() {
		if(Utils.isNetworkAvailable(this)) {
			doRequestLoadkeywords();
		} else {
			displayNetworkErrorDialog();
			updateButtonStatus();
		}
	}
	/*
	 * Make the request to the service to collect the Videos object.
	 */
	public void doRequest() {
		// Reset the views
		resetViews();		
		// Start timer
		// The last request's timer is stopped first, so its watchdog cannot cancel this task.
		if (networkTimer != null) {
			networkTimer.cancel();
		}
		networkTimer = new Timer();
		// If the video task is still running after 40 s, it is cancelled and the retry message is sent.
		// This is the same pattern as in the other request methods.
		networkTimer.schedule(new TimerTask() {
			@Override
		    public void run() {
				try {					
					// If the Async task is canceled, send message to open the notification dialog - Only if the task was actually cancelled.
					if(videoListTask.cancel(true)) {
						Log.i(TAG,"Cancelled Task and Getting Dialog");
						_handler.sendMessage(_handler.obtainMessage(RETRY_NETWORK_MESSAGE));
					}
				}catch(Exception e) {
					Log.e(TAG,"Could not kill Task or ProgressDialog: "+e.toString());
				}
				
		    }
		}, BaseConstants.NETWORK_TIMEOUT_MILLIS);
		/* 
		 *  Now determine if the item is a Facebook Gallery or a list of YouTube Videos.
		 *  If its a gallery, call separate function, if not, start task to collect list of YouTubeVideo objects.
		 */
		if (_videoChannelUrls.get(relativeItem) != null && _videoChannelUrls.get(relativeItem).equals("GALLERY")) {
			// A gallery uses the album list that is already held in _facebookAlbumsList, so no
			// task is started for it, and the timer has nothing to stop.
			loadGallery();
			networkTimer.cancel();
			// The flag is set only after the gallery adapter is installed, so clicks index the
			// album list.
			galleryDisplayed = true;
		} else {
			videoListTask = new GetVideoListTask();
			videoListTask.execute();
			galleryDisplayed = false;
		}
		
	}
	/*
	 * Collect the Keyword list of KeywordItem objects.
	 */
	public void doRequestLoadkeywords() {
		// Reset the views
		resetViews();		
		// Start timer
		// The last request's timer is stopped first, so its watchdog cannot cancel this task.
		if (networkTimer != null) {
			networkTimer.cancel();
		}
		networkTimer = new Timer();
		networkTimer.schedule(new TimerTask() {
			@Override
		    public void run() {
				try {					
					// If the Async task is canceled, send message to open the notification dialog - Only if the task was actually cancelled.
					if(keywordListTask.cancel(true)) {
						Log.i(TAG,"Cancelled Task and Getting Dialog");
						_handler.sendMessage(_handler.obtainMessage(RETRY_NETWORK_MESSAGE));
					}
				}catch(Exception e) {
					Log.e(TAG,"Could not kill Task or ProgressDialog: "+e.toString());
				}
				
		    }
		}, BaseConstants.NETWORK_TIMEOUT_MILLIS);
		keywordListTask = new GetKeywordsListTask();
		keywordListTask.execute();
	}
	/*
	 * Load the Videos list to the GUI
	 */
	private void loadVideos() {
		// The list shown is the cached list object itself, so the keyword filter below changes the
		// cache in place. Filtering it again leaves it unchanged.
		videoList = _videoChannelUrlMap.get(_videoChannelUrls.get(relativeItem));
		
		// Filter the video list for certain keywords if required
		if (_videoChannelFiltered.get(relativeItem) && _keywordsList != null) {
		
			// Items are removed through the iterator so the list can be changed while it is
			// walked. One matching keyword is enough to drop an item, hence the break.
			Iterator<YouTubeVideo> it = videoList.iterator();
			while (it.hasNext()) {
				YouTubeVideo vi = it.next();
				for(int i=0;i<_keywordsList.size();i++) {
					if(vi.getTitle().contains(_keywordsList.get(i).getKeyword())) {
						// Remove it
						it.remove();
						break;
					}
				}
			}
		}			
		// Set the adapter
		videoAdapter = new VideoListAdapter(this, R.layout.list_row_video, videoList);
		videoListView.setAdapter(videoAdapter);
		// Turn loader off
		progressBar.setVisibility(View.INVISIBLE);
		updateButtonStatus();
		// Clear up
		clearUp();
	}
	
	/*
	 * Display the Facebook Gallery albums list
	 */
	private void loadGallery() {
		// Filter the album list for certain keywords if required
		if (_videoChannelFiltered.get(relativeItem) && _keywordsList != null) {
			// Albums are removed from the shared _facebookAlbumsList itself, so the removals
			// remain for later displays.
			Iterator<FacebookAlbum> it = _facebookAlbumsList.iterator();
			while (it.hasNext()) {
				FacebookAlbum vi = it.next();
				for(int i=0;i<_keywordsList.size();i++) {
					if(vi.getName().contains(_keywordsList.get(i).getKeyword())) {
						// Remove it
						it.remove();
						break;
					}
				}
			}
		}			
		// Set the adapter
		galleryAdapter = new FacebookAlbumsAdapter(this, R.layout.list_row_facebook_album, _facebookAlbumsList);
		videoListView.setAdapter(galleryAdapter);
		// Turn loader off
		progressBar.setVisibility(View.INVISIBLE);
		updateButtonStatus();
		// Clear up
		clearUp();
	}
	/*
	 * Resume the activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
		updateButtonStatus();
		loadContent();
	}
	
	/*
	 * Load the videos of the current channel from the cache or from the service
	 */
	private void loadContent() {
		// Buttons stay disabled while loading so the index cannot change mid-request. loadVideos
		// and loadGallery re-enable them through updateButtonStatus, as does a failed request.
		disableButtons();

		progressBar.setVisibility(View.VISIBLE);
		galleryDisplayed = false;
		// Videos are cached per channel URL, so a channel that was already fetched is shown
		// without a network request.
		if(_videoChannelUrlMap.get(_videoChannelUrls.get(relativeItem)) != null) {
			videoList = _videoChannelUrlMap.get(_videoChannelUrls.get(relativeItem));
			loadVideos();		
		} else {
			loadVideoList();
		}
	}
	
	
	/*
	 * Async Task to load Keyword list data using Web Service Helper.
	 */
	private class GetKeywordsListTask extends AsyncTask<String, Integer, List<KeywordItem>> {		

		// What went wrong with this task's request, kept apart from any other task's
		Exception exception = null;

		protected List<KeywordItem> doInBackground(String... url) {

			List<KeywordItem> keywordsList = null;
			try {
				keywordsList = ServiceRequest.getKeywordsRequest(_keywordsListUrl,"keyword");
			} catch (Exception e) {
				exception = e;
			}	
		    return keywordsList; 
		}

		protected void onPostExecute(List<KeywordItem> result) {
			// Cancel the timer
			try {
				networkTimer.cancel();
			} catch(Exception e) {
				Log.e(TAG,"Could not cancel network timer: "+e.toString());
			}
			// An empty keyword list is handled like a failed request. The videos are not shown and
			// processException is called.
			if (result != null && result.size() != 0) {
				keywordsList = result;
				_keywordsList = keywordsList;
				loadVideos();
				
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				updateButtonStatus();
				processException(exception);
			}
		}
	}
	
	/*
	 * Async Task to load Video list data using Web Service Helper.
	 */
	private class GetVideoListTask extends AsyncTask<String, Integer, List<YouTubeVideo>> {		

		// The channel is taken when the task is made, so its videos are cached under its own URL.
		String channelUrl = _videoChannelUrls.get(relativeItem);

		// What went wrong with this task's request, kept apart from any other task's
		Exception exception = null;

		protected List<YouTubeVideo> doInBackground(String... url) {

			List<YouTubeVideo> videoList = null;
			try {
				videoList = ServiceRequest.getVideoRequest(channelUrl);
			} catch (Exception e) {
				exception = e;
			}	
		    return videoList; 
		}

		protected void onPostExecute(List<YouTubeVideo> result) {
			// Cancel the timer
			try {
				networkTimer.cancel();
			} catch(Exception e) {
				Log.e(TAG,"Could not cancel network timer: "+e.toString());
			}
			if (result != null && result.size() != 0) {
				videoList = result;
				// The videos are cached first, then the keywords are fetched. The chain is video
				// task, then keyword task, then loadVideos, so filtering always has a keyword
				// list.
				_videoChannelUrlMap.put(channelUrl,videoList);
				loadKeywordsList();
				
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				updateButtonStatus();
				// An empty video list also ends here, with exception possibly null.
				processException(exception);
			}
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
	
}
