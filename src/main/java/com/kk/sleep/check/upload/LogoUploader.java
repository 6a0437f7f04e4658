/*
 * Uploads an avatar image in two chained requests and reports one final success or failure through
 * UploadCallback. start either downloads a remote image with Glide first or uses the given path
 * directly. uploadFile sends the file, and the reply, tagged with request code 17, carries the
 * stored image and thumbnail identifiers. handleResponse then saves those as the user's logo under
 * code 85, passes the thumbnail URL to the application and reports success. An HTTP failure at
 * either step reports failure, and cancel stops pending requests and drops the callback.
 */
package com.kk.sleep.check.upload;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : 上传头像工具类
 */
public class LogoUploader implements HttpRequestHelper.ResultCallback {

    private Handler handler;
    private SleepContactApi thumbRequest;
    private BalanceRequest uploadRequest;
    private RequestFactory httpHelper;
    private UploadCallback callback;

    private String imageUrl;
    private String localPath;
    /**
     * When true, imageUrl is a remote address to fetch first; when false, it must already be a
     * local file path.
     */
    private boolean needsDownload;

    public LogoUploader(String localPath, String imagePath, boolean needsDownload) {
        this.localPath = localPath;
        this.imageUrl = imagePath;
        this.needsDownload = needsDownload;
        // Results of every request come back to this object through onHttpSuccess and onHttpFail.
        httpHelper = new RequestFactory(this);
        handler = new Handler(Looper.getMainLooper());
        thumbRequest = (SleepContactApi) httpHelper.create(4);
        uploadRequest = (BalanceRequest) httpHelper.create(1);
    }

    public void cancel() {

        if (httpHelper != null) {
            httpHelper.cancelAll();
        }

        // With the callback cleared, a reply arriving after cancel still reaches notifySuccess or
        // notifyFail but is dropped silently.
        callback = null;
    }

    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        handleResponse((String) data, requestState);
    }

    public void handleResponse(String data, RequestState requestState) {

        // Any other request code is ignored and produces no callback.
        switch (requestState.requestCode) {

            case 17:
                CloudUriData cloudUriData = JsonUtils.parseJson(data, CloudUriData.CloudUriDataModel.class).data;
                // The thumbnail URL is carried on the next state's payload, so the code-85 branch
                // can store it once the save succeeds.
                RequestState savePortraitState = new RequestState(85);
                savePortraitState.payload = cloudUriData.getThumb_url();
                Map<String,String> params = new HashMap<>();
                params.put("logo_image_hash",cloudUriData.getUri());
                params.put("logo_thumb_image_hash",cloudUriData.getThumb_uri());
                // The payload of the code-17 state is the localPath string set in uploadFile, and
                // it is forwarded to saveLogo.
                String localPathValue = (String) requestState.payload;
                uploadRequest.saveLogo(params,localPathValue,this,savePortraitState);
                break;

            case 85:
                String imagePath = (String) requestState.payload;
                // An empty thumbnail URL skips the update but still counts as success.
                if (!TextUtils.isEmpty(imagePath)) {
                    SleepApplication.getInstance().updateLogoThumbImage(imagePath);
                }
                notifySuccess();
                break;
        }
    }

    @Override
    public void onHttpFail(int status, String msg, RequestState requestState) {
        notifyFail();
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        if (TextUtils.isEmpty(imageUrl)) {
            notifyFail();
        } else {
            if(needsDownload){  //先下载远程图片再上传
                // The Glide call is posted to the main looper, and the method returns at once; the
                // result arrives later in the callbacks below.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(SleepApplication.getInstance()).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                if (resource != null) {
                                    uploadFile(resource.getPath());
                                } else {
                                    notifyFail();
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                notifyFail();
                            }
                        });

                    }
                });

                return;
            }
            // Without a download, imageUrl is treated as a local file, and uploadFile reports
            // failure if no such file exists.
            uploadFile(imageUrl);//直接上传
        }
    }

    private void uploadFile(String imgFilePath){
        if (imgFilePath != null && FileUtils.exists(imgFilePath)) {
            RequestState requestState = new RequestState(17);
            // String.valueOf turns a null localPath into the text "null" instead of passing null
            // on.
            String localPathValue = String.valueOf(localPath);
            requestState.payload = localPathValue;
            thumbRequest.uploadPhoto(imgFilePath, localPathValue, this, requestState);
        } else {
            notifyFail();
        }
    }

    private void notifyFail() {
        if (callback != null) {
            callback.onFail();
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public interface UploadCallback {
        /**
         * 上传成功
         */
        void onSuccess();

        /**
         * 上传失败
         */
        void onFail();

    }
}
