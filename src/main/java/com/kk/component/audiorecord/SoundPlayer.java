/*
 * Keeps a single shared player for any AudioSource. It downloads the source's URL, plays it, and
 * shows idle, loading and playing on an ImageView using icons that callers can swap. play ignores
 * null arguments and stops the clip if the same view and URL are playing. Otherwise it stops the
 * previous clip, stores the view, URL and source, shows the loading icon with state 1, and
 * downloads. Callbacks are posted to the main looper, where startPlayback requests focus, shows
 * the playing icon, sets state 2 and starts the player. stop and onCompletion restore the idle
 * icon and state 0.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.downloader.callback.DownloadCallback;
import com.kk.sleep.downloader.core.Downloader;
import com.kk.sleep.utils.LogUtils;

import java.io.File;

public class SoundPlayer implements OnCompletionListener {
	private MediaPlayer mediaPlayer;
	private String audioUrl;
	private ImageView imageView;
	private Context context;
	private AudioSource audioSource;
	private AudioManager audioManager;
	/**
	 * Set after every focus request, regardless of the result; it guards abandonAudioFocus.
	 */
	private boolean hasAudioFocus = false;

	private OnAudioFocusChangeListener focusListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	private Handler handler;

	private static SoundPlayer instance;
	/**
	 * These icon resources are shared by every caller of the single instance. The constructor sets
	 * the defaults, and setIconResources replaces them for all later icon changes.
	 */
	private int idleIconRes;
	private int loadingIconRes;
	private int playingIconRes;

	public static SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	/**
	 * Only the first caller's Context is kept, and its main looper backs the handler.
	 */
	private SoundPlayer(Context context) {
		this.context = context;
		handler = new Handler(this.context.getMainLooper());
		idleIconRes = R.drawable.audio_selector;
		loadingIconRes = R.drawable.loading_icon;
		playingIconRes = R.drawable.sound_play;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (imageView != null) {
			// clearAnimation stops the running loading animation, and setAnimation(null) then
			// drops the reference to it.
			imageView.clearAnimation();
			imageView.setAnimation(null);
			imageView.setImageResource(idleIconRes);
		}
		if (audioSource != null) {
			audioSource.setPlayState(0);
		}
		imageView = null;
		audioUrl = null;
		audioSource = null;
		abandonAudioFocus();

	}

	/**
	 * 设置图标资源
	 * 
	 * @param idleIconRes
	 *            audio source具体资源，例如：R.drawable.square_sound_icon
	 * @param loadingIconRes
	 *            加载loading资源，例如：R.drawable.loading_icon
	 * @param playingIconRes
	 *            播放幅值资源，例如：R.drawable.square_sound_play_icon
	 */
	public void setIconResources(int idleIconRes, int loadingIconRes, int playingIconRes) {
		// Changes apply from the next icon update on; a view already showing an icon keeps it
		// until then.
		this.idleIconRes = idleIconRes;
		this.loadingIconRes = loadingIconRes;
		this.playingIconRes = playingIconRes;
	}

	/**
	 * 同一图标正在播放同一音频时停止播放，否则下载并播放
	 */
	public void play(ImageView imageView, final AudioSource source) {
		if (source == null || imageView == null) {
			return;
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// isPlaying is false while downloading, so a repeat tap during loading restarts the
		// download rather than stopping it.
		if (this.imageView == imageView && source.getAudioUrl().equals(this.audioUrl) && mediaPlayer.isPlaying()) {
			stop();
			abandonAudioFocus();

		} else {
			// Stopping first restores the previous view and source to idle, cancels their
			// download, resets the player and drops queued posts, all before the fields are
			// overwritten.
			stop();
			this.audioUrl = source.getAudioUrl();
			this.imageView = imageView;
			this.audioSource = source;

			this.imageView.setImageResource(loadingIconRes);
			source.setPlayState(1);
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
					// Only failType 0 shows a toast and stops; other failures are left to the
					// superclass.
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

	/**
	 * 停止音频播放
	 */
	public void stop() {
		if (imageView != null) {
			imageView.clearAnimation();
			imageView.setAnimation(null);
			imageView.setImageResource(idleIconRes);
		}
		if (audioSource != null) {
			audioSource.setPlayState(0);
		}
		// The download is cancelled only when a URL is stored, so calling stop while idle makes no
		// downloader call.
		if (audioUrl != null) {
			Downloader.getInstance(context).cancel(audioUrl);
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		// Removing queued posts here means a download result that was already posted cannot start
		// playback after stop.
		handler.removeCallbacksAndMessages(null);
		imageView = null;
		audioUrl = null;
		audioSource = null;
	}

	private void startLoadingAnimation(ImageView imageView) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.audio_loading);
		animation.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(animation);
	}

	private void startPlayback(File file) {
		// Both fields are null after stop, so a result that arrives later does nothing.
		if (imageView == null || audioSource == null) {
			return;
		}
		requestAudioFocus();
		imageView.setImageResource(playingIconRes);
		if (imageView.getDrawable() != null && imageView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) imageView.getDrawable()).start();
		}
		audioSource.setPlayState(2);
		imageView.setAnimation(null);

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// The player is idle here because play called stop, which reset it.
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {

		}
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
