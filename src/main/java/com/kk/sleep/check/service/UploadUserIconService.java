/*
 * Sets a user's profile picture on the server from an image named in the service's start Intent.
 * For a non-third-party start, the value is used as a local file path and uploaded directly. For a
 * third-party start, the URL is loaded through ImageLoader, the bitmap is saved as a JPEG to a
 * fixed cache file on a TaskManager worker, and onSuccess then uploads that file. The upload reply
 * (code 17) supplies an image hash that is sent in a profile update (code 85), whose reply posts
 * EventMessage 66 with the new thumbnail address before the service stops itself.
 */
package com.kk.sleep.check.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.event.EventMessage;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.base.backgroundtask.BackgroundTask;
import com.kk.sleep.base.backgroundtask.RunCallback;
import com.kk.sleep.base.backgroundtask.TaskCallback;
import com.kk.sleep.base.backgroundtask.TaskManager;
import com.kk.sleep.base.cropimage.ui.BitmapSaver;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.ImageUri;
import com.kk.sleep.model.User;
import com.kk.sleep.common.constant.StoragePaths;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

public class UploadUserIconService extends Service implements TaskCallback, HttpRequestHelper.ResultCallback {
	private String logTag = getClass().getName();
	private String iconUrl;// 头像地址
	private String localIconPath;// 保存到本地的路径
	private String userId;
	/**
	 * Defaults to true when the extra is missing, so such a start takes the image-download path.
	 */
	private boolean isThirdParty;

	/**
	 * Runs the save of a downloaded bitmap off the calling thread; the service is passed as the
	 * task's callback, and its onSuccess and onFailure handle task 258.
	 */
	TaskManager backgroundTask = new TaskManager(logTag, new RunCallback() {

		@Override
		public void run(BackgroundTask message) throws Exception {
			switch (message.what) {
			case 258:
				LogUtils.d(logTag, "runInBackground ");
				Bitmap bitmap = (Bitmap) message.obj1;
				String path = (String) message.obj2;
				if (bitmap != null) {
					// Saved as JPEG at quality 100; localIconPath is set only when the save
					// reports success, so after a failed save uploadSavedIcon finds it null and
					// stops the service.
					boolean saveResult = BitmapSaver.save(path, bitmap, Bitmap.CompressFormat.JPEG, 100);
					if (saveResult) {
						localIconPath = path;
					}
				} else {
					LogUtils.d(logTag, "into runInBackground bitmap==null!!!");
				}
				break;

			default:
				break;
			}
		}
	});
	private RequestFactory requestFactory;
	private SleepContactApi uploadRequest;
	private BalanceRequest userInfoRequest;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) {
			this.stopSelf();
			return;
		}

		// The request objects are rebuilt on every start, so a later start replaces the ones from
		// an earlier start.
		requestFactory = new RequestFactory(this);
		uploadRequest = (SleepContactApi) requestFactory.create(4);
		userInfoRequest = (BalanceRequest) requestFactory.create(1);

		iconUrl = intent.getStringExtra("user_icon");
		userId = intent.getStringExtra("userId");
		isThirdParty = intent.getBooleanExtra("isThirdParty", true);
		// A missing, empty or "0" user id stops the service before any loading or upload begins.
		if (TextUtils.isEmpty(this.userId) || this.userId.equals("0")) {
			this.stopSelf();
			return;
		}
		if (!this.isThirdParty) {
			// Here the icon value is treated as a file path; uploadSavedIcon checks that the file
			// exists before uploading.
			this.localIconPath = iconUrl;
			uploadSavedIcon();
		} else if (!StringUtils.isEmpty(iconUrl))
			ImageLoader.getInstance().displayImage(iconUrl, new ImageView(getApplication()), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					if (bitmap != null) {
						LogUtils.d(logTag, "begin to save third party image");
						BackgroundTask message = backgroundTask.createTask(258,
								UploadUserIconService.this);
						message.obj1 = bitmap;
						message.obj2 = tempImagePath;
						backgroundTask.submit(message);
					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});

	}

	/**
	 * A single fixed file under the image cache directory, overwritten by each third-party save.
	 */
	private static final String tempImagePath = StoragePaths.IMAGE_CACHE_DIR + "third_face_iamge1.jpg";

	private void uploadSavedIcon() {
		// Stops the service when there is no saved path or the file is gone, since nothing can be
		// uploaded.
		if (localIconPath != null && FileUtils.exists(localIconPath)) {
			RequestState requestInfo = new RequestState(17);
			LogUtils.d(logTag, "BG_SAVE_THIRD_PARTY_IMG finished    FileUtil.fileIsExist(mCurrentImageLogoPath)  "
					+ FileUtils.exists(localIconPath));
			String extra = String.valueOf(userId);
			// The user id travels in the payload so that the code 17 reply can pass it on to the
			// profile update.
			requestInfo.payload = extra;
			uploadRequest.uploadPhoto(localIconPath, extra, this, requestInfo);
		} else {
			this.stopSelf();
		}
	}

	@Override
	public void onSuccess(BackgroundTask message) {
		switch (message.what) {
		case 258:
			LogUtils.d(logTag, "BG_SAVE_THIRD_PARTY_IMG finished   mCurrentImageLogoPath" + localIconPath);

			uploadSavedIcon();
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(BackgroundTask message) {
		switch (message.what) {
		case 258:
			LogUtils.d(logTag, "BG_SAVE_THIRD_PARTY_IMG failed e=" + message.error);
			this.stopSelf();
			break;

		default:
			break;
		}
	}

	@Override
	public void onHttpSuccess(Object resultInfo, RequestState requestInfo) {
		handleResponse((String) resultInfo, requestInfo);
	}

	public void handleResponse(String response, RequestState requestInfo) {
		switch (requestInfo.requestCode) {
		case 17:
			ImageUri.ImageUriThumbModel user = HttpRequestHelper.parseJson(response, ImageUri.ImageUriThumbModel.class);

			RequestState requestInfo2 = new RequestState(85);
			Map<String, String> params = new HashMap<String, String>();
			// Both hash parameters receive the same MD5 because only one uploaded image backs both
			// the logo and its thumbnail.
			params.put("logo_image_hash", user.getImg().getContent_MD5());
			params.put("logo_thumb_image_hash", user.getImg().getContent_MD5());

			String extra = (String) requestInfo.payload;
			userInfoRequest.updateUserInfo(params, extra, this, requestInfo2);
			break;

		case 85:
			User.UserModel userModel = JsonUtils.fromJson(response, User.UserModel.class);

			EventMessage message = new EventMessage(66);
			// Listeners receive the thumbnail address returned by the profile update, not the
			// local file path.
			message.payload = userModel.data.getLogo_thumb_image_addr();
			EventBusHelper.post(message);

			this.stopSelf();
			break;

		}
		LogUtils.d(logTag, "BG_SAVE_THIRD_PARTY_IMG onHttpSuccess");
	}

	@Override
	public void onHttpFail(int httpCode, String errorResponse, RequestState requestInfo) {
		LogUtils.d(logTag, "BG_SAVE_THIRD_PARTY_IMG onHttpFail");
		// Any failed request ends the service, whichever step it came from.
		this.stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels requests still pending on the factory, so no reply is handled after the service
		// is destroyed.
		if (requestFactory != null)
			requestFactory.cancelAll();
	}

}
