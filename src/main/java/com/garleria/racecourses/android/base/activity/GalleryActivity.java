/*
 * Shows a Facebook gallery's thumbnails in a grid of four per row and opens a full-size viewer
 * when one is tapped. On each resume the image list for _facebookGalleryUrl comes from
 * _facebookGalleryUrlMap if it is cached. Otherwise a FacebookImagesTask fetches it and answers
 * through onFacebookGalleryLoaded, which caches it. Both paths end in setViews, which rebuilds the
 * grid from imageList.
 */
package com.garleria.racecourses.android.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.object.FacebookImage;
import com.garleria.racecourses.android.base.task.FacebookImagesTask;

import java.util.List;

public class GalleryActivity extends BaseActivity {

	public static String TAG = "GalleryActivity";

	LinearLayout galleryFrame;
	TextView galleryText;

	ImageButton back;

	List<FacebookImage> imageList;

	/**
	 * Edge length in pixels of each square thumbnail, set in onCreate to a quarter of
	 * SCREEN_WIDTH; for example, a width of 1080 gives 270.
	 */
	static int itemSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		// *** Setup Nav Buttons - start ***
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
		// *** Setup Nav Buttons - end ***

		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		progressBar.setVisibility(View.VISIBLE);

		galleryFrame = (LinearLayout) findViewById(R.id.gallery_frame);

		galleryText = (TextView) findViewById(R.id.gallery_text);
		
		itemSize = (SCREEN_WIDTH / 4);
		
		// *** Back Button - start ***
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// *** Back Button - end ***

	}

	private void setViews() {
		LinearLayout ll = null;

		galleryText.setText(_facebookGalleryName);
		galleryFrame.removeAllViews();

		// A new row starts at every fourth index, and the previous row is attached at that point.
		// For 9 images, rows start at 0, 4 and 8: the first two are attached inside the loop and
		// the third, holding one image, after it. An empty list leaves ll null, so nothing is
		// added.
		for (int i = 0; i < imageList.size(); i++) {
			FacebookImage fbImage = imageList.get(i);

			// Default 4 images per row
			if (i % 4 == 0) {
				if (i > 0) {
					galleryFrame.addView(ll);
				}
				ll = (LinearLayout) inflater.inflate(R.layout.include_gallery_row, null);
			}

			View v = inflater.inflate(R.layout.include_gallery_item, null);
			v.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));

			ImageView list_item_image = (ImageView) v.findViewById(R.id.gallery_image);
			// Each listener keeps its own index so the viewer opens on the tapped image.
			list_item_image.setOnClickListener(new ImageClickListener(i));
			imageLoader.DisplayImage(fbImage.getThumbnailSource(), list_item_image, BaseConstants.IMAGE_SIZE_SMALL);
			ll.addView(v);
		}

		// Make sure to add our last processed layout
		if (ll != null) {
			galleryFrame.addView(ll);
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	class ImageClickListener implements View.OnClickListener {
		private final int index;

		public ImageClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Set static params
			_facebookImageList = imageList;
			_facebookImageIndex = index;

			// Create and launch intent
			Intent intent = new Intent(GalleryActivity.this, DisplayGalleryActivity.class);
			// The intent carries no extras; the viewer depends on the two fields set just above,
			// so they must be assigned before startActivity.
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		progressBar.setVisibility(View.VISIBLE);

		// A cached list is reused without a network call; a missing one triggers a fetch whose
		// result arrives in onFacebookGalleryLoaded.
		if (_facebookGalleryUrlMap.get(_facebookGalleryUrl) != null) {
			imageList = _facebookGalleryUrlMap.get(_facebookGalleryUrl);
			setViews();
		} else {
			FacebookImagesTask task = new FacebookImagesTask(this, _facebookGalleryUrl);
			task.setImagesList();
		}
	}

	@Override
	public void onFacebookGalleryLoaded(List<FacebookImage> imagesList) {
		// A null list is not cached, so the next resume fetches again; the error path leaves any
		// grid already built as it was.
		if (imagesList != null) {
			imageList = imagesList;
			_facebookGalleryUrlMap.put(_facebookGalleryUrl, imagesList);
			setViews();
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			Toast.makeText(getBaseContext(), "Error getting gallery images", Toast.LENGTH_SHORT).show();
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

}
