/*
 * Hosts the gallery fragment for one account and runs the two-step flow that publishes a private
 * photo. initData builds a GalleryFragment from the account id, nickname and type extras.
 * sendPrivacyPhoto uploads the file as request 1, and its success handler sends the returned image
 * data with the stored price as request 2, whose success shows a toast. Pending requests are
 * cancelled in onDestroy.
 */
package com.kk.sleep.Gallery.ui;

import android.os.Bundle;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriDataWithThumb;
import com.kk.sleep.model.PrivacyPhotoInfo;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;

import java.util.ArrayList;

/**
 * 画廊
 */
public class GalleryActivity extends BaseWorkerShowFragmentActivity implements HttpRequestHelper.ResultCallback<String> {
    private GalleryFragment galleryFragment;
    private RequestFactory requestFactory;
    private float privacyPhotoPrice;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        int accountId = -1;
        int type = 1;
        if (bundle != null) {
            accountId = bundle.getInt("account_id", -1);
            type = bundle.getInt("TYPE", 1);
        }
        String nikeName = null;
        if (bundle != null) {
            nikeName = bundle.getString("nickname");
        }

        // Closes only when both the account id and the nickname are missing; either one alone
        // opens the gallery, and type defaults to 1.
        if (-1 == accountId && nikeName == null) {
            showToast(R.string.str_space_noaccountid);
            finish();
        } else {
            galleryFragment = GalleryFragment.newInstance(accountId, nikeName, type);
            FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), galleryFragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestFactory is created only on the first send, so it may still be null here.
        if (requestFactory != null) {
            requestFactory.cancelAll();
        }
    }

    /**
     * A private photo just opened (OpenSecretPhotoFragment) is shown full screen.
     */
    public void showPrivacyPhoto(PrivacyPhotoInfo info) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(info.getPhoto_addr());
        ActivityNavigator.openImageDetail(this, urls, 0, "私密照", false);
    }

    /**
     * Uploads the picked photo, then publishes it as a private photo priced in time capsules
     * (SendSecretPhotoFragment).
     */
    public void sendPrivacyPhoto(float timeCapsule, String path) {
        if (requestFactory == null) {
            requestFactory = new RequestFactory(this);
        }
        // Stored before the upload starts because the second request is built in onHttpSuccess,
        // which receives only the result and the request state.
        privacyPhotoPrice = timeCapsule;
        ((SleepContactApi) requestFactory.create(4)).requestWithFlag(path, this, new RequestState(1), true);
    }

    @Override
    public void onHttpSuccess(String result, RequestState state) {
        switch (state.requestCode) {
            case 1:
                CloudUriDataWithThumb image = HttpRequestHelper.parseJson(result, CloudUriDataWithThumb.class);
                // If the upload reply does not parse or carries no data, the flow stops here with
                // no second request and no toast.
                if (image != null && image.getData() != null) {
                    ((BalanceRequest) requestFactory.create(1)).addPrivacyPhoto(HttpRequestHelper.toJson(image.getData()),
                            privacyPhotoPrice, this, new RequestState(2));
                }
                break;
            case 2:
                showToast("私密照已发布");
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        // Failures from either step go to the shared error handler, and nothing is retried.
        ErrorHandler.handleError(errorCode, errorMessage);
    }
}
