/*
 * Lets the user type a short broadcast message and spend a trumpet prop on it. onCreate reads the
 * prop from the fragment arguments and closes the activity when it is missing. The use button
 * sends the text and the account id through the query API, tagged with request code 1638, and both
 * HTTP callbacks branch on that code. On success the activity finishes with RESULT_OK and a
 * reduced copy of the prop so the caller can update its own list. On failure only a toast is shown
 * and the screen stays open for another try.
 */
package com.kk.sleep.mine.propmarket.use;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;

public class TrumpetUseFragment extends ShowLoadingTitleBarFragment implements
        HttpRequestHelper.ResultCallback {

    private static final String logTag = TrumpetUseFragment.class.getSimpleName();

    private LinearLayout totalLayout;
    private RelativeLayout contentRootLayout;
    private EditText contentEdit;
    private Button useButton;
    private TextView contentCountView;

    private SleepQueryApi trumpetRequest;
    /**
     * The prop being spent, read from the "to_use_prop_info" argument; onUseResult reads its
     * fields, so it must be non-null by the time a request succeeds.
     */
    private PropInfoData.PropInfo propInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            propInfo = (PropInfoData.PropInfo) bundle.getSerializable("to_use_prop_info");
        // Missing arguments and a missing key both leave propInfo null; finish() only schedules
        // closing, so onCreate still returns normally.
        if (propInfo == null) {
            showToast("道具信息不足");
            mActivity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trumpet_use, container, false);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);

        totalLayout = (LinearLayout) v.findViewById(R.id.trumpet_use_total_ll);
        contentRootLayout = (RelativeLayout) v.findViewById(R.id.trumpet_use_rl);
        contentEdit = (EditText) v.findViewById(R.id.trumpet_use_content_et);
        useButton = (Button) v.findViewById(R.id.trumpet_use_btn);
        contentCountView = (TextView) v.findViewById(R.id.phonehistory_content_count_tv);

    }

    @Override
    protected void initData() {
        super.initData();

        // Builds the API object that useTrumpet calls; ExchangeBillFragment builds its
        // SleepQueryApi with the same factory key.
        trumpetRequest = (SleepQueryApi) getVolleyFactory().create(3);

    }

    @Override
    protected void setListener() {
        super.setListener();

        // Tapping the outer layout closes the screen through OnClickSingle, while the use button
        // is routed to OnClicked instead.
        setOnClickListenerSingle(totalLayout);
        setOnClickListener(useButton);

        // Caps the message at 50 characters and shows the count in contentCountView as the user
        // types.
        TextLimiter.setTextLimit(contentEdit, contentCountView, 50, false);

    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);

        switch (v.getId()) {
            case R.id.trumpet_use_total_ll:
                mActivity.finish();
                break;
        }
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.trumpet_use_btn:
                useTrumpet(contentEdit.getText().toString());
                break;
        }
    }

    /**
     * use trumpet
     */
    private void useTrumpet(String content) {
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent, so "  hi "
        // goes out with its spaces.
        if (StringUtils.isEmpty(content.trim())) {
            showToast("请输入大喇叭的内容");
        } else {
            // The loading view opened here is closed in both onUseResult and onHttpFail.
            showLoading(getResources().getString(R.string.prop_using_str), false);
            // 1638 must match the case labels in onUseResult and onHttpFail, or the reply falls
            // through without a toast or result.
            RequestState mTrumpetUseState = new RequestState(1638);
            trumpetRequest.useTrumpet(
                    SleepApplication.getInstance().getAccountId(), content, this,
                    mTrumpetUseState);
        }
    }

    @Override
    public void onHttpSuccess(Object resultObject, RequestState state) {
        // The cast assumes the helper delivers the raw response body as a String.
        onUseResult((String) resultObject, state);
    }

    public void onUseResult(String resultContent, RequestState state) {
        hideLoading();
        switch (state.requestCode) {
            case 1638:
                LogUtils.log(logTag, "HTTP_USE_TRUMPET success");
                showToast(R.string.prop_use_success_str);
                Intent intent = new Intent();
                // Only the id, type and use type are copied into a new object, and that object is
                // what the caller receives.
                PropInfoData.PropInfo handledPropInfo = new PropInfoData.PropInfo();
                handledPropInfo.setProp_id(propInfo.getProp_id());
                handledPropInfo.setType(propInfo.getType());
                handledPropInfo.setUse_type(propInfo.getUse_type());
                intent.putExtra("handled_prop_info", handledPropInfo);
                // The caller gets RESULT_OK and the copy under "handled_prop_info".
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onHttpFail(int errCode, String errMessage,
                           RequestState state) {
        hideLoading();
        switch (state.requestCode) {
            case 1638:
                LogUtils.log(logTag, "HTTP_USE_TRUMPET failed errorCode=" + errCode);
                showToast(R.string.prop_use_fail_str);
                break;
            // Any other request code also shows the generic failure toast.
            default:
                showToast(R.string.prop_use_fail_str);
                break;
        }
    }
}
