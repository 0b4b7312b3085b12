package com.garleria.racecourses.android.cheltenham;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.TrackingEvent;
import com.garleria.racecourses.android.base.activity.BaseActivity;
import com.garleria.racecourses.android.base.activity.ContentItemActivity;
import com.garleria.racecourses.android.base.activity.IntroActivity;

/**
 * The launcher. BaseActivity.onCreate fills the project values and starts the banner load while
 * the logo shows; after a short wait the intro video opens, or the home page once the intro has
 * been turned off.
 */
public class SplashActivity extends BaseActivity {

	public static String TAG = "SplashActivity";

	public static final long SPLASH_MILLIS = 2000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Kept in a field so that onDestroy can remove this same callback.
	 */
	private final Runnable openNext = new Runnable() {
		public void run() {
			openNextScreen();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		track(TrackingEvent.EVENT_APP_STARTUP);

		// one more launch for the rating prompt, which ContentItemActivity reads
		int launches = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE).getInt("APP_LAUNCH_COUNTER", 0);
		SaveIntPreferences("APP_LAUNCH_COUNTER", launches + 1);

		// the intro and the home page both open ContentItemActivity on the selected values
		SELECTED_CONTENT_TAG = CONTENT_TAG_HOMEPAGE;
		SELECTED_CONTENT_URL = CONTENT_URL_HOMEPAGE;
		_fromSplash = true;

		// Posted on the main looper, so openNextScreen runs on the UI thread after two seconds.
		handler.postDelayed(openNext, SPLASH_MILLIS);
	}

	private void openNextScreen() {
		// The user may have left during the wait; no screen is started then.
		if (isFinishing()) {
			return;
		}
		// The resource is compared as text, so "TRUE" also counts and any other value means no
		// intro.
		boolean hasIntro = getString(R.string.HAS_INTO_VIDEO).equalsIgnoreCase("true");
		// the intro keeps its "don't show again" as a String in the default preferences
		boolean playedIntro = "true".equals(PreferenceManager.getDefaultSharedPreferences(this)
				.getString(BaseConstants.KEY_PLAYED_INTRO, null));

		Intent i;
		if (hasIntro && !playedIntro) {
			i = new Intent(this, IntroActivity.class);
		} else {
			i = new Intent(this, ContentItemActivity.class);
		}
		startActivity(i);
		overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending openNextScreen from starting a screen after this one is gone.
		handler.removeCallbacks(openNext);
	}
}
