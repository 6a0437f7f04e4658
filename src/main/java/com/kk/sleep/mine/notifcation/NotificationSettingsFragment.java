/*
 * Settings screen with three checkable switches. One is the local new-message notification flag,
 * kept in preferences. The other two are the stranger chat and stranger call permissions, which
 * live on the server. initData shows the stored local flag, creates the API service, then loads
 * the stranger config while the LoadingLayout moves through loading (3), success (0) or error (2);
 * the reload listener repeats that load. A click on a stranger switch sends the opposite of its
 * current state and flips the checkbox only after the server succeeds. Pending requests on the
 * service are cancelled in onDestroy.
 */
package com.kk.sleep.mine.notifcation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.UserInfoAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.mine.callsetting.model.UserCallRequest;
import com.kk.sleep.mine.model.StrangerConfigResponse;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.view.loading.LoadingLayout;

/**
 * 消息提醒页面
 */
public class NotificationSettingsFragment extends ShowLoadingTitleBarFragment {
    @BindView(R.id.loading_layout)
    LoadingLayout mLoadingLayout;

    @BindView(R.id.switch_notification)
    CheckedTextView mSwitchNotification;
    @BindView(R.id.switch_stranger_chat)
    CheckedTextView mSwitchStrangerChat;
    @BindView(R.id.switch_stranger_call)
    CheckedTextView mSwitchStrangerCall;

    /**
     * Created in initData and shared by the config load and both toggle requests; it is null until
     * initData runs.
     */
    private UserInfoAPI userInfoApi;

    public static NotificationSettingsFragment newInstance() {
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_settings, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the same service instance that initData created, so requests made through it are
        // the ones cancelled.
        RetrofitServiceProvider.cancelRequests(userInfoApi);
    }

    @Override
    protected void initData() {
        super.initData();

        setTitleContent(R.string.notification_settings);
        // Must be assigned before loadStrangerConfig on the next lines, which calls through it.
        userInfoApi = RetrofitServiceProvider.getService(UserInfoAPI.class);
        // The default is true, so with no stored value the switch shows as on.
        mSwitchNotification.setChecked(PreferenceUtils.getBoolean(SleepApplication.getInstance(), "accept_message_notify", true));

        loadStrangerConfig();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // All three switches route to OnClicked with this fragment as the listener.
        mSwitchNotification.setOnClickListener(this);
        mSwitchStrangerChat.setOnClickListener(this);
        mSwitchStrangerCall.setOnClickListener(this);

        // Lets the error state retry the same load that initData started.
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                loadStrangerConfig();
            }
        });
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.switch_notification:
                // This switch is purely local: the checkbox flips at once and the preference is
                // written, with no server call. For example, checked becomes unchecked, false is
                // stored and the close event is logged.
                if (mSwitchNotification.isChecked()) {
                    mSwitchNotification.setChecked(false);
                    PreferenceUtils.putBoolean(mActivity, "accept_message_notify", false);
                    Analytics.onEvent(mActivity, "V100_setting_closeNewMsg_click");
                } else {
                    mSwitchNotification.setChecked(true);
                    PreferenceUtils.putBoolean(mActivity, "accept_message_notify", true);
                    Analytics.onEvent(mActivity, "V100_setting_openNewMsg_click");
                }

                break;

            case R.id.switch_stranger_chat:
                toggleStrangerChat();
                break;

            case R.id.switch_stranger_call:
                toggleStrangerCall();
                break;
        }
    }

    /**
     * Puts the layout into its loading state and fetches the server config. On failure, the error
     * message is shown inside the loading layout instead of the switches.
     */
    private void loadStrangerConfig() {
        mLoadingLayout.setStatus(3);// 加载中

        userInfoApi.getStrangerConfig().enqueue(new ResponseCallback<ObjectResult<StrangerConfigResponse>>() {

            @Override
            protected void onSuccess(ObjectResult<StrangerConfigResponse> objectResult) {

                // Only the value 1 counts as allowed. For example, call=1 and msg=0 leave the call
                // switch checked and the chat switch unchecked.
                mSwitchStrangerCall.setChecked(objectResult.data.call == 1);
                mSwitchStrangerChat.setChecked(objectResult.data.msg == 1);
                mLoadingLayout.setStatus(0);// 加载成功
            }

            @Override
            protected boolean interceptError(BaseError error) {
                // Returns true here, while both toggle requests return false from the same
                // callback.
                mLoadingLayout.setErrorText(error.message).setStatus(2);// 加载失败
                return true;
            }
        });
    }

    /**
     * allow is the requested new state: a checked switch sends 0 and an unchecked one sends 1,
     * together with the account id. On failure only the dialog is hidden, so the switch keeps its
     * old state.
     */
    private void toggleStrangerCall() {
        showLoading("加载中...", false);
        int allow = mSwitchStrangerCall.isChecked() ? 0 : 1;
        int account_id = SleepApplication.getInstance().getAccountId();

        userInfoApi.allowStrangerCall(new UserCallRequest(account_id, allow)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult objectResult) {
                hideLoading();
                // Flips the current state instead of applying allow, which assumes the checkbox
                // did not change while the request was pending.
                mSwitchStrangerCall.setChecked(!mSwitchStrangerCall.isChecked());
            }

            @Override
            protected boolean interceptError(BaseError error) {
                hideLoading();
                return false;
            }
        });
        // Runs right after enqueue and before any response, so it reads the state before the
        // toggle: checked means the user is closing. The event is logged whether or not the
        // request succeeds.
        if (mSwitchStrangerCall.isChecked())
            Analytics.onEventRes(mActivity, R.string.V321_mysecret_closestrangerphone);
        else
            Analytics.onEventRes(mActivity, R.string.V321_mysecret_openstrangerphone);
    }

    /**
     * Works the same way as toggleStrangerCall, but the request carries only allow, not an account
     * id, and no analytics event is logged.
     */
    private void toggleStrangerChat() {
        showLoading("加载中...", false);
        int allow = mSwitchStrangerChat.isChecked() ? 0 : 1; // 0关闭；1打开

        userInfoApi.allowStrangerChat(new UserCallRequest(allow)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult objectResult) {
                hideLoading();
                mSwitchStrangerChat.setChecked(!mSwitchStrangerChat.isChecked());
            }

            @Override
            protected boolean interceptError(BaseError error) {
                hideLoading();
                return false;
            }
        });
    }
}
