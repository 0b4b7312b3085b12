/*
 * Shows one poll question with two to four options, lets the user vote once, animates each
 * option's share of the votes in a progress bar, and shares the question to Facebook, Twitter or
 * email. onCreate takes the game id from the GAME_ID extra and passes it to SaveStringPreferences.
 * onResume reads the id back from MY_SHARED_PREF and fetches the game, and the fetched game is
 * drawn by displayGame. A vote goes through postAnswer, which creates a response, refreshes the
 * game and then runs updateResults to disable the buttons and draw the percentages. The game and
 * the last response are static, so they outlive one instance of this screen, and displayGame uses
 * the response to show results again for a game already answered; Twitter login starts in
 * OAuthLogin and ends in onResume when the activity is started with the callback URI.
 */
package com.garleria.racecourses.android.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.racecourses.android.base.R;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.dorbetro.android.connector.Game;
import com.dorbetro.android.connector.GameOption;
import com.dorbetro.android.connector.GameResponse;
import com.dorbetro.android.connector.Media;
import com.dorbetro.android.connector.ServiceTask;
import com.dorbetro.android.connector.ServiceTaskListener;

import java.io.IOException;
import java.net.MalformedURLException;

import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@SuppressWarnings("deprecation")
public class CompetitionGameActivity extends BaseActivity {
	/**
	 * Static, so a game loaded by one instance is still visible to the next one; the click
	 * handlers guard against that with ownGameLoaded.
	 */
	private static Game game;
	/**
	 * Last answer posted from any instance. displayGame shows results at once when this response's
	 * game id and responseId match the loaded game and one of its options.
	 */
	private static GameResponse response;
	/**
	 * Empty until onCreate reads the GAME_ID extra. onResume overwrites it with the saved
	 * preference, and onPause saves it again.
	 */
	private String gameId = "";
	private ImageButton back;
	/**
	 * Indexes 0 to 3, used for game.getOptions() and for the four-element button and layout arrays
	 * alike, so option n belongs to buttonOption(n+1) and progressBar(n+1).
	 */
	private final int OPTION_1 = 0;
	private final int OPTION_2 = 1;
	private final int OPTION_3 = 2;
	private final int OPTION_4 = 3;
	/**
	 * Current percentage step of each bar's animation. A worker thread in updateResults increments
	 * it, and a runnable posted to the matching handler copies it into the bar; updateResults
	 * resets all four to 0 before animating.
	 */
	private int mProgressStatus1 = 0;
	private int mProgressStatus2 = 0;
	private int mProgressStatus3 = 0;
	private int mProgressStatus4 = 0;
	/**
	 * Created while the activity is constructed, so these handlers post to the main thread, where
	 * the progress bars can be changed.
	 */
	private final Handler mHandler1 = new Handler();
	private final Handler mHandler2 = new Handler();
	private final Handler mHandler3 = new Handler();
	private final Handler mHandler4 = new Handler();
	private ProgressBar mProgress1, mProgress2, mProgress3, mProgress4;
	/**
	 * Background image of the game once downloaded in displayGame; shareOnEmail attaches it only
	 * when it is not null.
	 */
	private Bitmap bitmap;
	/**
	 * Sum of the answered counts of all shown options, rebuilt in updateResults and used there as
	 * the divisor for every percentage.
	 */
	private int totalcount = 0;
	/**
	 * Set by displayGame from the option array length. updateResults loops and branches on it, so
	 * displayGame must have run before results are drawn.
	 */
	private int numberOfOptions = 0;
	/**
	 * One percentage step per 10 ms, so a bar filling to 75% takes 76 steps, about three quarters
	 * of a second.
	 */
	private final int DELAY_IN_MILLISECONDS = 10;
	Facebook facebook;
	//twitter4j
	private static Twitter twitter;
	private static RequestToken requestToken;
	//twitter signpost
	private static CommonsHttpOAuthConsumer httpOauthConsumer;
	/**
	 * Kept static by OAuthLogin while the browser handles the Twitter authorization.
	 */
	private static OAuthProvider httpOauthprovider;
	/**
	 * Positions of the entries in shareItemsList. The share dialog switches on the tapped item's
	 * index, so these values and the list must stay in the same order.
	 */
	static final int SHARE_FACEBOOK = 0;
	static final int SHARE_TWITTER = 1;
	static final int SHARE_EMAIL = 2;
	final CharSequence[] shareItemsList = { "Facebook", "Twitter", "Email" };
	private final Handler mTwitterHandler = new Handler();
	public AlertDialog shareOptionsSelectDialog;
	boolean isLoggedIn = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Turns off HTTP keep-alive for the whole process, before any network call from this
		// screen.
		System.setProperty("http.keepAlive", "false");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_game);
		facebook = new Facebook(getString(R.string.FACEBOOK_APP_ID));
		Bundle extras = getIntent().getExtras();
		// The navigation bar, back button and hidden buttons are wired only when the activity was
		// started with extras.
		if (extras != null) {
			gameId = extras.getString("GAME_ID");
			SaveStringPreferences("GAME_ID", gameId);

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
			back = (ImageButton) findViewById(R.id.back_button);
			back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			// Comments and leaderboard are hidden, and their click listeners in setListeners are
			// empty.
			Button btnComments = (Button) findViewById(R.id.buttonComments);
			Button btnLeaderboard = (Button) findViewById(R.id.buttonLeaderBoard);
			btnComments.setVisibility(View.GONE);
			btnLeaderboard.setVisibility(View.GONE);
		}

	}
	@Override
	public void onAttachedToWindow() {
		// Listeners are attached here, after setContentView in onCreate has created the views that
		// setListeners looks up.
		super.onAttachedToWindow();
		setListeners();
	}
	/**
	 * Fetches the game asynchronously. A non-null result goes into the static field and is drawn
	 * by displayGame; a null result also replaces the static game, with null, and shows an error
	 * dialog.
	 */
	private void getGame(String gameId) {
		Game.getGame(gameId, new ServiceTaskListener() {
			@Override
			public void onComplete(ServiceTask t) {
				game = (Game) t.getResult();
				if (game != null) {
					displayGame();
				} else {
					new AlertDialog.Builder(CompetitionGameActivity.this).setTitle("Error").setMessage("Error loading game.")
					.setPositiveButton("Ok", null).show();
				}
			}
		});
	}
	/** Until this screen's game has loaded, the static game is null or an earlier screen's. */
	private boolean ownGameLoaded() {
		return game != null && game.getGameId().equals(gameId);
	}
	/**
	 * Wires the four option buttons to post their option and the share button to a channel
	 * chooser. Every non-empty handler first checks ownGameLoaded, so a click before the fetch
	 * completes, or on another screen's game, does nothing.
	 */
	private void setListeners() {

		findViewById(R.id.buttonOption1).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!ownGameLoaded()) {
					return;
				}
				// Assumes the game has at least one option. OPTION_2 to OPTION_4
				// need two to four options, but the buttons for missing options are hidden in
				// displayGame.
				String optionId = game.getOptions()[OPTION_1].getOptionId();
				// Stored on the game before posting, so a later displayGame treats this option as
				// answered even without a recorded response.
				game.setMyAnswerOptionId(optionId);
				Log.d("D1", "onClick option selected = " + optionId);
				String myAnswerOptionId = game.getMyAnswerOptionId();				
				// postAnswer needs the index for createAnswerResponse and the id for the response
				// itself.
				postAnswer(OPTION_1, optionId, myAnswerOptionId);
			}
		});
		findViewById(R.id.buttonOption2).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!ownGameLoaded()) {
					return;
				}
				String optionId = game.getOptions()[OPTION_2].getOptionId();
				game.setMyAnswerOptionId(optionId);
				Log.d("D1", "onClick option selected = " + optionId);
				String myAnswerOptionId = game.getMyAnswerOptionId();				
				postAnswer(OPTION_2, optionId, myAnswerOptionId);
			}
		});
		findViewById(R.id.buttonOption3).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!ownGameLoaded()) {
					return;
				}
				String optionId = game.getOptions()[OPTION_3].getOptionId();
				game.setMyAnswerOptionId(optionId);
				Log.d("D1", "onClick option selected = " + optionId);
				String myAnswerOptionId = game.getMyAnswerOptionId();				
				postAnswer(OPTION_3, optionId, myAnswerOptionId);
			}
		});
		findViewById(R.id.buttonOption4).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!ownGameLoaded()) {
					return;
				}
				String optionId = game.getOptions()[OPTION_4].getOptionId();
				game.setMyAnswerOptionId(optionId);
				Log.d("D1", "onClick option selected = " + optionId);
				String myAnswerOptionId = game.getMyAnswerOptionId();				
				postAnswer(OPTION_4, optionId, myAnswerOptionId);
			}
		});

		findViewById(R.id.buttonLeaderBoard).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});

		findViewById(R.id.buttonComments).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});

		findViewById(R.id.buttonShare).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!ownGameLoaded()) {
					return;
				}
				// A new dialog is built on each click; the tapped list index selects the share
				// channel.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CompetitionGameActivity.this);
				builder.setTitle("Share using:");
				builder.setItems(shareItemsList,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int item) {
						switch (item) {
						case SHARE_FACEBOOK:
							// Share on Facebook
							shareOnFacebook();
							break;
						case SHARE_TWITTER:
							// Share on Twitter
							shareOnTwitter();
							break;
						case SHARE_EMAIL:
							// Share on Email
							shareOnEmail();
							break;
						default:
							break;
						}
					}
				});
				shareOptionsSelectDialog = builder.create();
				shareOptionsSelectDialog.show();
			}
		});

	}
	private void setViews() {
		if (game != null) {
			displayGame();
		}
	}
	/**
	 * Hides the bars, sets the question text, starts the background download and fills the option
	 * buttons. Only two, three or four options get a layout; with any other count the buttons and
	 * rows keep their defaults while numberOfOptions still takes the real length.
	 */
	private void displayGame() {
		Log.d("D1", "displayGame");
		mProgress1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgress2 = (ProgressBar) findViewById(R.id.progressBar2);
		mProgress3 = (ProgressBar) findViewById(R.id.progressBar3);
		mProgress4 = (ProgressBar) findViewById(R.id.progressBar4);
		// Bars stay hidden until updateResults makes one visible per option.
		mProgress1.setVisibility(View.GONE);
		mProgress2.setVisibility(View.GONE);
		mProgress3.setVisibility(View.GONE);
		mProgress4.setVisibility(View.GONE);
		TextView tvGameText = (TextView) findViewById(R.id.textViewGameText);
		tvGameText.setText(game.getText());
		// The image arrives later; until then the main layout keeps its own background.
		Media.getImageFromCloud(game.getFeaturedMedia().getSizes().getSuggestedLarge(), new ServiceTaskListener() {
			@SuppressWarnings("deprecation")			
			@Override
			public void onComplete(ServiceTask t) {
				bitmap = (Bitmap) t.getResult();
				if (bitmap !=null) {
					View ll = findViewById(R.id.LLCompetitionMainLayout);
					ll.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
				}
			}
		});
		numberOfOptions = game.getOptions().length;
		View[] lloptions = new View[] { findViewById(R.id.LLOption1), findViewById(R.id.LLOption2), findViewById(R.id.LLOption3),
				findViewById(R.id.LLOption4) };
		Button[] tvButtons = new Button[] { (Button) findViewById(R.id.buttonOption1), (Button) findViewById(R.id.buttonOption2),
				(Button) findViewById(R.id.buttonOption3), (Button) findViewById(R.id.buttonOption4) };
		if (numberOfOptions == 2) {
			tvButtons[OPTION_1].setText(game.getOptions()[OPTION_1].getText());
			tvButtons[OPTION_2].setText(game.getOptions()[OPTION_2].getText());
			tvButtons[OPTION_3].setVisibility(View.GONE);
			tvButtons[OPTION_4].setVisibility(View.GONE);
			lloptions[OPTION_1].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_2].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_3].setVisibility(View.GONE);
			lloptions[OPTION_4].setVisibility(View.GONE);
		} else if (numberOfOptions == 3) {
			tvButtons[OPTION_1].setText(game.getOptions()[OPTION_1].getText());
			tvButtons[OPTION_2].setText(game.getOptions()[OPTION_2].getText());
			tvButtons[OPTION_3].setText(game.getOptions()[OPTION_3].getText());
			tvButtons[OPTION_4].setVisibility(View.GONE);
			lloptions[OPTION_1].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_2].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_3].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_4].setVisibility(View.GONE);
		} else if (numberOfOptions == 4) {
			tvButtons[OPTION_1].setText(game.getOptions()[OPTION_1].getText());
			tvButtons[OPTION_2].setText(game.getOptions()[OPTION_2].getText());
			tvButtons[OPTION_3].setText(game.getOptions()[OPTION_3].getText());
			tvButtons[OPTION_4].setText(game.getOptions()[OPTION_4].getText());
			lloptions[OPTION_1].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_2].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_3].setBackgroundResource(R.drawable.answer_bg);
			lloptions[OPTION_4].setBackgroundResource(R.drawable.answer_bg);
		}
		if (response != null) {
			Log.d("D1", "displayGame response.getResponseId() = " + response.getResponseId());
		} else {
			Log.d("D1", "displayGame response.getResponseId() = null");
		}
		for (int i = 0; i < numberOfOptions; i++) {
			GameOption option = game.getOptions()[i];
			// An option counts as answered if it matches the response posted for this game or the
			// locally selected answer. The first match disables every visible button, so the user can vote
			// only once, and then shows the results.
			if (((response != null) && game.getGameId().equals(response.getGame().getGameId()) && (response.getResponseId().equals(option.getOptionId())))
					|| ((game.getMyAnswerOptionId() != null) && (game.getMyAnswerOptionId().equals(option.getOptionId())))) {
				// response exists for this game, display results for each option
				for (int j = 0; j < numberOfOptions; j++) {
					tvButtons[j].setEnabled(false);
				}
				// The loaded count already holds this answer, and updateResults adds it again.
				option.setAnsweredCount(option.getAnsweredCount() - 1);
				updateResults(option.getOptionId());
				break;
			}
		}
	}
	/**
	 * Posts the chosen option and then refreshes the game. The dialog is not cancelable, so it
	 * stays up until game.update completes, or the create fails or throws.
	 */
	private void postAnswer(final int gameOption, final String optionId, String myAnswerOptionId) {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "Updating", "Posting your answer to the service.", true, false);
		// The new response replaces the static one at once, before the service has accepted it.
		// Its responseId holds the chosen option id, which displayGame compares with option ids.
		response = game.createAnswerResponse(gameOption);
		response.setResponseId(optionId);
		try {
			response.create(new ServiceTaskListener() {
				@Override
				public void onComplete(ServiceTask t) {
					// An answer the service did not take is neither counted nor kept as given.
					if (t.getException() != null) {
						response = null;
						progressDialog.dismiss();
						new AlertDialog.Builder(CompetitionGameActivity.this).setTitle("Error").setMessage("Error posting your answer.")
						.setPositiveButton("Ok", null).show();
						return;
					}
					// Set again after a successful create, so the kept response still names the
					// chosen option.
					response.setResponseId(optionId);
					// The game is refreshed from the service before updateResults draws the
					// counts.
					game.update(new ServiceTaskListener() {
						@Override
						public void onComplete(ServiceTask t) {
							progressDialog.dismiss();
							updateResults(optionId);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// When create throws, the dialog is closed and no message is shown.
			progressDialog.dismiss();
		}
	}
	/**
	 * Disables voting, colours the option matched by the given id green and adds one to its count,
	 * sums all counts into totalcount, then for each shown option writes its text, votes and
	 * percentage and animates its bar. Percentages use integer division: counts 1, 1 and 1 give
	 * 33% each.
	 */
	private void updateResults(String optionId) {
		Button[] tvButtons = new Button[] { (Button) findViewById(R.id.buttonOption1), (Button) findViewById(R.id.buttonOption2),
				(Button) findViewById(R.id.buttonOption3), (Button) findViewById(R.id.buttonOption4) };
		totalcount = 0;
		mProgress1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgress2 = (ProgressBar) findViewById(R.id.progressBar2);
		mProgress3 = (ProgressBar) findViewById(R.id.progressBar3);
		mProgress4 = (ProgressBar) findViewById(R.id.progressBar4);

		// The user can vote only once.
		for (int j = 0; j < numberOfOptions; j++) {
			tvButtons[j].setEnabled(false);
		}
		for (int i = 0; i < numberOfOptions; i++) {
			GameOption option = game.getOptions()[i];
			if (option.getOptionId() == optionId) {
				tvButtons[i].setTextColor(getResources().getColor(R.color.green));
				option.setAnsweredCount(option.getAnsweredCount() + 1);
			}
			totalcount += option.getAnsweredCount();
		}
		Button tvOption1 = (Button) findViewById(R.id.buttonOption1);
		Button tvOption2 = (Button) findViewById(R.id.buttonOption2);
		Button tvOption3 = (Button) findViewById(R.id.buttonOption3);
		Button tvOption4 = (Button) findViewById(R.id.buttonOption4);
		mProgressStatus1 = 0;
		mProgressStatus2 = 0;
		mProgressStatus3 = 0;
		mProgressStatus4 = 0;
		if (numberOfOptions >= 2) {

			mProgress1.setVisibility(View.VISIBLE);
			mProgress2.setVisibility(View.VISIBLE);
			// Example: answered counts 3 and 1 give totalcount 4, so count1 = 300 / 4 = 75 and
			// count2 = 100 / 4 = 25; the division is done on ints, so Math.round receives a whole
			// number.
			final int count1 = (Math.round(game.getOptions()[OPTION_1].getAnsweredCount() * 100 / totalcount));
			final int count2 = (Math.round(game.getOptions()[OPTION_2].getAnsweredCount() * 100 / totalcount));
			// Each bar has its own thread and handler. The loop runs for 0 through count1
			// inclusive, sleeping between steps so the bar grows visibly.
			new Thread(new Runnable() {
				public void run() {
					while (mProgressStatus1 <= count1) {
						// The bar itself is changed only on the main thread, through the handler.
						mHandler1.post(new Runnable() {
							public void run() {
								mProgress1.setProgress(mProgressStatus1);
							}
						});
						try {
							Thread.sleep(DELAY_IN_MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.d("D1", "Sleep interrupted");
						}
						mProgressStatus1++;
					}
				}
			}).start();
			new Thread(new Runnable() {
				public void run() {
					while (mProgressStatus2 <= count2) {
						mHandler2.post(new Runnable() {
							public void run() {
								mProgress2.setProgress(mProgressStatus2);
							}
						});
						try {
							Thread.sleep(DELAY_IN_MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.d("D1", "Sleep interrupted");
						}
						mProgressStatus2++;
					}
				}
			}).start();
			// For example "Yes: 3 votes 75%", with the option's own text before the colon.
			tvOption1.setText(game.getOptions()[OPTION_1].getText() + ": " + game.getOptions()[OPTION_1].getAnsweredCount() + " votes "
					+ count1 + "%");
			tvOption2.setText(game.getOptions()[OPTION_2].getText() + ": " + game.getOptions()[OPTION_2].getAnsweredCount() + " votes "
					+ count2 + "%");

		}
		// Third bar only when the game has three or four options.
		if (numberOfOptions >= 3) {
			mProgress3.setVisibility(View.VISIBLE);
			final int count3 = (Math.round(game.getOptions()[OPTION_3].getAnsweredCount() * 100 / totalcount));
			new Thread(new Runnable() {
				public void run() {
					while (mProgressStatus3 <= count3) {
						mHandler3.post(new Runnable() {
							public void run() {
								mProgress3.setProgress(mProgressStatus3);
							}
						});
						try {
							Thread.sleep(DELAY_IN_MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.d("D1", "Sleep interrupted");
						}
						mProgressStatus3++;
					}
				}
			}).start();
			tvOption3.setText(game.getOptions()[OPTION_3].getText() + ": " + game.getOptions()[OPTION_3].getAnsweredCount() + " votes "
					+ count3 + "%");
		}
		// Fourth bar only when the game has exactly four options.
		if (numberOfOptions == 4) {
			mProgress4.setVisibility(View.VISIBLE);
			final int count4 = (Math.round(game.getOptions()[OPTION_4].getAnsweredCount() * 100 / totalcount));
			new Thread(new Runnable() {
				public void run() {
					while (mProgressStatus4 <= count4) {
						mHandler4.post(new Runnable() {
							public void run() {
								mProgress4.setProgress(mProgressStatus4);
							}
						});
						try {
							Thread.sleep(DELAY_IN_MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
							Log.d("D1", "Sleep interrupted");
						}
						mProgressStatus4++;
					}
				}
			}).start();
			tvOption4.setText(game.getOptions()[OPTION_4].getText() + ": " + game.getOptions()[OPTION_4].getAnsweredCount() + " votes "
					+ count4 + "%");
		}
	}

	/**
	 * Opens the Facebook login asking for publish_stream. onActivityResult must hand results to
	 * authorizeCallback for this listener to be called.
	 */
	private void shareOnFacebook() {
		facebook.authorize(this, new String[] { "publish_stream" }, new DialogListener() {
			public void onComplete(Bundle values) {
				Log.d("COMPLETE", "AUTH COMPLETE. VALUES: " + values.size());
				Log.d("AUTH TOKEN", "== received");

				// The post itself runs inside the auth callback. A post that fails on the network
				// is told in a toast.
				updateFBStatus(values.getString("access_token"));

			}

			// Facebook errors, dialog errors and cancel are only logged; the user sees nothing.
			public void onFacebookError(FacebookError e) {
				Log.d("FACEBOOK ERROR", "FB ERROR. MSG: " + e.getMessage() + ", CAUSE: " + e.getCause());
			}

			public void onError(DialogError e) {
				Log.e("ERROR", "AUTH ERROR. MSG: " + e.getMessage() + ", CAUSE: " + e.getCause());
			}

			public void onCancel() {
				Log.d("CANCELLED", "AUTH CANCELLED");
			}
		});

	}

	/**
	 * Posts to the user's feed with a name, a link, the game's small image and the question with
	 * options, using the token from login. facebook.request returns the response text directly,
	 * and the success toast appears whenever it returns without throwing.
	 */
	private void updateFBStatus(String FBaccessToken) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("name", getString(R.string.FACEBOOK_POST_NAME));
			bundle.putString("link", getString(R.string.FACEBOOK_POST_LINK));
			bundle.putString("picture", game.getFeaturedMedia().getSizes().getSuggestedSmall());
			bundle.putString("message", getQuestionwithOptions());
			bundle.putString("access_token", FBaccessToken);
			String response = facebook.request("me/feed", bundle, "POST");
			Log.d("UPDATE RESPONSE", "" + response);
			Toast.makeText(getApplicationContext(), "Game posted on Facebook.", Toast.LENGTH_LONG).show();
		} catch (MalformedURLException e) {
			// A malformed URL is only logged, with no toast.
			Log.e("MALFORMED URL", "" + e.getMessage());
		} catch (IOException e) {
			Log.e("IOEX", "" + e.getMessage());
			Toast.makeText(getApplicationContext(), "Game could not be posted on Facebook.", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("deprecation")
	private void shareOnTwitter() {
		final String CONSUMER_KEY = getString(R.string.TWITTER_CONSUMER_KEY);
		final String CONSUMER_SECRET = getString(R.string.TWITTER_CONSUMER_SECRET);
		// Check if user is already logged in
		SharedPreferences sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
		// accessing preferences
		String str_tw_token = sharedPreferences.getString("TWITTER_STR_TOKEN", "");
		String str_tw_secret = sharedPreferences.getString("TWITTER_STR_SECRET", "");
		if (!str_tw_token.equals("") && !str_tw_secret.equals("")) {
			try {
				AccessToken aToken = new AccessToken(str_tw_token, str_tw_secret);
				twitter = new TwitterFactory().getInstance();
				twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
				twitter.setOAuthAccessToken(aToken);
				twitter.updateStatus(getTweetMsg());
				Toast.makeText(getApplicationContext(), "Game posted on Twitter.", Toast.LENGTH_LONG).show();
			} catch (TwitterException e) {
				e.printStackTrace();
				OAuthLogin();
			}
		} else {
			OAuthLogin();
		}
	}
	/**
	 * First half of the Twitter login: gets a request token and authorization URL from the
	 * signpost provider and opens that URL in a browser. onResume later matches the callback URL
	 * passed here.
	 */
	void OAuthLogin() {
		try {
			String CONSUMER_KEY = getString(R.string.TWITTER_CONSUMER_KEY);
			String CONSUMER_SECRET = getString(R.string.TWITTER_CONSUMER_SECRET);
			String CALLBACKURL = getString(R.string.TWITTER_CALLBACKURL);
			httpOauthConsumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			// OAuth URLs
			httpOauthprovider = new DefaultOAuthProvider("https://twitter.com/oauth/request_token", "https://twitter.com/oauth/access_token",
					"https://twitter.com/oauth/authorize");
			// This makes a network request. On any exception no browser is opened, and a toast
			// tells the user.
			String authUrl = httpOauthprovider.retrieveRequestToken(httpOauthConsumer, CALLBACKURL);
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(authUrl)));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Game could not be posted on Twitter.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Link string, a newline, then the question and its numbered options.
	 */
	private String getTweetMsg() {
		return getString(R.string.FACEBOOK_POST_LINK) + "\n" + getQuestionwithOptions();
	}
	/**
	 * Example: text "Who wins?" with options A and B gives "Who wins?\n 1) A 2) B"; with no
	 * options only the text and the newline remain.
	 */
	private String getQuestionwithOptions() {
		String str = "";
		str += game.getText() + "\n";
		for (int i = 0; i < game.getOptions().length; i++) {
			str += " " + (i + 1) + ") " + game.getOptions()[i].getText();
		}
		return str;
	}
	/**
	 * Hands the login result back to the Facebook SDK so the authorize listener in shareOnFacebook
	 * is called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * With a downloaded background image, inserts it into the media store and attaches its URI as
	 * a PNG stream; otherwise the email is text only. In both cases the body is the question with
	 * options, then the email link.
	 */
	private void shareOnEmail() {
		String emailBody;
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		if (bitmap != null) {
			String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
			Uri screenshotUri = Uri.parse(path);
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			emailIntent.setType("image/png");
		} else {
			emailIntent.setType("plain/text");
		}
		// Set the email subject
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Road to the Investec Derby Competition");
		// Set the message text as email body
		emailBody = getQuestionwithOptions() + "\n" + getString(R.string.EMAIL_POST_LINK);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		startActivity(Intent.createChooser(emailIntent, "Send email using"));
	}
	@Override
	protected void onResume() {
		super.onResume();
		facebook.extendAccessTokenIfNeeded(this, null);
		// call for getting the game id
		gameId = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).getString("GAME_ID", "");
		// call for getting information about the game
		getGame(gameId);

		//OAuth flow
		if (getIntent() != null && getIntent().getData() != null) {

			Uri uri = getIntent().getData();
			final String CONSUMER_KEY = getString(R.string.TWITTER_CONSUMER_KEY);
			final String CONSUMER_SECRET = getString(R.string.TWITTER_CONSUMER_SECRET);
			String CALLBACKURL = getString(R.string.TWITTER_CALLBACKURL);
			// Only a URI from the Twitter callback is handled; other intent data is ignored.
			if (uri != null && uri.toString().startsWith(CALLBACKURL)) {
				String verifier = uri.getQueryParameter("oauth_verifier");
				String token = uri.getQueryParameter("oauth_token");
				try {
					Twitter t = new TwitterFactory().getInstance();
					t.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
					// The request token is rebuilt from the callback's oauth_token, and is exchanged
					// with the callback's verifier.
					requestToken = new RequestToken(token, CONSUMER_SECRET);
					AccessToken aToken;
					aToken = t.getOAuthAccessToken(requestToken, verifier);
					String str_tw_token = aToken.getToken();
					String str_tw_secret = aToken.getTokenSecret();
					// Saved under the same keys that shareOnTwitter reads to skip the login next
					// time.
					SaveStringPreferences("TWITTER_STR_TOKEN", str_tw_token);
					SaveStringPreferences("TWITTER_STR_SECRET", str_tw_secret);

					AccessToken aToken1 = new AccessToken(str_tw_token, str_tw_secret);
					twitter = new TwitterFactory().getInstance();
					twitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
					twitter.setOAuthAccessToken(aToken1);
					// The tweet is sent right after the token exchange, so finishing the login
					// also completes the pending share.
					twitter.updateStatus(getTweetMsg());

					Toast.makeText(getApplicationContext(), "Game posted on Twitter.", Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					// Any failure in the exchange or the tweet is only logged, with no toast.
					Log.e(TAG, "" + e);
				}
			}

		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the current game id so onResume can read it back when the screen returns or is
		// recreated.
		SaveStringPreferences("GAME_ID", gameId);
		Log.d("D1", "onPause");
	}
}
