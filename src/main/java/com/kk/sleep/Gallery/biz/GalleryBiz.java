/*
 * Builds and queues signed POST requests for a GalleryFragment and routes each reply back to one
 * of its callbacks. Each method fills the base parameter map and signs it. It then creates a
 * JsonObjectRequest with an empty JSON object whose getBody is overridden to send the map as a
 * query string. Success parses the result data with parseResultData; failure goes through
 * parseErrorCode. Every request is added with the fragment's class name as its tag.
 */
package com.kk.sleep.Gallery.biz;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kk.sleep.Gallery.ui.GalleryFragment;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.http.base.JsonObjectRequest;
import com.kk.sleep.http.base.RequestManager;
import com.kk.sleep.model.DynamicItem;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.SignUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 业务逻辑类
 */
public class GalleryBiz extends BaseBiz {

    private static final String logTag = GalleryBiz.class.getSimpleName();
    private GalleryFragment galleryFragment;

    public GalleryBiz(Context context, Fragment fragment) {
        super(context);
        // The fragment passed in must be a GalleryFragment, or this cast throws
        // ClassCastException.
        galleryFragment = (GalleryFragment) fragment;
    }

    public void sendTransfer(int fromAccountId, final User user) {
        // Final because the anonymous getBody below reads the map when the body is built.
        final Map<String, String> reqParamMap = buildBaseParams();
        reqParamMap.put("from_account_id", String.valueOf(fromAccountId));
        reqParamMap.put("to_account_id", String.valueOf(user.getAccount_id()));
        SignUtils.sign(reqParamMap);

        // Posts to the blacklist push address; success reports -1 as the code and failure a null
        // result with the parsed code, each with the same user.
        String blacklistAdd = ApiUrls.blacklistPushUrl;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                blacklistAdd, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result = parseResultData(response);
                galleryFragment.onBlacklistResult(result, -1, user);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                galleryFragment.onBlacklistResult(null, parseErrorCode(error), user);
            }
        }) {
            @Override
            public byte[] getBody() {
                // getBytes uses the platform's default charset.
                return StringUtils.buildQueryString(reqParamMap).getBytes();
            }
        };

        // The fragment's class name tags the request in RequestManager.
        RequestManager.addRequest(request, StringUtils.getClassName(galleryFragment));
    }

    /**
     * Posts the album id to the album delete address and reports the result through
     * onPhotoDeleted; failures go to requestNetError.
     */
    public void requestDetail(int albumId) {
        final Map<String, String> reqParamMap = buildBaseParams();

        reqParamMap.put("id", String.valueOf(albumId));
        SignUtils.sign(reqParamMap);
        String delete = ApiUrls.albumDeleteUrl;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                delete, new JSONObject(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String result = parseResultData(response);
                galleryFragment.onPhotoDeleted(result);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                galleryFragment.requestNetError(parseErrorCode(error));
            }
        }) {
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(reqParamMap).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(galleryFragment));
    }

    public void uploadImages(int account_id, List<DynamicItem.DynamicUpLoadImageHash> imageHashs) {
        final Map<String, String> reqParamMap = buildBaseParams();

        reqParamMap.put("account_id", String.valueOf(account_id));

        Gson gson = new Gson();
        // Gson turns the whole hash list into one JSON array string sent as the image_list field.
        String imageParams = gson.toJson(imageHashs);
        reqParamMap.put("image_list", imageParams);
        // Uses addSignToken rather than SignUtils.sign, as does sendRelation.
        addSignToken(reqParamMap);

        LogUtils.log(logTag, "image_list=" + imageParams);
        String url = ApiUrls.albumAddListUrl;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result = parseResultData(response);
                galleryFragment.onAlbumAddResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The fragment is told of the failure before the error code is parsed; the code
                // itself is not passed on.
                galleryFragment.onUploadFailed();
                parseErrorCode(error);
            }
        }) {
            @Override

            public byte[] getBody() {
                return StringUtils.buildQueryString(reqParamMap).getBytes();
            }
        };
        RequestManager.addRequest(request, StringUtils.getClassName(galleryFragment));

    }

    public void sendRelation(int fromAccountId, int to_account_id) {
        final Map<String, String> reqParamMap = buildBaseParams();
        reqParamMap.put("from_account_id", String.valueOf(fromAccountId));
        reqParamMap.put("to_account_id", String.valueOf(to_account_id));
        addSignToken(reqParamMap);
        // Posts to the conversation permission cancel address; success calls
        // onCallPermissionRemoved with a null second argument.
        String refuse = ApiUrls.conversationPermissionCancelUrl;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                refuse, new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String result = parseResultData(response);
                galleryFragment.onCallPermissionRemoved(result, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                galleryFragment.requestNetError(parseErrorCode(error));
            }
        }) {
            @Override
            public byte[] getBody() {
                return StringUtils.buildQueryString(reqParamMap).getBytes();
            }
        };

        RequestManager.addRequest(request, StringUtils.getClassName(galleryFragment));
    }


}
