/*
 * Plays a video bundled with the app, with play/pause, mute, skip and don't-show-again controls,
 * then fades out and opens ContentItemActivity. onCreate wires the controls and starts playback.
 * onResume posts the onEverySecond runnable, which hides the controls after a quiet spell and
 * advances the timeline bar. Skip, back and video completion each set the static endActionSet flag
 * and call endAnimation, which opens the next activity once its fade ends. onPause finishes the
 * activity unless one of those exits has begun and the video is paused.
 */
package com.garleria.racecourses.android.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.garleria.racecourses.android.base.R;

public class IntroActivity extends BaseActivity {
	public static final String TAG = "IntroActivity";

	ProgressDialog pd;
	LinearLayout controlFrame;
	LinearLayout videoFrame;
	LinearLayout skipFrame;
	LinearLayout dontshowFrame;
	Handler handler;

	ToggleButton playButton;
	ToggleButton muteButton;
	ToggleButton dontshowButton;
	ImageButton skipButton;
	
	AudioManager audioManager;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	/**
	 * Music-stream volume saved at creation and again each time mute is switched on. Unmuting
	 * restores it, and so does onDestroy if mute is still on.
	 */
	int startVolume;

	VideoView vv;
	private MediaController mc;
	private ProgressBar timeline = null;
	private boolean isPaused = false;
	/**
	 * Stays false until the video reports a positive duration, so the timeline maximum is read
	 * again on every tick until the media is ready.
	 */
	private boolean durationSet = false;
	boolean controlsShowing = true;
	/**
	 * Wall-clock milliseconds of the last touch on the video. onEverySecond hides the controls
	 * once this is more than 3000 ms old.
	 */
	long timeSinceTouch;
	/**
	 * Static, so it is shared by every instance. Skip, back and completion set it so that the
	 * onPause that follows leaves finishing to endAnimation. onResume clears it.
	 */
	private static boolean endActionSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor = prefs.edit();
		
		handler = new Handler();
		
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		timeSinceTouch = System.currentTimeMillis();
	
		timeline = (ProgressBar) findViewById(R.id.timeline);
		controlFrame = (LinearLayout) findViewById(R.id.controlFrame);
		skipFrame = (LinearLayout) findViewById(R.id.skipFrame);
		videoFrame = (LinearLayout) findViewById(R.id.videoFrame);
		dontshowFrame = (LinearLayout) findViewById(R.id.dontshowFrame);
		skipButton = (ImageButton) findViewById(R.id.skipButton);
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stops the ticker so it cannot fade the controls or move the timeline while the
				// exit fade runs.
				try {
					//cancel the callbacks
					handler.removeCallbacks(onEverySecond);
				}
				catch (Exception e) {
					Log.i(TAG, "Cannot cancel callbacks: " + e.toString());
				}
				
				try {
					//attempt to stop the video
					vv.pause();
					// The dialog is cancelable. onDestroy cancels it.
					pd = ProgressDialog.show(IntroActivity.this, null, "Skipping video...", true, true);
				}
				catch (Exception e) {
					Log.i(TAG, "Cannot pause video: " + e.toString());
				}
				
				//move to next page
				endActionSet = true;
				endAnimation();	
			}
		});
		
		playButton = (ToggleButton) findViewById(R.id.togglePlay);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A checked play toggle means paused. Pausing sets isPaused, which stops the
				// ticker from posting itself again, so resuming must post it anew.
				if(playButton.isChecked()) {
					if(vv.isPlaying()) {
						vv.pause();
						isPaused = true;
					}
				}
				else {
					if(!vv.isPlaying()) {
						vv.start();
						isPaused = false;
						handler.postDelayed(onEverySecond, 1000);
					}
				}
			}
		});
		
		muteButton = (ToggleButton) findViewById(R.id.toggleMute);
		muteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(muteButton.isChecked()) {
					//mute
					startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}
				else {
					//unmute
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume, 0);
				}
			}
		});
		
		dontshowButton = (ToggleButton) findViewById(R.id.dontshowButton);
		dontshowButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dontshowButton.isChecked()) {
    		  		//save property to prevent playing intro again
    		  		editor.putString("playedIntro", "true");
    		  		editor.commit();
				} else {
					//undo the save property, so will show intro page next time
    		  		editor.putString("playedIntro", null);
    		  		editor.commit();
				}
			}
		});
		
		try {
			vv = (VideoView) findViewById(R.id.videoView);
			// An android.resource URI built from the package name and the raw resource id of the
			// video.
			String uri = "android.resource://" + getPackageName() + "/" + R.raw.introvideo;
			vv.setVideoURI(Uri.parse(uri));
			vv.requestFocus();
			vv.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Every touch resets the idle timer, even when the controls are already on
					// screen.
					timeSinceTouch = System.currentTimeMillis();
					//activate and display the controls
					if(controlFrame.getVisibility() == View.GONE) {
						controlsShowing = true;
						// One animation instance runs on all three frames, and they become VISIBLE
						// only when it ends. controlsShowing is set first so the ticker does not
						// start a fade-out in the meantime.
						Animation animShow = AnimationUtils.loadAnimation(IntroActivity.this, R.anim.animation_controls_fade_in);
						animShow.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								controlFrame.setVisibility(View.VISIBLE);
								dontshowFrame.setVisibility(View.VISIBLE);
								skipFrame.setVisibility(View.VISIBLE);
							}
						});
						
						controlFrame.startAnimation(animShow);
						dontshowFrame.startAnimation(animShow);
						skipFrame.startAnimation(animShow);
					}
					
					// Returning false leaves the touch unconsumed, so the VideoView still gets it.
					return false;
				}
			});
			vv.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.i(TAG, "Intro video completed");
					
					pd = ProgressDialog.show(IntroActivity.this, null, "Loading...", true, true);
					
					//hide controls
					controlFrame.setVisibility(View.GONE);
					skipFrame.setVisibility(View.GONE);
					dontshowFrame.setVisibility(View.GONE);
					// Keeps the ticker from posting itself again after playback has ended.
					isPaused = true;
					endActionSet = true;
			
					//fade out
					endAnimation();	
				}
			});
			vv.start();
			
			timeline.setProgress(0);
		}
		catch(Exception e) {
			Log.e("IntroActivity", "Error: " + e.toString());
		}
		
		track("/IntroVideo");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a flag that may still be set from an earlier instance, then restarts the ticker.
		endActionSet = false;
		isPaused = false;
		handler.postDelayed(onEverySecond, 1000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// With no exit begun (for example, the user switched apps), or the video still playing,
		// the intro is paused and the activity finished.
		if(!endActionSet || vv.isPlaying()) {
			vv.pause();
			finish();
		}
		isPaused = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A muted intro gives the music its volume back as it goes.
		if (muteButton.isChecked()) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume, 0);
		}
		try {
			// pd is null when no dialog was shown. The catch absorbs the resulting exception.
			pd.cancel();
		}
		catch (Exception e) {
			Log.i(TAG, "Cannot cancel progress dialog");
		}
	}
	
	// Buttons
	@Override
	public void onBackPressed() {
		try {
			//attempt to stop the video
			vv.pause();
			pd = ProgressDialog.show(IntroActivity.this, null, "Skipping video...", true, true);
		}
		catch (Exception e) {
			Log.i(TAG, "Cannot pause video: " + e.toString());
		}
		
		//move to next page
		endActionSet = true;
		endAnimation();	
	}
	
	// Volume Control
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Volume up raises the music stream with the system panel and clears the mute toggle.
		// Volume down leaves the toggle alone. Back goes through onBackPressed. Any other key
		// returns false for default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			muteButton.setChecked(false);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		default:
			return false;
		}
	}
	
	/**
	 * Runs about every 1000 ms while isPaused is false. It fades out idle controls, then moves the
	 * timeline to the current playback position.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {
			// check if controls should be hidden
			if (System.currentTimeMillis() - timeSinceTouch > 3000 && !isPaused
					&& controlsShowing && controlFrame.getVisibility() == View.VISIBLE) {
				controlsShowing = false;
				Animation animHide = AnimationUtils.loadAnimation(IntroActivity.this,
						R.anim.animation_controls_fade_out);
				animHide.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						controlFrame.setVisibility(View.GONE);
						skipFrame.setVisibility(View.GONE);
						dontshowFrame.setVisibility(View.GONE);
					}
				});
				controlFrame.startAnimation(animHide);
				skipFrame.startAnimation(animHide);
				dontshowFrame.startAnimation(animHide);
			}
			
			if (vv != null) {
				if (!durationSet) {

					// Before the media is prepared the duration may not be positive, so
					// durationSet stays false and this runs again on the next tick.
					timeline.setMax(vv.getDuration());
					if (vv.getDuration() > 0)
						durationSet = true;
				}
				timeline.setProgress(vv.getCurrentPosition());
			}
			// While paused the chain stops. The play toggle and onResume start it again.
			if (!isPaused) {
				handler.postDelayed(onEverySecond, 1000);
			}
		}
	};
	
	/**
	 * Hides the controls at once while the video frame fades out. When the fade ends it opens
	 * ContentItemActivity and finishes, so back does not return to the intro.
	 */
	private void endAnimation() {
		Animation animFade = AnimationUtils.loadAnimation(this, R.anim.animation_fade_out);
		animFade.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				videoFrame.setVisibility(View.GONE);
				
				// move on
				Intent mainIntent = new Intent(IntroActivity.this, ContentItemActivity.class);
				startActivity(mainIntent);
				finish();
			}
		});
		videoFrame.startAnimation(animFade);
		controlFrame.setVisibility(View.GONE);
		skipFrame.setVisibility(View.GONE);
		dontshowFrame.setVisibility(View.GONE);
	}
}
