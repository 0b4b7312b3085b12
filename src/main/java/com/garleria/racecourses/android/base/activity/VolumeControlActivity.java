package com.garleria.racecourses.android.base.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garleria.racecourses.android.base.R;
import com.garleria.racecourses.android.base.TrackingEvent;

/**
 * Plays the course radio stream (RADIO_URL) with a play/pause button and a volume bar for the
 * music stream.
 */
public class VolumeControlActivity extends BaseActivity {

	public static String TAG = "VolumeControlActivity";

	/**
	 * Null once onDestroy has released it.
	 */
	MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	/**
	 * True only between onPrepared and an error. Until then togglePlay ignores presses.
	 */
	private boolean prepared;

	private ImageButton playPauseButton;
	private TextView progressText;
	private SeekBar volumeSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_activity);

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

		// the hardware volume keys set the same stream as the bar
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		progressText = (TextView) findViewById(R.id.editTextProgress);

		playPauseButton = (ImageButton) findViewById(R.id.playPauseButton);
		playPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				togglePlay();
			}
		});

		volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
		// The bar runs in the stream's own steps, from 0 to its maximum, so its progress is the
		// volume index with no conversion.
		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The listener is set after setProgress, so the initial value is not written back to the
		// stream.
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags 0: no system volume panel and no sound on change.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Buffering starts as soon as the screen opens, and playback begins by itself once the
		// stream is prepared.
		startRadio(getString(R.string.RADIO_URL));

		track(TrackingEvent.EVENT_VIEW_RADIO);
	}

	/**
	 * Buffers the stream and starts playing once it is prepared.
	 */
	private void startRadio(String url) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Both listeners are set before prepareAsync, so neither outcome arrives before its
		// listener.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				play();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "Radio stream error: " + what + "/" + extra);
				showStopped();
				// Returning true marks the error as handled, so no completion callback follows it.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			// prepareAsync returns at once; onPrepared or onError reports the outcome later.
			mediaPlayer.prepareAsync();
			progressText.setText("Buffering...");
		} catch (Exception e) {
			Log.e(TAG, "Cannot open radio stream: " + e.toString());
			showStopped();
		}
	}

	private void togglePlay() {
		// Presses while buffering or after an error do nothing.
		if (!prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playPauseButton.setImageResource(android.R.drawable.ic_media_play);
			progressText.setText("Paused");
		} else {
			play();
		}
	}

	private void play() {
		mediaPlayer.start();
		playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		progressText.setText("Playing");
	}

	private void showStopped() {
		// Clears prepared so later presses are ignored. Nothing here retries the stream.
		prepared = false;
		playPauseButton.setImageResource(android.R.drawable.ic_media_play);
		progressText.setText("Radio unavailable");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released with the screen so the player's resources are freed, and cleared so it is not
		// used again.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
