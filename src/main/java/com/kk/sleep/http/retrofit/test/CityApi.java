/*
 * Retrofit service with one GET call for the city list. The four arguments become query
 * parameters, which SignInterceptor then replaces with a signed query string.
 */
package com.kk.sleep.http.retrofit.test;

import com.kk.sleep.citywide.CitywideUser;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Load City API with Retrofit
 */
@RetrofitInterface
public interface CityApi {

    @GET("sleep/v1/lbs/city/list")
    Call<ObjectResult<CitywideUser.DataBean>> listCities(@Query("city") String city, @Query("type") int type, @Query("page_size") int pageSize, @Query("page_index") int pageIndex);

}
