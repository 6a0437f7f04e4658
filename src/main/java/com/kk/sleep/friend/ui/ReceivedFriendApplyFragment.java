/*
 * Received-application list: pages with request type 0 through the base class and adds agree and
 * reject actions on each row. The adapter reports button taps to onItemClick(View, Object); agree
 * sends handleLoverApply at once, while reject first asks for confirmation. Each action request
 * carries its bean as payload and its own code (258 agree, 257 reject), so when the reply arrives
 * the matching bean's status is rewritten and the adapter refreshed without reloading the list.
 * Page codes 1 and 2 still go to the base handlers.
 */
package com.kk.sleep.friend.ui;

import android.view.View;
import android.widget.AdapterView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.friend.adapter.FriendReceivedApplyAdapter;
import com.kk.sleep.friend.model.FriendListResponse;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.view.MenuDialog;

/**
 * 收到的好友申请列表，同意拒绝申请
 */
public class ReceivedFriendApplyFragment extends BaseFriendApplyListFragment implements ItemClickListener{

    private MenuDialog mMenuDialog;
    @Override
    public void onHttpSuccess(Object result, RequestState state) {
        handleResponse((String) result, state);
    }

    @Override
    int getRequestType() {
        return 0;
    }

    @Override
    BaseListAdapter createAdapter() {
        // Builds the adapter over the base fragment's friendApplies and registers this fragment
        // for row button taps.
        FriendReceivedApplyAdapter adapter = new FriendReceivedApplyAdapter(mActivity, friendApplies);
        adapter.setItemClickListener(this);
        return adapter;
    }


    @Override
    public void onItemClick(View view, Object data) {
        switch (view.getId()) {
            case R.id.friend_apply_reject_tv: {
                //拒绝
                showRejectDialog((FriendListResponse.DataBean.FriendApplyBean)data);
                Analytics.onEvent(mActivity, R.string.V313_Friendrequest_refuse);
                break;
            }
            case R.id.friend_apply_agree_tv: {
                //同意
                FriendListResponse.DataBean.FriendApplyBean bean = (FriendListResponse.DataBean.FriendApplyBean)data;
                showLoading("处理中",false);
                // The bean rides in the state's payload so the reply handler can update that row;
                // 1 is the second argument for agreeing, while the reject dialog passes 2.
                final RequestState state = new RequestState(258);
                state.payload = bean;
                friendApi.handleLoverApply(bean.getMsg_id(), 1,this,state);
                Analytics.onEvent(mActivity, R.string.V313_Friendrequest_agree);

                break;
            }
        }
    }

    @Override
    public void handleResponse(String result, RequestState state) {
        // The base call handles page codes 1 and 2 and ignores 257 and 258; this switch does the
        // reverse.
        super.handleResponse(result, state);
        switch (state.requestCode) {
            case 257: {
                // After a successful reject the item's status becomes 2 in place, then the adapter
                // redraws.
                hideLoading();

                ((FriendListResponse.DataBean.FriendApplyBean)state.payload).getBody().setStatus(2);
                adapter.notifyDataSetChanged();

                break;
            }
            case 258: {
                // After a successful agree the item's status becomes 1 in place.
                showToast("你已同意该申请");
                hideLoading();

                ((FriendListResponse.DataBean.FriendApplyBean)state.payload).getBody().setStatus(1);
                adapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void onHttpFail(int code, String message, RequestState state) {
        super.onHttpFail(code, message, state);

        switch (state.requestCode) {
            case 257:
            case 258: {
                hideLoading();
                ErrorHandler.showError(code, message);
                // For either action, failure code 10099 sets the item's status to 1, the same
                // value a successful agree writes.
                if (code == 10099) {
                    ((FriendListResponse.DataBean.FriendApplyBean)state.payload).getBody().setStatus(1);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }


    /**
     * 拒绝申请确认弹框
     *
     */
    private void showRejectDialog(final FriendListResponse.DataBean.FriendApplyBean bean) {
        // A new dialog is built on every reject tap and kept in mMenuDialog so its button
        // callbacks can cancel it.
        mMenuDialog = DialogHelper.createAlertDialog(mActivity, "拒绝好友申请", "是否确认拒绝好友申请？", null, null, null);
        DialogHelper.bindButtonClicks(mMenuDialog, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View v) {
                showLoading("处理中",false);
                // The bean parameter is final so this callback can send it as payload; 2 is the
                // second argument for rejecting.
                final RequestState state = new RequestState(257);
                state.payload = bean;
                friendApi.handleLoverApply(bean.getMsg_id(), 2,ReceivedFriendApplyFragment.this,state);

                mMenuDialog.cancel();
            }

            @Override
            public void onCancelClick(View v) {
                mMenuDialog.cancel();
            }
        });

        mMenuDialog.setCancelable(true);
        mMenuDialog.setCanceledOnTouchOutside(true);
        DialogHelper.setButtonTexts(mMenuDialog, "确定", "取消");

        mMenuDialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted before indexing
        // friendApplies; e.g. with one header, position 1 is item 0. The from_id account is then
        // opened.
        FriendListResponse.DataBean.FriendApplyBean bean = friendApplies.get(position - friendApplyListview.getHeaderViewsCount());
        ActivityNavigator.openGalleryByAccount(mActivity, bean.getBody().getFrom_id(), false);
        Analytics.onEvent(mActivity, R.string.V313_Friendrequest_mypage);
    }
}
