package com.garleria.racecourses.android.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.garleria.racecourses.android.base.adapter.CompetitionGamesArrayAdapter;
import com.garleria.racecourses.android.base.adapter.ContentAdapter;
import com.garleria.racecourses.android.base.object.Banner;
import com.garleria.racecourses.android.base.object.ContentItem;
import com.garleria.racecourses.android.base.task.ContentItemsBannerTask;
import com.dorbetro.android.connector.Game;
import com.dorbetro.android.connector.ServiceTask;
import com.dorbetro.android.connector.ServiceTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the games returned by Game.getUserCreated and shows one banner picked at random from
 * _bannersList. The first fetch starts from onResume through setViews, not from onCreate.
 */
public class CompetitionGamesListActivity extends BaseActivity {

	public static String TAG = "CompetitionGamesListActivity";
	/**
	 * While true, setViews does not fetch again. It is reset after an empty or null result and
	 * whenever onResume finds contentItems set.
	 */
	private boolean _gamesLoaded = false;

	/**
	 * Interface to the ListView of content.
	 */
	ListView contentListView;

	/**
	 * All of the content items for the selected content tag.
	 */
	List<ContentItem> contentItems;
	/**
	 * Parallel lists: index i in each belongs to games[i]. They are recreated by every
	 * getUserGames call before the fetch.
	 */
	private List<String> gamesDescriptionList;
	private List<String> gamesLargeImageList;
	private List<String> gamesSmallImageList;
	/**
	 * Adapter for the ListView.
	 */
	ContentAdapter contentAdapter;

	// back button.
	ImageButton back;
	/**
	 * Frame for banner components.
	 */
	LinearLayout bannerFrame;

	/**
	 * An ImageView holder for the banner image.
	 */
	ImageView bannerImage;

	/**
	 * Determines whether or not the banner is showing.
	 */
	private boolean bannerShowing;

	/**
	 * Error frame to display when there is an issue loading content.
	 */
	LinearLayout errorFrame;

	/**
	 * Refresh the list of content.
	 */
	ImageButton refresh;

	/**
	 * Selected banner.
	 */
	private Banner selectedBanner;

	/**
	 * Games retrieved for the user.
	 */
	private Game[] games;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_list);

		// Home button.
		homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);

		// Menu button.
		menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);

		// Racecard button.
		racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);

		// Results button.
		resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);

		// News button.
		newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);

		// Content list.
		contentListView = (ListView) findViewById(R.id.content_list);

		// Progress bar.
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE);

		// Banner frame.
		bannerFrame = (LinearLayout) findViewById(R.id.banner_frame);
		bannerImage = (ImageView) findViewById(R.id.banner_image);

		// Ensure banner adapts to screen width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SCREEN_WIDTH, getBannerOptimumWidth());
		bannerImage.setLayoutParams(lp);
		// INVISIBLE keeps the banner space until setViews decides. It sets GONE when there are no
		// banners.
		bannerFrame.setVisibility(View.INVISIBLE);

		// Error frame.
		errorFrame = (LinearLayout) findViewById(R.id.error_frame);
		errorFrame.setVisibility(View.INVISIBLE);

		// Set content list listeners.
		OnItemClickListener listListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Log.d("D1","OnItemClickListener arg2 = " + position);
				Intent intent = new Intent(CompetitionGamesListActivity.this,
						CompetitionGameActivity.class);
				// The position matches the games index because displayGames adds one row per game
				// in array order.
				intent.putExtra("GAME_ID", games[position].getGameId());
				startActivity(intent);
			}

		};

		contentListView.setOnItemClickListener(listListener);
		contentListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// bannerShowing turns true only when the enter animation ends. Scrolling during
				// that animation therefore does not start the leave animation.
				if (bannerShowing) {

					// Cleared before animating, so further onScroll calls do not restart the leave
					// animation.
					bannerShowing = false;

					// Animate out the banner.
					Animation animShow = AnimationUtils.loadAnimation(CompetitionGamesListActivity.this, R.anim.animation_leave);
					animShow.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {}

						@Override
						public void onAnimationRepeat(Animation animation) {}

						@Override
						public void onAnimationEnd(Animation animation) {

							bannerFrame.setVisibility(View.INVISIBLE);

						}

					});
					bannerFrame.startAnimation(animShow);

				}

			}

		});

		// back button 
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Refresh button.
		refresh = (ImageButton) findViewById(R.id.refresh_button);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Get the games again.
				getUserGames();
			}

		});

		// Configure banner click listeners.
		bannerFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Check selected banner is not null.
				if (selectedBanner != null) {

					// What kind of url?
					String action = selectedBanner.getUrl();
					setBannerActionType(action);

					if (action.contains(_bannersActionPrefix)) {

						// It's a content item.
						try {

							// For example, "...event=42" splits into a part containing "event" and
							// "42". With no "=", reading parts[1] throws and the catch below hides
							// the banner.
							String[] parts = selectedBanner.getUrl().split("=");
							String selectedContentId = parts[1];
							// The parsed value is discarded. The call only rejects a non-numeric
							// id, which also ends in the catch.
							Integer.parseInt(selectedContentId);

							// A prefixed URL naming neither event nor offer does nothing on click.
							if (parts[0].contains("event")
									|| parts[0].contains("offer")) {

								// Check for existing content items with the
								// selected id.
								if (_contentMap.get(_bannersActionUrl) != null) {

									// Check for one with the selected id.
									ContentItem item = getContentItem(
											_contentMap.get(_bannersActionUrl),
											selectedContentId);

									if (item != null) {

										// Set the selected content item and
										// start the activity.
										_contentItem = item;
										Intent i = new Intent(
												CompetitionGamesListActivity.this,
												DisplayContentItemActivity.class);
										startActivity(i);

									} else {

										// Content item was not found where it
										// was supposed to be. Remove banner and
										// hide progress bar.
										Log.e(TAG,
												"Banner content item does not exist");
										bannerFrame
										.setVisibility(View.GONE);
										progressBar
										.setVisibility(View.INVISIBLE);

									}

								} else {

									// Content item doesn't exist in cache. Get
									// items for the URL and the selected id.
									ContentItemsBannerTask task = new ContentItemsBannerTask(
											CompetitionGamesListActivity.this,
											_bannersActionUrl,
											_bannersActionTag, parts[1]);
									task.setContentList();
									// The progress bar stays visible until another path hides it.
									progressBar.setVisibility(View.VISIBLE);

								}
							}

						} catch (Exception e) {

							// URL was malformed. Log error, remove banner and
							// hide progress bar.
							Log.e(TAG,
									"Error getting banner info: "
											+ e.toString());

							bannerFrame.setVisibility(View.GONE);
							progressBar.setVisibility(View.INVISIBLE);

						}

					} else {

						// Launch intent to open URL in browser.
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(action));
						startActivity(i);

					}

				}

			}

		});
	}

	/**
	 * Runs on every resume and after content items load. It starts the games fetch when needed and
	 * then picks and animates a banner.
	 */
	private void setViews() {

		// Load the games if they are not loaded yet.
		if (!_gamesLoaded) {
			getUserGames();
		}

		// Hide the progress bar.
		progressBar.setVisibility(View.INVISIBLE);

		// Determine whether or not banner image will be set visible, and
		// configure some stuff.
		bannerShowing = false;
		bannerFrame.setVisibility(View.INVISIBLE);

		List<Banner> contentBanners = _bannersList;

		// _bannersList must not be null here.
		if (contentBanners.size() > 0) {

			// Get banner data
			Banner banner;

			if (contentBanners.size() > 1) {

				// Var min specifies the minumum number accepted, var max
				// specifies the maximum number accepted.
				int min = 0;
				int max = contentBanners.size() - 1;

				// Generate a random integer number between those two
				// variables.
				int index = min + (int) (Math.random() * ((max - min) + 1));

				// Get banner at random index.
				banner = contentBanners.get(index);

			} else {

				// Get the only one.
				banner = contentBanners.get(0);

			}

			selectedBanner = banner;

			imageLoader.DisplayImage(banner.getImage(), bannerImage, BaseConstants.IMAGE_SIZE_MEDIUM);

			// Animate in the banner.
			Animation animShow = AnimationUtils.loadAnimation(CompetitionGamesListActivity.this, R.anim.animation_enter);

			if (_fromSplash) {
				// A 1200 ms delay only on the first setViews after the splash screen, because the
				// flag is cleared at the end of this method.
				animShow.setStartOffset(1200);
			}

			animShow.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Shown, and marked as showing, only once the enter animation has finished.
					bannerFrame.setVisibility(View.VISIBLE);
					bannerShowing = true;

				}

			});
			bannerFrame.startAnimation(animShow);


		} else {

			// There is no banner.
			bannerFrame.setVisibility(View.GONE);

		}


		_fromSplash = false;
	}

	protected void getUserGames() {
		// Fresh lists, so displayGames never appends to rows from an earlier fetch.
		gamesDescriptionList = new ArrayList<String>();
		gamesLargeImageList = new ArrayList<String>();
		gamesSmallImageList = new ArrayList<String>();
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"Retrieving Game", "One moment while we retrieve a new game.",
				true, false);

		// Get the saved user information if any.
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("WAY_IN_USERID", "");

		try {
			Game.getUserCreated(0, 50, getString(R.string.WAY_IN_USERNAME), new ServiceTaskListener() {

				@Override
				public void onComplete(ServiceTask t) {
					progressDialog.dismiss();
					Game[] result = (Game[]) t.getResult();

					// Ensure we have a valid list of games.
					if ((result == null) || (result.length < 1)) {
						new AlertDialog.Builder(CompetitionGamesListActivity.this)
						.setTitle("Error")
						.setMessage(
								"There were no suggested games found.")
								.setPositiveButton("Ok", null).show();
						_gamesLoaded = false;
						return;
					} else {
						_gamesLoaded = true;
						games = result;
						
						// now we display all the user games.
						displayGames();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Also dismissed here so that a throwing call does not leave the screen blocked.
			progressDialog.dismiss();
		}

	}

	/**
	 * Requires games to be non-null. Each game needs non-null text and featured media sizes. An
	 * empty text is only logged and still gives an empty row.
	 */
	protected void displayGames() {
		// first we collect the images and text of each game.
		for (int gameIndex = 0; gameIndex < games.length; gameIndex++) {
			String gameDescriptionText = games[gameIndex].getText();
			if (gameDescriptionText.equals("")) {
				Log.d("D1","displayGames no gameDescriptionText, game # " + gameIndex);
			}
			String imageLinkLarge = games[gameIndex].getFeaturedMedia()
					.getSizes().getSuggestedLarge();
			String imageLinkSmall = games[gameIndex].getFeaturedMedia()
					.getSizes().getSuggestedSmall();
			gamesDescriptionList.add(gameDescriptionText);
			gamesLargeImageList.add(imageLinkLarge);
			gamesSmallImageList.add(imageLinkSmall);
		}

		contentAdapter = new ContentAdapter(this,
				R.layout.list_row_content, contentItems);
		ArrayAdapter<String> adapter = new CompetitionGamesArrayAdapter(this,
				gamesDescriptionList, gamesSmallImageList);
		// The games adapter replaces whatever adapter the list had before.
		contentListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Check if content list views were previously initialized and destroyed.
		progressBar.setVisibility(View.VISIBLE);
		// contentItems is set only by onContentItemsLoaded with a non-null list. In that case the
		// list is emptied before reloading.
		if (contentItems != null) {
			contentListView.setAdapter(null);
			if (contentAdapter != null) {
				contentAdapter.notifyDataSetChanged();
			}
			// setViews loads the games again into the emptied list.
			_gamesLoaded = false;
		}
		errorFrame.setVisibility(View.INVISIBLE);
		bannerFrame.setVisibility(View.INVISIBLE);

		// Set the views and add tracking event.
		setViews();
		track("/Content/" + SELECTED_CONTENT_TAG);

	}

	/**
	 * A null list signals a failed load. The error frame stays visible until the next resume hides
	 * it.
	 */
	@Override
	public void onContentItemsLoaded(List<ContentItem> items) {

		// Check to see if there was an error retrieving the content. (items
		// will be null in this event).
		if (items != null) {
			// Save the entire list of content items and then set them.
			contentItems = items;
			// Re-running setViews also refetches the games if the last attempt left _gamesLoaded
			// false.
			setViews();
		} else {
			// Some kind of error occurred, show toast error message.
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(getBaseContext(), "Error getting content",
					Toast.LENGTH_SHORT).show();
			errorFrame.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// We need to hide the banner frame or things get weird.
		bannerFrame.setVisibility(View.INVISIBLE);

	}
}
