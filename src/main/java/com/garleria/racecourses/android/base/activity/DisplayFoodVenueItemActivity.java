/*
 * Shows one food venue item as an HTML page in a WebView, built from a template in the app's
 * assets whose placeholders are filled from the item's title, subtitle, image, page content and
 * publish date. onResume closes the screen when no item is selected; otherwise it builds the page
 * and records a tracking path. The location button opens MapActivity in single-map mode. The item
 * is read from an inherited field.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.garleria.racecourses.android.base.R;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DisplayFoodVenueItemActivity extends BaseActivity {
	
	public static String TAG = "DisplayFoodVenueItemActivity";
	ImageButton back;
	private ImageButton locationButton;
	WebView contentView;
	/**
	 * Sent to MapActivity as the SELECTED_MAP extra.
	 */
	private final int MAP_SINGLE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_food_venue_item);

		this.homeButton = (ImageButton) findViewById(R.id.nav_home_button);
		setHomeButtonListener(homeButton, this);

		this.menuButton = (ImageButton) findViewById(R.id.nav_menu_button);
		setMenuButtonListener(menuButton, this);

		this.racecardButton = (ImageButton) findViewById(R.id.nav_racecard_button);
		setRacecardButtonListener(racecardButton, this);

		this.resultsButton = (ImageButton) findViewById(R.id.nav_results_button);
		setResultsButtonListener(resultsButton, this);

		this.newsButton = (ImageButton) findViewById(R.id.nav_news_button);
		setNewsButtonListener(newsButton, this);

		this.contentView = (WebView) findViewById(R.id.content_view);

		this.back = (ImageButton) findViewById(R.id.back_button);
		this.back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		this.locationButton = (ImageButton) findViewById(R.id.my_location_button);
		this.locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_foodVenueItem.getLocations().get(0).getPosX();
				_foodVenueItem.getLocations().get(0).getPosY();

				Intent i = new Intent(getBaseContext(), MapActivity.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		        // REORDER_TO_FRONT brings an existing MapActivity in the task to the front instead
		        // of starting a new one.
		        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        
		        i.putExtra("SELECTED_MAP", MAP_SINGLE);
		        
		        i.putExtra("FOOD_VENUE", "Locate");
		        
				startActivity(i);
			}
		});
	}

	/**
	 * Gives day/month/four-digit year, each part zero-padded.
	 */
	DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Sets the views for displayed content
	 */
	private void setViews() {
		// Hides the button when there is nothing to locate; it stays clickable otherwise.
		// INVISIBLE keeps its space in the layout.
		if (_foodVenueItem.getLocations() == null || _foodVenueItem.getLocations().size() == 0) {
			// INVISIBLE, so the button keeps its space and the layout does not shift.
			this.locationButton.setVisibility(View.INVISIBLE);
		}
		
		StringBuffer buff = new StringBuffer();
		try {
			InputStream inputStream = getAssets().open("contentItem.txt");
			DataInputStream in = new DataInputStream(inputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// readLine drops line breaks, so the template's lines are joined with no separator
			// between them.
			while ((strLine = br.readLine()) != null) {
				buff.append(strLine);
			}
			in.close();
		} catch (IOException e) {
			// On a read error the buffer keeps whatever was read before it, possibly nothing, and
			// the page is built from that.
			Log.e(TAG,e.getMessage());
		}
		
		// Each literal % becomes the entity &#37;, which still renders as %. The template is
		// converted before substitution, so each inserted text value gets its own replacement; the
		// image value is inserted unchanged.
		String content = buff.toString().replaceAll("%", "&#37;");
		String title = _foodVenueItem.getTitle().replaceAll("%", "&#37;");
		content = content.replace("#TITLE#", title);
		String subtitle = _foodVenueItem.getSubTitle().replaceAll("%", "&#37;");
		content = content.replace("#SUBTITLE#", subtitle);
		content = content.replace("#IMAGE#", _foodVenueItem.getImage());
		String body = _foodVenueItem.getPageContent().replaceAll("%", "&#37;");
		content = content.replace("#PAGE_CONTENT#", body);
		
		
	    // Stays empty if formatting throws, so #DATE# is replaced with nothing rather than
	    // breaking the page.
	    String date = "";
	    try {
	    	date = df.format(_foodVenueItem.getDatePublished());
	    } catch (Exception e) {
	    	Log.e(TAG, "Error formatting content item date: " + e.toString());
	    }
	    content = content.replace("#DATE#", date);
	    
		this.contentView.loadData(escapeForLoadData(content), "text/html", "utf-8");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if (_foodVenueItem == null) {
			finish();
			return;
		}
		
		setViews();
			
		try {
			// For example, a tag of X and a title of Y give /ContentItem/X/Y.
			track("/ContentItem/" + SELECTED_CONTENT_TAG + "/" + _foodVenueItem.getTitle());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishes on every pause, so leaving the screen does not keep it on the back stack.
		finish();
	}
}
