package com.garleria.racecourses.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** What every screen test needs: the stand-in server, the app's AsyncTasks run in line, and following a started screen. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in server and runs each AsyncTask's background work in line, so a load finishes before the test goes on. */
	public static void setUp() {
		StandInServer.start();
		// Runnable::run does each task's background work on the calling thread before execute
		// returns; the results are still posted to the main looper, which is why settle is needed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs all that the main looper holds now, posted results of the app's tasks included. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen that {@code from} asked for last, as Android would, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		// The intent carries only a class name, so the cast is unchecked: a caller asking for the
		// wrong screen type fails with ClassCastException where the result is assigned.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return next;
	}
}
