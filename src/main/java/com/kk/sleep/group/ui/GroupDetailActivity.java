package com.kk.sleep.group.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.group.entity.MyFactionMasterBean;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;

/**
 * A faction's page: loads the faction named by "faction_id" and shows it in
 * GroupDetailMasterFragment, whose layout follows the user's place in it.
 */
public class GroupDetailActivity extends BaseShowFragmentActivity implements HttpRequestHelper.ResultCallback<String> {

    private RequestFactory requestFactory;
    private int factionId;

    @Override
    protected void initData() {
        factionId = getIntent().getIntExtra("faction_id", 0);
        requestFactory = new RequestFactory(this);
        reloadFragment();
    }

    /** Loads the faction again and shows it afresh, as after the faction was handed over. */
    public void reloadFragment() {
        ((RoomRequests) requestFactory.create(19)).getFactionInfo(factionId, this, new RequestState(1));
    }

    @Override
    public void onHttpSuccess(String result, RequestState state) {
        MyFactionMasterBean bean = HttpRequestHelper.parseJson(result, MyFactionMasterBean.class);
        if (isFinishing() || bean == null || bean.getData() == null) {
            return;
        }
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFirstFrameLayout(),
                GroupDetailMasterFragment.newInstance(bean));
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState state) {
        ErrorHandler.handleError(errorCode, errorMessage);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestFactory.cancelAll();
    }
}
