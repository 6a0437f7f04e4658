/*
 * Forwards listCities to the wrapped CityApi and remembers each returned call, so cancelAll can
 * cancel every call still held.
 */
package com.kk.sleep.http.retrofit.test;

import com.kk.sleep.citywide.CitywideUser;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.andydev.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

/**
 * 代理接口调用
 * Keeps the calls made through {@link CityApi} so they can be cancelled.
 */
public class CityApiInvokeProxy implements CityApi, Cancellable {

    private CityApi cityApi;
    private List<Call> calls;

    public CityApiInvokeProxy(CityApi cityApi) {
        this.cityApi = cityApi;
        this.calls = new ArrayList<>();
    }

    @Override
    public Call<ObjectResult<CitywideUser.DataBean>> listCities(String city, int type, int pageSize, int pageIndex) {
        Call<ObjectResult<CitywideUser.DataBean>> call = cityApi.listCities(city, type, pageSize, pageIndex);
        calls.add(call);
        return call;
    }

    @Override
    public void cancelAll(Call... calls) {
        // Calls passed in are dropped from the list first and so are spared; with no arguments
        // every held call is cancelled.
        if (calls.length > 0) {
            this.calls.removeAll(Arrays.asList(calls));
        }
        if (this.calls != null) {
            for (Call call : this.calls) {
                if (call == null) continue;
                // Calls already cancelled are skipped, and the list is cleared afterwards so a
                // later cancelAll starts empty.
                if (call.isCanceled()) continue;
                call.cancel();
            }
            this.calls.clear();
        }
    }
}
