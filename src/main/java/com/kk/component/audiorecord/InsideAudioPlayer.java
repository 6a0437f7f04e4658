/*
 * Keeps a single shared player that downloads an audio URL and plays it for an ImageView, with no
 * audio focus and no model object to update. play replaces the stored view and URL without
 * stopping first, shows a loading icon and starts a download. Callbacks are posted through a
 * Handler; on success, startPlayback swaps in an animated icon and starts the MediaPlayer. stop
 * returns the view to its play icon but keeps the stored fields, which onCompletion clears itself.
 */
package com.kk.component.audiorecord;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

import java.io.File;
import java.io.IOException;

public class InsideAudioPlayer implements OnCompletionListener {
	private MediaPlayer mediaPlayer;
	private String audioUrl;
	private ImageView imageView;
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that first calls
	 * getInstance; that thread must have a looper.
	 */
	private Handler handler = new Handler();
	private Context context;

	private static InsideAudioPlayer instance;

	public static InsideAudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new InsideAudioPlayer(context);
		}
		return instance;
	}

	private InsideAudioPlayer(Context context) {
		this.context = context;
	}

	/**
	 * imageView must be non-null, because it is dereferenced right away.
	 */
	public void play(ImageView imageView, String audioUrl) {
		this.imageView = imageView;
		this.audioUrl = audioUrl;
		this.imageView.setImageResource(R.drawable.loading_icon);
		startLoadingAnimation();
		Downloader.getInstance(context).download(this.audioUrl, new DownloadCallback() {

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
						Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
						stop();
					}
				});
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
		if (imageView != null) {
			// The animated playing icon is stopped before the idle icon replaces it.
			if (imageView.getDrawable() != null && imageView.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) imageView.getDrawable()).stop();
			}
			Downloader.getInstance(context).cancel(audioUrl);
			imageView.setAnimation(null);
			imageView.setImageResource(R.drawable.inside_play_icon);
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	private void startLoadingAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.audio_loading);
		animation.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(animation);
	}

	/**
	 * Assumes imageView is still set. stop leaves it set, and only onCompletion clears it.
	 */
	private void startPlayback(File file) {
		imageView.setImageResource(R.drawable.inside_play_animation_icon);
		if (imageView.getDrawable() != null && imageView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) imageView.getDrawable()).start();
		}
		imageView.setAnimation(null);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// The player is reset here because play does not call stop, so it may still hold the
		// previous clip's data source.
		mediaPlayer.reset();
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
		// Must run before the fields are cleared, because stop reads imageView and audioUrl.
		stop();
		if (imageView != null) {
			// The view is still set here because stop does not clear it.
			imageView.setTag(true);
		}
		imageView = null;
		audioUrl = null;
	}
}
