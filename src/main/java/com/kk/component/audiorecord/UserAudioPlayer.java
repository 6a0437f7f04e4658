/*
 * Keeps a single shared player that downloads a User's audio address and plays it on an ImageView.
 * play always stops first, stores the view, address and user, shows a loading icon and starts a
 * download. The success callback starts playback only if that user is still the current one. stop
 * puts the play icon back and resets the player, and onCompletion also clears the stored fields.
 */
package com.kk.component.audiorecord;

import android.content.Context;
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
import com.kk.sleep.model.User;

import java.io.File;
import java.io.IOException;

public class UserAudioPlayer implements OnCompletionListener {
	private MediaPlayer mediaPlayer;
	private String audioAddress;
	private ImageView imageView;
	/**
	 * Bound to the looper of the thread that first calls getInstance, which must have one.
	 */
	private Handler handler = new Handler();
	private Context context;
	/**
	 * Only compared by reference, to tell whether a finished download still belongs to the latest
	 * play call.
	 */
	private User user;

	private static UserAudioPlayer instance;

	public static UserAudioPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new UserAudioPlayer(context);
		}
		return instance;
	}

	private UserAudioPlayer(Context context) {
		this.context = context;
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
		if (imageView != null) {
			Downloader.getInstance(context).cancel(audioAddress);
			imageView.setAnimation(null);
			imageView.setImageResource(R.drawable.play_icon);
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	public void play(ImageView imageView, User user) {
		stop();
		// Captured so the completion callback can compare it with the user that is current when
		// the post runs.
		final User requested = user;
		this.imageView = imageView;
		this.audioAddress = user.getAudio_addr();
		this.user = user;
		this.imageView.setImageResource(R.drawable.loading_icon);
		startLoadingAnimation();
		Downloader.getInstance(context).download(audioAddress, new DownloadCallback() {

			@Override
			public void onComplete(final File file) {
				super.onComplete(file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This is a reference comparison: after a play call with a different User
						// object, this older result is dropped.
						if (requested == UserAudioPlayer.this.user) {
							startPlayback(file);
						}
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

	private void startLoadingAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.audio_loading);
		animation.setInterpolator(new LinearInterpolator());
		imageView.setAnimation(animation);
	}

	private void startPlayback(File file) {
		imageView.setImageResource(R.drawable.stop);
		imageView.setAnimation(null);
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// Reset before setDataSource so the player is idle, whatever state it was left in.
		mediaPlayer.reset();
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
			// Each failure returns the view to the play icon through stop.
			stop();
		} catch (SecurityException e1) {
			e1.printStackTrace();
			stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stop();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("sleep_download", "onCompletion");
		stop();
		// stop leaves imageView set, so it can still be tagged here before being cleared.
		imageView.setTag(true);
		imageView = null;
		audioAddress = null;
		user = null;
	}
}
