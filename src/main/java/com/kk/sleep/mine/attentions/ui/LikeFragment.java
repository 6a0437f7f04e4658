/*
 * Lists the users the logged-in account follows, using the paging of BaseUserListFragment.
 * newInstance stores the embedded flag in the arguments; initData hides the title bar when it is
 * set, makes the API object, and only then calls the base initData, which sends the first request
 * through requestUsers.
 */
package com.kk.sleep.mine.attentions.ui;

import android.os.Bundle;
import android.view.View;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.RequestState;

/**
 * The users I follow ("我的关注").
 */
public class LikeFragment extends BaseUserListFragment {

    private static final String KEY_EMBEDDED = "embedded";

    private BalanceRequest attentionApi;

    /**
     * embedded: shown as a tab inside another screen, which has its own title bar.
     */
    public static LikeFragment newInstance(boolean embedded) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_EMBEDDED, embedded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null && getArguments().getBoolean(KEY_EMBEDDED) && mTitleRl != null) {
            mTitleRl.setVisibility(View.GONE);
        }
        setTitleContent("我的关注");
        attentionApi = (BalanceRequest) getVolleyFactory().create(1);
        // Must come last: the base initData asks for page 0, which needs attentionApi.
        super.initData();
    }

    @Override
    protected void requestUsers(int pageIndex, int pageSize, RequestState requestState) {
        attentionApi.getAttentionList(SleepApplication.getInstance().getAccountId(), pageIndex, pageSize, this, requestState);
    }
}
