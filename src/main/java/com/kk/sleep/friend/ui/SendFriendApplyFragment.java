/*
 * Sent-application list: reuses the base paging with request type 1 and offers no row actions, so
 * the adapter's button callback is left empty and only row taps open an account.
 */
package com.kk.sleep.friend.ui;

import android.view.View;
import android.widget.AdapterView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.friend.adapter.FriendSentApplyAdapter;
import com.kk.sleep.friend.model.FriendListResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 发出的好友申请列表，无操作
 */
public class SendFriendApplyFragment extends BaseFriendApplyListFragment implements ItemClickListener {


    @Override
    int getRequestType() {
        // Passed by the base class as the first argument of every page request.
        return 1;
    }

    @Override
    BaseListAdapter createAdapter() {
        FriendSentApplyAdapter adapter = new FriendSentApplyAdapter(mActivity, friendApplies);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(View view, Object data) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts header rows from the position, then opens the to_id account of the tapped
        // application.
        FriendListResponse.DataBean.FriendApplyBean bean = friendApplies.get(position - friendApplyListview.getHeaderViewsCount());
        ActivityNavigator.openGalleryByAccount(mActivity, bean.getBody().getTo_id(), false);
        Analytics.onEvent(mActivity, R.string.V313_Friendrequest_mypage);
    }
}
