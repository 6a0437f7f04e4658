package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.CloudUriData;

import java.util.Map;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * 上传接口
 *
 */

@RetrofitInterface
public interface UploadAPI {

    /**
     * 上传图片
     */
    @POST("sleep/v1/upload/kgidc/img")
    Call<ObjectResult<CloudUriData>> uploadImage(@HeaderMap Map<String, String> header, @Body RequestBody infoRequest);

}
