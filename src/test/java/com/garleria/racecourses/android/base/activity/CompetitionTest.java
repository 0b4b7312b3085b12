/*
 * Drives the competition screens end to end under Robolectric, starting from the menu as a new
 * user would and moving between screens by following the intents each one starts. Registration,
 * login, voting and sharing all go to the server that TestSupport.setUp starts, so expected vote
 * counts are read back from it with serviceGame rather than fixed in the test. setUp and
 * newProcess clear the cookie store and the screens' static fields so each test, or a test's
 * second half, starts as after a fresh launch. Helpers type into fields, click, and settle the
 * main looper so posted task results are on screen before any assertion.
 */
package com.garleria.racecourses.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.android.connector.Game;
import com.dorbetro.android.connector.GameOption;
import com.dorbetro.android.connector.User;
import com.dorbetro.android.connector.WayInServiceObject;
import com.dorbetro.android.webservices.WebService;
import com.garleria.racecourses.android.TestSupport;
import com.garleria.racecourses.android.base.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The competition as a new user finds it from the menu: an account, the games, a vote, sharing. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionTest {

	/**
	 * Shared by all tests in the class and never reset, so each newName call in one run gives a
	 * different number; nanoTime is added as well so names stay unique on the server across runs.
	 */
	private static int users;

	/**
	 * Button ids in option order: OPTIONS[i] shows option i of a game's getOptions(), which lets
	 * the vote tests compare text and enabled state index by index.
	 */
	private static final int[] OPTIONS = { R.id.buttonOption1, R.id.buttonOption2, R.id.buttonOption3, R.id.buttonOption4 };

	@Before
	public void setUp() throws Exception {
		// Must run first: it makes AsyncTask background work run in line, without which the loads
		// started by the screens would not finish before the assertions.
		TestSupport.setUp();
		newProcess();
	}

	/** As after a restart of the app: no cookie in memory, no action, game or answer kept in the screens' statics. */
	private static void newProcess() throws Exception {
		// The cookie store holds the login session, so clearing it forces the next screen to log
		// in again.
		WebService.getCookieStore().clear();
		MenuActivity.lastActionPerformed = "";
		// response and game are private statics of the game screen, reached by reflection; nulling
		// them makes a game screen load from the service instead of reusing the last test's game
		// or answer, and a renamed field makes setUp throw for every test.
		Field response = CompetitionGameActivity.class.getDeclaredField("response");
		response.setAccessible(true);
		response.set(null, null);
		Field game = CompetitionGameActivity.class.getDeclaredField("game");
		game.setAccessible(true);
		game.set(null, null);
	}

	private static String newName() {
		// Pre-increment, so the first name is "racegoer1_" followed by the current nanoTime.
		return "racegoer" + (++users) + "_" + System.nanoTime();
	}

	private static SharedPreferences prefs() {
		// The preference file must match the one the screens write; tests read the saved username
		// and the kept sign-in token and secret from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
	}

	/** The menu's Competition action. */
	private static CompetitionActivity competition() throws Exception {
		// setup() runs create, start and resume, so the menu is live before its competition button
		// is clicked.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		menu.get().findViewById(R.id.menu_button_11).performClick();
		// Pausing the menu mirrors what Android does when the started screen comes up, before
		// follow builds that screen.
		menu.pause();
		return TestSupport.follow(menu.get());
	}

	private static void type(CompetitionActivity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	/**
	 * Fills all four fields in one go and clicks create; settle delivers the registration result,
	 * so the caller sees either a dialog or a started screen.
	 */
	private static void register(CompetitionActivity page, String name, String email, String password, String confirm) {
		type(page, R.id.editText_comp_username, name);
		type(page, R.id.editText_comp_email, email);
		type(page, R.id.editText_comp_password, password);
		type(page, R.id.editText_comp_confirm_password, confirm);
		page.findViewById(R.id.button_comp_create_new_account).performClick();
		TestSupport.settle();
	}

	private static void logIn(CompetitionActivity page, String name, String password) {
		page.findViewById(R.id.button_comp_i_have_an_account).performClick();
		type(page, R.id.editText_comp_username, name);
		type(page, R.id.editText_comp_password, password);
		page.findViewById(R.id.button_comp_login).performClick();
		TestSupport.settle();
	}

	private static CharSequence dialogMessage() {
		// The latest dialog is global in Robolectric and stays latest until a newer one appears or
		// ShadowAlertDialog.reset() is called, so a stale dialog can still answer here.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	/** A new user with an account, on the games list. */
	private static ActivityController<CompetitionGamesListActivity> gamesListScreen() throws Exception {
		// A valid address and two matching passwords make the registration succeed, so the page
		// starts the games list.
		CompetitionActivity page = competition();
		page.findViewById(R.id.button_comp_i_want_an_account).performClick();
		String name = newName();
		register(page, name, name + "@example.com", "secret", "secret");
		// Built from the started intent instead of follow so the controller is returned and tests
		// can pause and resume the list.
		ActivityController<CompetitionGamesListActivity> list = Robolectric.buildActivity(CompetitionGamesListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		// Lets the list's game load finish.
		TestSupport.settle();
		return list;
	}

	private static CompetitionGamesListActivity gamesList() throws Exception {
		return gamesListScreen().get();
	}

	private static CompetitionGameActivity openGame(CompetitionGamesListActivity list, int position) throws Exception {
		ListView games = (ListView) list.findViewById(R.id.content_list);
		// getView builds a row for the position to pass as the clicked view; position and id are
		// the same value.
		games.performItemClick(games.getAdapter().getView(position, null, games), position, position);
		CompetitionGameActivity game = TestSupport.follow(list);
		// follow has already settled once; this catches work posted while that settle ran.
		TestSupport.settle();
		return game;
	}

	private static String text(CompetitionGameActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/** The game as the service has it now. */
	private static Game serviceGame(String gameId) {
		// A one-element array lets the lambda store the result; it is set only once settle runs
		// the callback, otherwise null is returned.
		final Game[] result = new Game[1];
		Game.getGame(gameId, t -> result[0] = (Game) t.getResult());
		TestSupport.settle();
		return result[0];
	}

	/**
	 * The item index picks the share target in the dialog list: the tests use 0 for Facebook, 1
	 * for Twitter and 2 for email.
	 */
	private static void share(CompetitionGameActivity game, int item) {
		game.findViewById(R.id.buttonShare).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		TestSupport.settle();
	}

	@Test
	public void registerChecksTheFormThenListsTheGames() throws Exception {
		CompetitionActivity page = competition();
		assertEquals(View.GONE, page.findViewById(R.id.LL_comp_email).getVisibility());
		page.findViewById(R.id.button_comp_i_want_an_account).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.LL_comp_email).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.button_comp_create_new_account).getVisibility());

		String name = newName();
		register(page, name, "", "secret", "secret");
		assertEquals("Please fill in all your details.", dialogMessage());
		register(page, name, "racegoer@example", "secret", "secret");
		assertEquals("Please check your email.", dialogMessage());
		register(page, name, name + "@example.com", "secret", "secreT");
		assertEquals("Please check your password.", dialogMessage());
		// None of the three refused forms started a screen.
		assertNull(shadowOf(page).getNextStartedActivity());

		register(page, name, name + "@example.com", "secret", "secret");
		assertEquals(name, prefs().getString("WAY_IN_USERNAME", ""));
		CompetitionGamesListActivity list = TestSupport.follow(page);
		ListView games = (ListView) list.findViewById(R.id.content_list);
		assertEquals(3, games.getAdapter().getCount());
		// The adapter's item is the question text itself.
		assertEquals("Who will win the Derby?", games.getAdapter().getItem(0));
		View row = games.getAdapter().getView(2, null, games);
		assertEquals("What will the going be on Derby day?", ((TextView) row.findViewById(R.id.content_title)).getText().toString());
	}

	@Test
	public void logsInByHandThenAutomaticallyOnTheNextStart() throws Exception {
		String name = newName();
		User user = new User();
		user.setUsername(name);
		user.setEmail(name + "@example.com");
		user.setPassword("secret");
		WayInServiceObject.initializeConnector(RuntimeEnvironment.getApplication(), "www.dorbetro.com");
		user.register(t -> { });
		TestSupport.settle();
		WebService.getCookieStore().clear();

		CompetitionActivity page = competition();
		logIn(page, name, "wrong");
		assertEquals("There was an error logging in.", dialogMessage());
		assertNull(shadowOf(page).getNextStartedActivity());
		// the refused password is not tried again at the next start
		ShadowAlertDialog.reset();
		// A new competition screen that stays open and shows no dialog proves the refused password
		// was not tried again automatically.
		assertFalse(competition().isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The earlier page is still used for the correct login.
		logIn(page, name, "secret");
		assertEquals(3, ((ListView) TestSupport.<CompetitionGamesListActivity>follow(page).findViewById(R.id.content_list)).getCount());

		// the next start logs in with the saved account, with no click
		WebService.getCookieStore().clear();
		CompetitionActivity next = competition();
		// Finishing with no click means it logged in with the saved account and moved on to the
		// list.
		assertTrue(next.isFinishing());
		CompetitionGamesListActivity list = TestSupport.follow(next);
		assertEquals(3, ((ListView) list.findViewById(R.id.content_list)).getCount());
	}

	@Test
	public void refreshLoadsTheGamesAgainAndKeepsThem() throws Exception {
		ActivityController<CompetitionGamesListActivity> screen = gamesListScreen();
		CompetitionGamesListActivity list = screen.get();
		ListView games = (ListView) list.findViewById(R.id.content_list);
		Object before = games.getAdapter();
		list.findViewById(R.id.refresh_button).performClick();
		TestSupport.settle();
		// Compared by identity: a new adapter proves the games were loaded again, not reused.
		assertTrue(before != games.getAdapter());
		assertEquals(3, games.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.error_frame).getVisibility());

		// back from a game, the list is still there
		screen.pause().resume();
		TestSupport.settle();
		assertNotNull(games.getAdapter());
		assertEquals(3, games.getAdapter().getCount());
	}

	@Test
	public void aFailedRefreshKeepsTheRowsOpeningTheirGames() throws Exception {
		CompetitionGamesListActivity list = gamesList();
		ConnectivityManager cm = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the refresh fails and shows its dialog, yet the three rows
		// already loaded stay.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.findViewById(R.id.refresh_button).performClick();
		TestSupport.settle();
		assertEquals("There were no suggested games found.", dialogMessage());
		assertEquals(3, ((ListView) list.findViewById(R.id.content_list)).getCount());

		// Network restored before opening a game, which row 2 must still do with its own question.
		shadowOf(cm).setActiveNetworkInfo(online);
		assertEquals("What will the going be on Derby day?", text(openGame(list, 2), R.id.textViewGameText));
	}

	@Test
	public void aGameOpensWithItsQuestionPictureAndOptions() throws Exception {
		// Row 2 is the four-option game, row 1 a two-option one, row 0 the three-option
		// derby-winner.
		CompetitionGameActivity game = openGame(gamesList(), 2);
		assertEquals("What will the going be on Derby day?", text(game, R.id.textViewGameText));
		// The game's picture becomes the layout background as a bitmap.
		assertTrue(game.findViewById(R.id.LLCompetitionMainLayout).getBackground() instanceof BitmapDrawable);
		String[] options = { "Firm", "Good", "Soft", "Heavy" };
		for (int i = 0; i < 4; i++) {
			assertEquals(options[i], text(game, OPTIONS[i]));
			assertTrue(game.findViewById(OPTIONS[i]).isEnabled());
		}
		// Progress bars and the comments button stay hidden until a vote.
		assertEquals(View.GONE, game.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.buttonComments).getVisibility());

		// a game of two options hides the other two
		game = openGame(gamesList(), 1);
		assertEquals("Yes", text(game, R.id.buttonOption1));
		assertEquals(View.GONE, game.findViewById(R.id.LLOption3).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.LLOption4).getVisibility());
	}

	@Test
	public void aVotePostsAndShowsEachOptionsVotesAndPercentage() throws Exception {
		CompetitionGameActivity game = openGame(gamesList(), 0);
		// Counts are read before the vote because earlier tests may have voted on the same server,
		// so expected numbers cannot be fixed.
		GameOption[] before = serviceGame("derby-winner").getOptions();
		game.findViewById(R.id.buttonOption2).performClick();
		TestSupport.settle();

		GameOption[] after = serviceGame("derby-winner").getOptions();
		assertEquals(before[1].getAnsweredCount() + 1, after[1].getAnsweredCount());
		// the screen shows the counts from before the vote, the vote added
		int[] votes = { before[0].getAnsweredCount(), before[1].getAnsweredCount() + 1, before[2].getAnsweredCount() };
		// Example: before counts 4, 1, 5 give votes 4, 2, 5 and total 11, so option 2 shows "…: 2
		// votes 18%" since 200 / 11 is 18 in integer division.
		int total = votes[0] + votes[1] + votes[2];
		for (int i = 0; i < 3; i++) {
			assertEquals(before[i].getText() + ": " + votes[i] + " votes " + (votes[i] * 100 / total) + "%", text(game, OPTIONS[i]));
			// The message is what is printed if a button is still enabled after the vote.
			assertFalse("a second vote is possible", game.findViewById(OPTIONS[i]).isEnabled());
		}
		// The progress bar of the third option is shown once results are.
		assertEquals(View.VISIBLE, game.findViewById(R.id.progressBar3).getVisibility());
		// The chosen option's text turns green.
		assertEquals(game.getResources().getColor(R.color.green), ((Button) game.findViewById(R.id.buttonOption2)).getCurrentTextColor());
	}

	@Test
	public void anAnsweredGameOpensInItsResults() throws Exception {
		CompetitionGamesListActivity list = gamesList();
		openGame(list, 1).findViewById(R.id.buttonOption1).performClick();
		TestSupport.settle();
		// Restart: with the statics and cookies gone, the screen can learn of the earlier answer
		// only from the service.
		newProcess();
		// the service knows the user's answer: the game opens in its results, the answer counted once
		shadowOf(list).clearNextStartedActivities();
		CompetitionGameActivity game = openGame(list, 1);
		GameOption[] options = serviceGame("derby-margin").getOptions();
		int yes = options[0].getAnsweredCount();
		int total = yes + options[1].getAnsweredCount();
		// The counts read now already include this user's vote, so matching them shows the screen
		// did not add the answer a second time.
		assertEquals("Yes: " + yes + " votes " + (yes * 100 / total) + "%", text(game, R.id.buttonOption1));
		assertFalse(game.findViewById(R.id.buttonOption1).isEnabled());
		assertFalse(game.findViewById(R.id.buttonOption2).isEnabled());

		// another game stays open to a vote
		game = openGame(list, 2);
		// Row 2 was not answered by this user, so it keeps plain option text and open buttons.
		assertEquals("Firm", text(game, R.id.buttonOption1));
		assertTrue(game.findViewById(R.id.buttonOption1).isEnabled());
	}

	@Test
	public void aTapBeforeTheGameHasLoadedDoesNothing() throws Exception {
		CompetitionGamesListActivity list = gamesList();
		List<Runnable> waiting = new ArrayList<Runnable>();
		// Tasks are collected instead of run, so the game stays unloaded while the taps below
		// happen.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		CompetitionGameActivity game = openGame(list, 1);
		ShadowAlertDialog.reset();
		game.findViewById(R.id.buttonOption1).performClick();
		game.findViewById(R.id.buttonShare).performClick();
		// Neither the vote nor the share dialog appeared.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The in-line executor is restored before the queued tasks run, so any task they start
		// also runs at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		waiting.forEach(Runnable::run);
		TestSupport.settle();
		assertEquals("Yes", text(game, R.id.buttonOption1));
		assertTrue(game.findViewById(R.id.buttonOption1).isEnabled());

		// the next game, still loading, leaves the one shown before unanswered
		GameOption[] before = serviceGame("derby-margin").getOptions();
		waiting.clear();
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		// The static game still holds derby-margin from the screen before; a tap while this one
		// loads must not vote on it, which the unchanged count checks.
		game = openGame(list, 2);
		game.findViewById(R.id.buttonOption1).performClick();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		waiting.forEach(Runnable::run);
		TestSupport.settle();
		assertEquals(before[0].getAnsweredCount(), serviceGame("derby-margin").getOptions()[0].getAnsweredCount());
		assertTrue(game.findViewById(R.id.buttonOption1).isEnabled());
	}

	@Test
	public void aVoteTheServiceDidNotTakeIsNotShownAsCounted() throws Exception {
		CompetitionGamesListActivity list = gamesList();
		CompetitionGameActivity game = openGame(list, 1);
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the vote fails: the button keeps its plain text and stays
		// enabled.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.findViewById(R.id.buttonOption1).performClick();
		TestSupport.settle();
		assertEquals("Error posting your answer.", dialogMessage());
		assertEquals("Yes", text(game, R.id.buttonOption1));
		assertTrue(game.findViewById(R.id.buttonOption1).isEnabled());

		// back online, the game opens to a vote again
		shadowOf(cm).setActiveNetworkInfo(online);
		// Reopening online still offers a vote, so the failed vote was not kept as answered.
		shadowOf(list).clearNextStartedActivities();
		assertTrue(openGame(list, 1).findViewById(R.id.buttonOption1).isEnabled());
	}

	@Test
	public void sharesOnFacebook() throws Exception {
		CompetitionGameActivity game = openGame(gamesList(), 0);
		share(game, 0);
		assertEquals("Game posted on Facebook.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesOnTwitterSigningInFirstThenDirectly() throws Exception {
		CompetitionGameActivity game = openGame(gamesList(), 0);
		// a kept token the service no longer takes sends the user to the sign-in as well
		prefs().edit().putString("TWITTER_STR_TOKEN", "expired").putString("TWITTER_STR_SECRET", "expired").commit();
		share(game, 1);
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://twitter.com/oauth/authorize?oauth_token="));

		// the browser signs in and is sent to the callback, which the manifest gives to the game screen
		HttpURLConnection signIn = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed so the 302 and its Location header, the callback address, can
		// be read.
		signIn.setInstanceFollowRedirects(false);
		assertEquals(302, signIn.getResponseCode());
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(signIn.getHeaderField("Location")));
		// With this category the intent resolves only to screens declaring it, as a browser's
		// would.
		callback.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(CompetitionGameActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		// The callback screen posts the share, saves a new token and shows the game still held in
		// the statics.
		CompetitionGameActivity back = Robolectric.buildActivity(CompetitionGameActivity.class, callback).setup().get();
		TestSupport.settle();
		assertEquals("Game posted on Twitter.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().getString("TWITTER_STR_TOKEN", "").isEmpty());
		assertEquals("Who will win the Derby?", text(back, R.id.textViewGameText));

		// signed in: the next share posts at once
		ShadowToast.reset();
		share(game, 1);
		assertEquals("Game posted on Twitter.", ShadowToast.getTextOfLatestToast());
		// No browser intent this time: the saved token is used directly.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void sharesByEmailWithTheQuestionAndOptions() throws Exception {
		CompetitionGameActivity game = openGame(gamesList(), 0);
		// the picture goes to the device's picture store, which Robolectric leaves to the test
		Uri picture = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		shadowOf(game.getContentResolver()).registerOutputStream(picture, stored);
		share(game, 2);
		// A chooser wraps the send intent, whose text holds the question, the options numbered in
		// order and the link.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Who will win the Derby?\n 1) Sea Breeze 2) Kingsgate 3) Pale Rider\nhttp://content.example/competition",
				email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/png", email.getType());
		assertEquals(picture, email.getParcelableExtra(Intent.EXTRA_STREAM));
		// A non-empty stream means the picture bytes were written.
		assertTrue(stored.size() > 0);
	}
}
