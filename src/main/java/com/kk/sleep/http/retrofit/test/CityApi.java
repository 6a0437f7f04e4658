package com.kk.sleep.http.retrofit.test;

import com.kk.sleep.citywide.CitywideUser;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import me.andydev.retrofit.lifecycle.common.RetrofitInterface;

import retrofit2.Call;
import retrofit2.b.f;
import retrofit2.b.t;

/**
 * Load City API with Retrofit
 */
@RetrofitInterface
public interface CityApi {

    @f(a = "sleep/v1/lbs/city/list")
    Call<ObjectResult<CitywideUser.DataBean>> listCities(@t(a = "city") String city, @t(a = "type") int type, @t(a = "page_size") int pageSize, @t(a = "page_index") int pageIndex);

}
