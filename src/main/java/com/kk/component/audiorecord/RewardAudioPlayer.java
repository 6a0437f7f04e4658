/*
 * Keeps a single shared player that downloads a Reward's audio and plays it on an ImageView. When
 * the same view and URL are already playing, play toggles them off. Otherwise it stops the
 * previous clip, stores the view, URL and reward, shows the loading icon with state 1, and
 * downloads. Callbacks are posted to the main looper, where startPlayback requests focus, shows
 * the playing icon, sets state 2 and starts the MediaPlayer. stop and onCompletion return the view
 * and reward to idle.
 */
package com.kk.component.audiorecord;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.downloader.callback.DownloadCallback;
import com.kk.sleep.downloader.core.Downloader;
import com.kk.sleep.model.Reward;
import com.kk.sleep.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class RewardAudioPlayer implements OnCompletionListener {
	private MediaPlayer mediaPlayer;
	private String audioUrl;
	private ImageView imageView;
	private Context context;
	private Reward reward;
	private AudioManager audioManager;
	/**
	 * True after any focus request, whatever it returned. abandonAudioFocus checks it, so it does
	 * nothing when no request was made.
	 */
	private boolean hasAudioFocus = false;

	/**
	 * Focus changes are ignored. Keeping one instance lets abandonAudioFocus release the focus
	 * that requestAudioFocus took.
	 */
	private OnAudioFocusChangeListener focusListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	private Handler handler;

	private static RewardAudioPlayer instance;

	/**
	 * The Context from the first call is kept; the arguments of later calls are ignored.
	 */
	public static RewardAudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new RewardAudioPlayer(context);
		}
		return instance;
	}

	private RewardAudioPlayer(Context context) {
		this.context = context;
		// A main-looper handler, so download results reach the views and the player on the UI
		// thread.
		handler = new Handler(this.context.getMainLooper());
	}

	/**
	 * imageView and reward must be non-null, since both are dereferenced on the loading path.
	 */
	public void play(ImageView imageView, Reward reward, final int position) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// While the clip is downloading, isPlaying is false, so tapping the same view again
		// restarts the load rather than stopping it.
		if (this.imageView == imageView && reward.getAudio_url().equals(this.audioUrl) && mediaPlayer.isPlaying()) {
			stop();
			abandonAudioFocus();
		} else {
			// stop runs before the fields change, so the old view and reward go back to idle, the
			// old download is cancelled, and the player is reset for the next setDataSource.
			stop();
			this.imageView = imageView;
			this.audioUrl = reward.getAudio_url();
			this.reward = reward;
			this.imageView.setImageResource(R.drawable.loading_icon);
			reward.setPlayState(1);
			startLoadingAnimation(this.imageView);
			Downloader.getInstance(context).download(audioUrl, new DownloadCallback() {

				@Override
				public void onComplete(final File file) {
					super.onComplete(file);
					handler.post(new Runnable() {

						@Override
						public void run() {
							startPlayback(file);
						}
					});
				}

				@Override
				public boolean onError(int failType, String errMsg) {
					// failType 0 is the only failure that shows a toast and stops; other failures
					// go only to the superclass.
					if (failType == 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
								stop();
							}
						});
					}
					return super.onError(failType, errMsg);
				}

				@Override
				public void onDownloadFailed(String url) {
					super.onDownloadFailed(url);
					handler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							stop();
						}
					});

				}
			});
		}
	}

	public void stop() {
		// Drops any queued post, so a finished download cannot start playback once stop has run.
		handler.removeCallbacksAndMessages(null);
		if (imageView != null) {
			Downloader.getInstance(context).cancel(audioUrl);
			imageView.setAnimation(null);
			imageView.setImageResource(R.drawable.square_sound_icon);
		}
		if (reward != null) {
			reward.setPlayState(0);
		}
		imageView = null;
		audioUrl = null;
		reward = null;
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	private void startLoadingAnimation(ImageView imageView) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.audio_loading);
		animation.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(animation);
	}

	/**
	 * Does nothing once stop() has cleared imageView and reward. Focus is requested before the
	 * player starts.
	 */
	private void startPlayback(File file) {
		if (imageView == null || reward == null) {
			return;
		}
		requestAudioFocus();
		imageView.setImageResource(R.drawable.square_sound_play_icon);
		if (imageView.getDrawable() != null && imageView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) imageView.getDrawable()).start();
		}
		reward.setPlayState(2);
		imageView.setAnimation(null);

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("sleep_download", "onCompletion");
		if (imageView != null) {
			imageView.setImageResource(R.drawable.square_sound_icon);
		}
		if (reward != null) {
			reward.setPlayState(0);
		}
		imageView = null;
		audioUrl = null;
		reward = null;
		abandonAudioFocus();
	}

	private void requestAudioFocus() {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Service.AUDIO_SERVICE);
		}
		if (audioManager != null) {
			LogUtils.log("sleep_download", "requestAudioFocus");
			int audioFocus = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			hasAudioFocus = true;
			LogUtils.log("sleep_download", "audioFocus :" + audioFocus);
		}
	}

	private void abandonAudioFocus() {
		if (audioManager != null && hasAudioFocus) {
			audioManager.abandonAudioFocus(focusListener);
			hasAudioFocus = false;
		}
	}
}
