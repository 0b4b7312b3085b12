/*
 * Shows a swipeable gallery of the images in the shared _facebookImageList, opening at
 * _facebookImageIndex under the gallery name. One item view holding an ImageView is inflated per
 * image up front, and a FlingGallery draws them through an adapter that returns those prebuilt
 * views. The position moves through the next/prev buttons, which move the gallery and update
 * itemPosition themselves, or through swipes, after which the gallery calls onMoveNext or
 * onMovePrevious and the position is read back from it. Each move loads the new image and clears
 * the bitmap of the one left behind.
 */
package com.garleria.racecourses.android.base.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garleria.racecourses.android.base.BaseConstants;
import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.util.FlingCallback;
import com.garleria.racecourses.android.util.FlingGallery;

public class DisplayGalleryActivity extends BaseActivity implements FlingCallback {

	public static String TAG = "DisplayGalleryActivity";
	
	LinearLayout galleryFrame;
	TextView galleryText; 
	/**
	 * images and itemViews are parallel arrays indexed by image position; loadImage sets and
	 * clears the bitmaps in images.
	 */
	ImageView images[];
	View itemViews[];
	
    //Index of the image currently shown in the gallery.
	int itemPosition;
	ImageButton back;
	
	Bitmap lastBitmap;
	private FlingGallery mGallery;
	ImageButton nextButton;
	ImageButton prevButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_display_gallery);
        
        
        //Tab/header buttons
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
        
        galleryFrame = (LinearLayout)findViewById(R.id.gallery_frame);
        galleryText = (TextView)findViewById(R.id.gallery_text);
        
        galleryText.setText(_facebookGalleryName);
        
        // An empty or null image list (as when the app is restarted on this screen) closes it.
        if (_facebookImageList == null || _facebookImageList.size() == 0) {
        	finish();
        	return;
        }
        
        // These strings only give the adapter its item count; getView ignores them and returns the
        // prebuilt view.
        String[] mViewArray = new String[_facebookImageList.size()];
        itemViews = new View[_facebookImageList.size()];
        images = new ImageView[_facebookImageList.size()];
        
        for (int x=0; x<_facebookImageList.size(); x++) {
        	mViewArray[x] = "View"+x;
 
        	View itemView = inflater.inflate(R.layout.include_gallery_main_image, null);
        	ImageView iView = (ImageView)itemView.findViewById(R.id.gallery_image);
        	images[x] = iView;
        	itemViews[x] = itemView;
        }
         
        // The gallery is given this activity, which implements FlingCallback, and the starting
        // index.
        mGallery = new FlingGallery(this, this, _facebookImageIndex);
        mGallery.setIsGalleryCircular(false);
        mGallery.setPaddingWidth(5);
        mGallery.setBackgroundColor(Color.WHITE);
        mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1, mViewArray ) {
                        @Override
                        public View getView(int pos, View convertView, ViewGroup parent)
                        {
                                // convertView is ignored, so each position always shows its own
                                // prebuilt view with whatever image it has loaded.
                                return itemViews[pos];
                        }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        galleryFrame.addView(mGallery, params);
		
		back = (ImageButton) findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				finish();
			}
		});
		
		prevButton = (ImageButton)findViewById(R.id.prev_item);
		nextButton = (ImageButton)findViewById(R.id.next_item);
		
        nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGallery.moveNext();
				// Button moves keep itemPosition in step by hand; swipes instead read it back from
				// the gallery in onMoveNext.
				itemPosition++;
				updateButtonStatus();
				// The old position, one behind, is passed so its bitmap is cleared.
				loadImage(itemPosition, itemPosition-1);
			}
		});
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mGallery.movePrevious();
				itemPosition--;
				updateButtonStatus();
				loadImage(itemPosition, itemPosition+1);
			}
		});
		itemPosition = _facebookImageIndex;
		updateButtonStatus();
		// Passing -1 tells loadImage there is no earlier image to clear.
		loadImage(itemPosition, -1);
		
		
	}
    /**
     * With three images, position 0 disables prev, 1 enables both and 2 disables next.
     */
    void updateButtonStatus() {
    	 // The first check wins, so a single image needs next turned off there too.
    	 if (itemPosition <= 0) {
    		 prevButton.setEnabled(false);
    		 nextButton.setEnabled(_facebookImageList.size() > 1);
    	 } else if (itemPosition >= _facebookImageList.size()-1) {
    		 prevButton.setEnabled(true);
    		 nextButton.setEnabled(false);
    	 } else {
    		 prevButton.setEnabled(true);
    		 nextButton.setEnabled(true); 
    	 }
     }
    
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the gallery so swipes move it, and its return value decides whether
		// the event counts as handled.
		return mGallery.onGalleryTouchEvent(event);
	}
	
	private void setViews(){
	}
	
	 @Override
	protected void onResume() {
		 super.onResume();
			// An empty or null image list closes the screen, as it does in onCreate.
			if (_facebookImageList == null || _facebookImageList.size() == 0) {
				finish();
			} else {
				setViews();
			}
	 }

	public void onMoveNext() {
		// After a swipe the gallery's own position is taken as the current one.
		itemPosition = mGallery.getCurrentPosition();
		updateButtonStatus();
		// Loads only while the position is inside the list, since images and the list share the
		// same indexes.
		if (mGallery.getCurrentPosition() < _facebookImageList.size()) {
			loadImage(itemPosition, itemPosition-1);
		}
	}
	
	public void onMovePrevious() {
		itemPosition = mGallery.getCurrentPosition();
		updateButtonStatus();
		if (mGallery.getCurrentPosition() >= 0) {
			loadImage(itemPosition, itemPosition+1);
		}
		
	}
	 
	//Loads the new image and frees the previous one
	private void loadImage(int newPos, int lastPos) {
		imageLoader.DisplayImage(_facebookImageList.get(newPos).getImageSource(), images[newPos], BaseConstants.IMAGE_SIZE_LARGE);
		// A negative lastPos means there is nothing to free, as on the first load; System.gc below
		// only asks the runtime to collect.
		if (lastPos >= 0) {
			images[lastPos].setImageBitmap(null);
		}
		System.gc();
	}
}
