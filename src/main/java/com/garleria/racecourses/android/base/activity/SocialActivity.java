package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.TrackingEvent;

/**
 * Links to the course's Facebook and Twitter pages (FACEBOOK_URL and TWITTER_URL), opened in
 * the browser.
 */
public class SocialActivity extends BaseActivity {

	public static String TAG = "SocialActivity";

	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social);

		// The nav fields belong to BaseActivity. Each must be looked up after setContentView, or
		// findViewById returns null.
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

		// finish returns to the screen underneath instead of starting a new one.
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// _facebookUrl and _twitterUrl come from BaseActivity. A null or empty one hides its
		// button.
		setLinkButton(findViewById(R.id.facebook_button), _facebookUrl);
		setLinkButton(findViewById(R.id.twitter_button), _twitterUrl);

		track(TrackingEvent.EVENT_VIEW_SOCIAL);
	}

	/**
	 * A button whose page is not configured is hidden.
	 */
	private void setLinkButton(View button, final String url) {
		// GONE rather than INVISIBLE, so a hidden button takes no space. A url of only spaces is
		// not empty and still shows its button.
		if (url == null || url.equals("")) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_VIEW leaves the choice of browser or app to the system.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
