/*
 * Shows users in the same city as the device, with a male, female or all filter, pull-to-refresh
 * and paged loading. Startup runs initData: it creates two request managers, the location listener
 * and the views, then applies the default filter and a permission check. With location permission,
 * the location helper reports a city, which is cached in preferences, uploaded and used for the
 * first list request. Without permission, a dialog appears whose cancel button requests the list
 * with no city. Every list request goes through requestCitywideUserList with one of three request
 * codes, and onHttpSuccess or onHttpFail use that code to replace or append adapter data and
 * adjust mCurrentPage.
 */
package com.kk.sleep.citywide;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.LiveGiftRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.location.LocationHelper;
import com.kk.sleep.location.LocationInfo;
import com.kk.sleep.location.LocationListener;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NetworkUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;
import com.kk.sleep.view.pinnedselectionList.PinnedSectionListView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class CitywideFragment extends ShowLoadingTitleBarFragment implements
        HttpRequestHelper.ResultCallback<String>, XListView.XListViewListener {

    public static final String TAG = "CitywideFragment";

    /**
     * Passed to the permission request and to the dialog, which launches the settings screen with
     * it, so onActivityResult can recognise the return.
     */
    public static final int PERMISSION_REQUEST_CODE = 500;

    /**
     * Request codes carried in RequestState, so the shared callbacks know whether to replace or
     * append results.
     */
    public static final int HTTP_GET_CITYWIDE_USER_LIST_INIT = 100;
    public static final int HTTP_GET_CITYWIDE_USER_LIST_REFRESH = 101;
    public static final int HTTP_GET_CITYWIDE_USER_LIST_LOAD_MORE = 102;

    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.list_view)
    PinnedSectionListView mListView;
    @BindView(R.id.type_group)
    RadioGroup mTypeGroup;
    @BindView(R.id.type_male)
    RadioButton mTypeMale;
    @BindView(R.id.type_female)
    RadioButton mTypeFemale;
    @BindView(R.id.type_all)
    RadioButton mTypeAll;
    @BindView(R.id.locate)
    TextView mLocate;

    /**
     * mCurrentPage is the zero-based page sent with each request. mShowType holds 1, 2 or 3 for
     * male, female or all, as set by the radio group.
     */
    private int mCurrentPage, mShowType;
    private CitywideAdapter mAdapter;
    private LocationHelper mGpsLocSdk;
    private LocationListener mLocationListener;
    /**
     * Used for list requests; mLocationManager below is used only for uploading the location.
     */
    private LiveGiftRequests mHttpLocationManager;
    private LiveGiftRequests mLocationManager;
    /**
     * Suppresses the fetch that would follow the radio change made in getCitywideUserListByGender,
     * since that method starts its own fetch.
     */
    private boolean mFirstEnter = true;
    /**
     * City sent with list requests and shown in the first header; the code paths keep it as an
     * empty string rather than null.
     */
    private String mLastCity;
    private NoLocationPermissionDialog mPermissionPromptDialog;

    public static CitywideFragment newInstance() {
        Bundle args = new Bundle();
        CitywideFragment fragment = new CitywideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_citywide, container, false);
    }

    @Override
    protected void initData() {
        super.initData();

        setTitleContent("同城");

        // RequestManager
        mHttpLocationManager = (LiveGiftRequests) getVolleyFactory().create(6);
        mLocationManager = (LiveGiftRequests) getVolleyFactory().create(6);

        initLocation();
        // initView must run before getCitywideUserListByGender, which relies on the radio listener
        // and the dialog that initView sets up.
        initView();

        getCitywideUserListByGender();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // 从权限设置页面回来后，再次检查权限
                if (AndPermission.hasPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Permission is now granted, so the permission check runs again, which leads
                    // on to a location request.
                    checkLocationAndFetchListData();
                } else {
                    // Still denied, so the dialog appears again for the user to choose between
                    // settings and loading without a location.
                    mPermissionPromptDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Reapplied on every resume so the root view keeps the night background colour.
            getView().setBackgroundColor(getContext().getResources().getColor(R.color.com_night_bg));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 0, and its request code makes the result replace the
        // adapter data.
        mCurrentPage = 0;
        requestCitywideUserList(HTTP_GET_CITYWIDE_USER_LIST_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onHttpFail undoes this if the load fails.
        mCurrentPage += 1;
        requestCitywideUserList(HTTP_GET_CITYWIDE_USER_LIST_LOAD_MORE);
    }

    @Override
    public void onHttpSuccess(String response, RequestState state) {

        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtils.getCurrentDateTime());
        mLoadingLayout.setStatus(0);

        CitywideUser citywideUsers = JsonUtils.parseJson(response, CitywideUser.class);
        // Set before the data so that the redraw triggered by setData or addData shows the current
        // city.
        mAdapter.setCity(mLastCity);
        // Fewer than 20 users combined on this page means there is no further page, so load-more
        // is turned off. For example, 12 same-city plus 5 recommended users is 17.
        if (citywideUsers.data.rec_list.size() + citywideUsers.data.city_list.size() < 20) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        switch (state.requestCode) {
            case HTTP_GET_CITYWIDE_USER_LIST_INIT:
                mAdapter.setData(citywideUsers.data.city_list, citywideUsers.data.rec_list);
                break;
            case HTTP_GET_CITYWIDE_USER_LIST_REFRESH:
                mAdapter.setData(citywideUsers.data.city_list, citywideUsers.data.rec_list);
                break;
            case HTTP_GET_CITYWIDE_USER_LIST_LOAD_MORE:
                mAdapter.addData(citywideUsers.data.city_list, citywideUsers.data.rec_list);
                break;
        }
    }

    @Override
    public void onHttpFail(int error_code, String message, RequestState state) {
        hideLoading();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        ErrorHandler.showHttpError(error_code, message);

        switch (state.requestCode) {
            case HTTP_GET_CITYWIDE_USER_LIST_INIT:
                mLoadingLayout.setStatus(2);
                break;
            case HTTP_GET_CITYWIDE_USER_LIST_LOAD_MORE:
                // Rolls back the increment from onLoadMore so the next load-more asks for the same
                // page again.
                mCurrentPage -= 1;
                break;
        }
    }

    private void initView() {
        mAdapter = new CitywideAdapter();
        mListView.setAdapter(mAdapter);
        // Load-more stays off until a successful response returns a full page.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setShadowVisible(false);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only user rows return an item; headers and the empty row yield null and are
                // ignored.
                if (parent.getAdapter().getItem(position) != null) {
                    CitywideUser.DataBean.UserBean bean = (CitywideUser.DataBean.UserBean) parent.getAdapter().getItem(position);
                    ActivityNavigator.openGalleryByAccount(getActivity(), bean.account_id, false);
                    Analytics.onEvent(getContext(), R.string.V313_citywide_mypage);
                }
            }
        });

        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View view) {
                checkLocationAndFetchListData();
            }
        });

        mLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(getContext(), R.string.V313_citywide_retrieve);
                // Clearing the cached city makes the next request use a freshly located city
                // instead of the stored one.
                PreferenceUtils.putString(SleepApplication.getInstance(), "last_location_city_info", "");
                checkLocationAndFetchListData();
            }
        });

        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.type_male:
                        mShowType = 1;
                        break;
                    case R.id.type_female:
                        mShowType = 2;
                        break;
                    case R.id.type_all:
                        mShowType = 3;
                        break;
                }
                // The first change comes from getCitywideUserListByGender, which fetches on its
                // own. Later changes by the user reload page 0 with the cached city.
                if (!mFirstEnter) {
                    fetchListDataByLocation(false);
                }
                mFirstEnter = false;
            }
        });

        mPermissionPromptDialog = new NoLocationPermissionDialog(getActivity(), PERMISSION_REQUEST_CODE);
        mPermissionPromptDialog.setOnButtonClickListener(new NoLocationPermissionDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                // 由系统设置页面回来后，执行onActivityResult
            }

            @Override
            public void onCancel() {
                // 用户点击取消按钮，直接请求数据
                // 无法获取当前城市信息，因此置空，不能设置为null！！！
                mLastCity = "";
                fetchListDataByLocation(false);
            }
        });

    }

    private void initLocation() {
        mLocationListener = new LocationListener() {
            @Override
            public void onReceiveLocation(LocationInfo locationInfo) {

                LogUtils.debug(TAG, locationInfo.toString());
                mLastCity = locationInfo.getCity();
                if (!TextUtils.isEmpty(mLastCity)) {
                    PreferenceUtils.putString(getContext(), "last_location_city_info", mLastCity);
                } else {
                    // 保证没取到经纬度时，城市信息不为null
                    mLastCity = "";
                }

                // 如果用户没有设置系统权限Manifest.permission.ACCESS_COARSE_LOCATION和Manifest.permission.ACCESS_FINE_LOCATION
                // 那么在获取不到城市数据的情况下，不要请求同城列表
                if (TextUtils.isEmpty(mLastCity) && NetworkUtils.isNetworkAvailable(getContext())) {
                    // Shown only when the network is available. Offline, the request still goes
                    // out, and its failure is handled by onHttpFail.
                    mPermissionPromptDialog.show();
                } else {
                    // The list request does not wait for the upload; both go out with the same
                    // city.
                    uploadLocation(locationInfo);
                    requestCitywideUserList(HTTP_GET_CITYWIDE_USER_LIST_INIT);
                }
            }
        };
        mGpsLocSdk = new LocationHelper(getContext());
        mGpsLocSdk.setListener(mLocationListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the location helper created in initLocation.
        mGpsLocSdk.destroy();
    }

    private void fetchListDataByLocation(boolean needRequestLocation) {
        mLoadingLayout.setStatus(3);
        mCurrentPage = 0;
        // Reads the cached city, defaulting to an empty string, so mLastCity is set even before a
        // new location arrives.
        mLastCity = PreferenceUtils.getString(SleepApplication.getInstance(), "last_location_city_info", "");
        if (needRequestLocation) {
            // The list request is sent later from onReceiveLocation, once a location has been
            // reported.
            mGpsLocSdk.start();
        } else {
            requestCitywideUserList(HTTP_GET_CITYWIDE_USER_LIST_INIT);
        }
    }

    private void checkLocationAndFetchListData() {
        AndPermission.with(this)
                .requestCode(PERMISSION_REQUEST_CODE)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // Re-checks the granted permissions before locating; if that check fails,
                        // the dialog is shown instead.
                        if (AndPermission.hasPermission(getContext(), grantPermissions)) {
                            fetchListDataByLocation(true);
                        } else {
                            mPermissionPromptDialog.show();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        mPermissionPromptDialog.show();
                    }
                })
                .start();
    }

    private void getCitywideUserListByGender() {
        // Set before a button is checked so that the resulting radio change does not trigger a
        // second fetch.
        mFirstEnter = true;
        User user = SleepApplication.getInstance().getCurrentUser();
        if (user == null) {
            mTypeAll.setChecked(true);
        } else {
            // The default filter is the opposite gender of the current user: anyone not recorded
            // as "m" sees male users, and with no user all users are shown.
            if ("m".equals(user.getGender())) {
                mTypeFemale.setChecked(true);
            } else {
                mTypeMale.setChecked(true);
            }
        }

        checkLocationAndFetchListData();
    }

    private void requestCitywideUserList(int requestCode) {
        // The page size of 20 matches the thresholds in onHttpSuccess and in the adapter.
        mHttpLocationManager.searchCity(mShowType, mLastCity, mCurrentPage, 20, this, new RequestState(requestCode));
    }

    private void uploadLocation(LocationInfo locationInfo) {
        // Guests and locations without a city are not uploaded.
        if (!SleepApplication.getInstance().isGuest() && !TextUtils.isEmpty(locationInfo.getCity())) {
            mLocationManager.uploadLocation(SleepApplication.getInstance().getAccountId(),
                    locationInfo.getLongitude(), locationInfo.getLatitude(),
                    mLastCity, locationInfo.getAddress(), locationInfo.getDistrict(),
                    locationInfo.getStreet(), locationInfo.getAdCode(), null, new RequestState());
        }
    }
}
