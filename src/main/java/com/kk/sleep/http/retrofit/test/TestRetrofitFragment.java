/*
 * Test screen that, once its data is initialised, gets a CityApi service and requests one page of
 * cities. On success it logs the returned data. Every error falls through to the global dispatch
 * in ResponseCallback, and the service's requests are cancelled when the view is destroyed.
 */
package com.kk.sleep.http.retrofit.test;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.citywide.CitywideUser;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import retrofit2.Call;

/**
 * 测试 Fragment (Retrofit provide)
 */
public class TestRetrofitFragment extends ShowLoadingTitleBarFragment {

    private CityApi cityApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_citywide, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled calls end at the isCanceled check in ResponseCallback.onFailure, so no error
        // is dispatched after the view is gone.
        RetrofitServiceProvider.cancelRequests(cityApi);
    }

    @Override
    protected void initData() {
        super.initData();
        // The service must exist before loadCities runs and before onDestroyView passes it to
        // cancelRequests.
        cityApi = RetrofitServiceProvider.getService(CityApi.class);

        loadCities();
    }

    private void loadCities() {
        // The arguments map in order to the city, type, page_size and page_index query parameters,
        // here an empty city, 2, 20 and 0.
        Call<ObjectResult<CitywideUser.DataBean>> cityApiListCitiesCall = cityApi.listCities("", 2, 20, 0);
        cityApiListCitiesCall.enqueue(new ResponseCallback<ObjectResult<CitywideUser.DataBean>>() {

            @Override
            protected void onSuccess(ObjectResult<CitywideUser.DataBean> response) {
                Log.d("TestRetrofitFragment", "onSuccess() called with: " + "response.data = [" + response.data + "]");
            }

            @Override
            protected boolean interceptError(BaseError error) {
                // Returning false sends every error on to dispatchError.
                return false;
            }
        });
    }

}
