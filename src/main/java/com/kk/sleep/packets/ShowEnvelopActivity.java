/*
 * Shows one red envelope, identified by the show_envelop_id intent extra. With an id it opens a
 * loading dialog and requests the envelope record under request code 1; without one it finishes.
 * The response chooses either the open-envelope fragment or the detail fragment and swaps it into
 * the frame with zoom animations, while a failed request shows an error and finishes. On destroy,
 * pending requests are cancelled and the dialog is dismissed.
 */
package com.kk.sleep.packets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.UserRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeData;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.FragmentUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.MenuDialog;

/**
 * 显示红包界面
 */
public class ShowEnvelopActivity extends BaseWorkerShowFragmentActivity implements HttpRequestHelper.ResultCallback {

    private FragmentManager fragmentManager;
    private static final String TAG = ShowEnvelopActivity.class.getName();

    public UserRequests envelopeApi;
    /**
     * Request code that routes the envelope record's result in handleResponse and onHttpFail.
     */
    private final int envelopeRequestType = 1;
    private final int secondRequestType = 2;

    private View loadingView;
    private MenuDialog loadingDialog;

    /**
     * Creates this activity's request objects; onDestroy calls cancelAll on it.
     */
    private RequestFactory httpManagerFactory;

    public ShowEnvelopActivity(){
    }

    @Override
    public void onHttpSuccess(Object suc, RequestState state) {
        handleResponse((String) suc, state);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so they are already set before any code the base class
        // runs during creation.
        fragmentManager = getSupportFragmentManager();
        httpManagerFactory = new RequestFactory(this);
        envelopeApi = (UserRequests) httpManagerFactory.create(5);

        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initData() {
        super.initData();
        Bundle argument = this.getIntent().getExtras();
        String envelopId = null;
        if(argument != null){
            envelopId = argument.getString("show_envelop_id", null);
        }
        if(envelopId == null){
            LogUtils.log(TAG,"when show packet paras envelopId is null just finish and return");
            finish();
        }else {
            showLoadingDialog("正在加载");
            requestEnvelope(envelopId);
        }

    }

    private void requestEnvelope(String envelopId) {
        RequestState state = new RequestState(envelopeRequestType);
        envelopeApi.getEnvelopeRecord(envelopId, this, state);
    }

    public void handleResponse(String response, RequestState state){
        // A response that arrives while the activity is finishing is dropped, so no fragment is
        // placed into a closing activity.
        if(isFinishing()){
            LogUtils.log(TAG,"into onHttpSuccess when finish");
            return;
        }
        dismissLoadingDialog();
        switch (state.requestCode){
            case envelopeRequestType:
                // A parse failure and a missing data item both lead to the failure toast and
                // finish below.
                EnvelopeData data = HttpRequestHelper.parseJson(response,EnvelopeData.class);
                EnvelopeData.EnvelopeItem item = null;
                if(data != null){
                    item = data.getData();
                }

                if(item != null){
                    //unopened envelope from someone else: show the open view, otherwise the detail
                    if(item != null && item.getIs_back() == 0 && item.getIs_take() == 0 && item.getFrom_account_id() != SleepApplication.getInstance().getCurrentUser().getAccount_id()){
                        showPacketsFragment(null,item);
                    }else {
                        // Example: an envelope the current user sent, or one already taken or with
                        // is_back set, opens the detail view.
                        showPacketsDetailFragment(null,item);
                    }
                }else {
                    showToast("获取红包详细信息失败,请稍后重试");
                    finish();
                    break;
                }
                break;

        }
    }
    /**
     * Both callers here pass null for replace; a non-null fragment is removed first with
     * commitAllowingStateLoss, which does not throw after state has been saved.
     */
    private void showPacketsFragment(Fragment replace,EnvelopeData.EnvelopeItem item) {
        if(replace != null){
            fragmentManager.beginTransaction().remove(replace).commitAllowingStateLoss(); // 删掉上一个fragment
        }
        ShowPacketsFragment packetFragment = ShowPacketsFragment.newInstance(item);

        FragmentUtils.replaceFragmentNoStackAnimated(fragmentManager, getFramentLayout(), packetFragment,R.anim.packet_zoomin,R.anim.packet_zoomout);
    }


    @Override
    public void onHttpFail(int errorType, String errorMessage, RequestState requestState) {
        // The dialog is dismissed before the finishing check, unlike in handleResponse, so it
        // closes even when the result is dropped.
        dismissLoadingDialog();
        if(isFinishing()){
            LogUtils.log(TAG,"into onHttpFail when finish");
            return;
        }
        switch (requestState.requestCode){
            case envelopeRequestType:
                // With no envelope there is nothing to show, so the activity closes after the
                // error.
                ErrorHandler.showError(errorType,"获取红包失败");
                finish();
                break;
        }
    }


    public void showPacketsDetailFragment(Fragment replace,EnvelopeData.EnvelopeItem item) {
        if(replace != null){
            fragmentManager.beginTransaction().remove(replace).commitAllowingStateLoss(); // 删掉上一个fragment
        }
        ShowPacketsDetailFragment packetFragment = ShowPacketsDetailFragment.newInstance(item);
        FragmentUtils.replaceFragmentNoStackAnimated(fragmentManager, getFramentLayout(), packetFragment,R.anim.packet_zoomin,R.anim.packet_zoomout);
    }


    @Override
    protected void onDestroy() {
        // Pending requests from this activity's factory are cancelled before the base teardown
        // runs.
        httpManagerFactory.cancelAll();
        LogUtils.log(TAG,"called mHttpManagerFactory.cancelAll()");
        super.onDestroy();
        // Runs after super.onDestroy; the null check in dismissLoadingDialog covers the case where
        // no dialog was ever created.
        dismissLoadingDialog();
    }

    /**
     * 显示加载提示框
     */
    private void showLoadingDialog(String title) {
        loadingView =  LayoutInflater.from(this).inflate(R.layout.common_loading_layout,
                null);
        loadingDialog = MenuDialog.makeNewDialog(this, loadingView, null,null);
        TextView tx = (TextView)loadingView.findViewById(R.id.loading_show_text_one);
        tx.setText("正在加载");
        loadingView.findViewById(R.id.loading_show_text_two).setVisibility(View.VISIBLE);
        // Pressing back while the dialog shows closes both the dialog and the activity, abandoning
        // the load.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(event.getKeyCode()== KeyEvent.KEYCODE_BACK && loadingDialog != null && loadingDialog.isShowing()){
                    dismissLoadingDialog();
                   finish();
                    return true;
                }
                return false;
            }
        });
        // Touches outside do not close it; besides a response, back is the only way out.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 隐藏加载提示框
     */
    private void dismissLoadingDialog() {
       if(loadingDialog != null){
           // The key listener is removed before cancelling, so the closed dialog can no longer
           // finish the activity on back.
           loadingDialog.setOnKeyListener(null);
           loadingDialog.cancel();
       }
   }

}
