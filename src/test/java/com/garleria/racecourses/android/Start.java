package com.garleria.racecourses.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.activity.ContentItemActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not a test (the name keeps it out of the normal test run): runs the app in
 * Robolectric from the launcher the manifest names, against the stand-in server, and follows
 * each screen the app starts as Android would. Every screen reached is written as a PNG to
 * target/screens/ and its name and text are printed. It stops when the home page shows its items.
 *
 *     mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Bounds the walk, so a loop between screens ends in an error.
	 */
	private static final int MAX_SCREENS = 10;
	private static final long STEP_MILLIS = 500;
	/**
	 * Per screen, the wait is up to 15 s of simulated time in 500 ms steps, which is 30 steps.
	 */
	private static final long MAX_WAIT_MILLIS = 15000;
	private static final long HOME_SETTLE_MILLIS = 2000;

	@Test
	public void start() throws Exception {
		TestSupport.setUp();
		File dir = new File("target/screens");
		dir.mkdirs();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		if (launchers.isEmpty()) {
			throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
		}
		// When there are several launchers, the first one the manifest lists is taken.
		launch.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

		ActivityController<? extends Activity> controller = open(launch);
		for (int screen = 1; screen <= MAX_SCREENS; screen++) {
			Activity activity = controller.get();
			// Lets queued main-thread work run so the screen is drawn as the user would see it.
			TestSupport.settle();
			// For example "01-SplashActivity.png"; the number keeps the files in the order
			// visited.
			File png = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
			if (isHome(activity)) {
				// the banner slides in a moment after the list
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HOME_SETTLE_MILLIS));
				show(activity, png);
				System.out.println("Home page is up.");
				return;
			}
			show(activity, png);
			Intent next = waitForNext(activity);
			if (next == null) {
				throw new IllegalStateException(activity.getClass().getSimpleName() + " started no other screen");
			}
			// as Android does: the old screen pauses, the new one comes up, the old one stops
			controller.pause();
			ActivityController<? extends Activity> nextController = open(next);
			controller.stop();
			// Only a screen that finished itself is destroyed; one still on the back stack stays
			// stopped.
			if (activity.isFinishing()) {
				controller.destroy();
			}
			controller = nextController;
		}
		throw new IllegalStateException("no home page after " + MAX_SCREENS + " screens");
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
		// setup() runs create, start and resume, and makes the window visible.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The home page: the content list on the home tag with its items loaded. */
	private static boolean isHome(Activity activity) {
		// The tag is a static field set by the screens, so it is read from BaseActivity, not from
		// the activity.
		if (!(activity instanceof ContentItemActivity) || !BaseActivity.CONTENT_TAG_HOMEPAGE.equals(BaseActivity.SELECTED_CONTENT_TAG)) {
			return false;
		}
		ListView list = findList(activity.getWindow().getDecorView());
		return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
	}

	/** Lets the clock run, as the user waits, until the screen starts another; a playing video is let run to its end. */
	private static Intent waitForNext(Activity activity) {
		// Each step advances the main looper's clock by STEP_MILLIS; no real time passes.
		for (long waited = 0; waited < MAX_WAIT_MILLIS; waited += STEP_MILLIS) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
			// This is halfway, at 7500 ms. It needs MAX_WAIT_MILLIS / 2 to be a multiple of
			// STEP_MILLIS, or videos are never ended.
			if (waited == MAX_WAIT_MILLIS / 2) {
				endVideos(activity.getWindow().getDecorView());
			}
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The stand-in host plays no video, so a video shown is ended here as its player would. */
	private static void endVideos(View view) {
		if (view instanceof VideoView && shadowOf((VideoView) view).getOnCompletionListener() != null) {
			System.out.println("  (the video plays to its end)");
			// The listener is given null for the player, so it must not use its argument.
			shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				endVideos(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Writes the window as a PNG and prints the screen's name and the text it shows. */
	private static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Needs a laid-out window, because a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collectText(root, texts);
		System.out.println(activity.getClass().getName() + " (" + png.getPath() + ")");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	private static void collectText(View view, List<String> texts) {
		// Hidden views and their children are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Line breaks become spaces so that each text prints on one line.
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}
}
