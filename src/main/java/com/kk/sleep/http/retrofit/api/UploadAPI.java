package com.kk.sleep.http.retrofit.api;

import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.CloudUriData;

import java.util.Map;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import okhttp3.w;

import retrofit2.Call;
import retrofit2.b.a;
import retrofit2.b.j;
import retrofit2.b.o;

/**
 * 上传接口
 *
 */

@RetrofitInterface
public interface UploadAPI {

    /**
     * 上传图片
     */
    @o(a = "sleep/v1/upload/kgidc/img")
    Call<ObjectResult<CloudUriData>> uploadImage(@j Map<String, String> header, @a w infoRequest);

}
