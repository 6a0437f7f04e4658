/*
 * Dialog where the user writes a friend-request message, limited through TextLimiter to 32, and
 * sends it for one target user id. Confirming shows a loading dialog that Back cannot close and
 * calls applyLover on the API object that RequestFactory builds for code 21, tagging the call with
 * request code 1. The dialog itself receives the HTTP result. Success hides the loading dialog,
 * shows a toast and closes; failure hides it, passes the error to ErrorHandler and closes only for
 * error 10103. When the dialog leaves the window, the API object is told to cancel its requests.
 */
package com.kk.sleep.friend.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.http.api.CourseRequests;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.MenuDialog;

/**
 * 填写好友申请dialog
 */
public class AddFriendDialog extends MenuDialog implements HttpRequestHelper.ResultCallback {

    private EditText contentEditText;// 申请内容

    private TextView countTextView;// 文字数

    private TextView submitBtn;// 确定

    private TextView cancelBtn;// 取消

    private int friendId;

    private CourseRequests friendApi;

    private RequestFactory httpFactory;

    private MenuDialog loadingDialog;


    /**
     * Casts the result to String before routing it by request code.
     */
    @Override
    public void onHttpSuccess(Object data, RequestState state) {
        handleApplySuccess((String) data, state);
    }

    public AddFriendDialog(Context context, int userId) {
        super(context, R.style.menudialogStyle);
        // Only an Activity context is accepted; any other context throws IllegalStateException
        // before any view is built.
        if (context instanceof Activity) {
            httpFactory = new RequestFactory(this);
            friendApi = (CourseRequests) httpFactory.create(21);
            friendId = userId;
            initView(context);
            initTextWatcher();
        } else {
            throw new IllegalStateException("context must be instance of Activity");
        }
    }

    private void initTextWatcher() {

        // The count listener and the focus listener are both empty, so these calls add only
        // TextLimiter's own behaviour.
        TextLimiter.setTextLimit(contentEditText, countTextView, 32, new TextLimiter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int curCount) {

            }
        });

        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    private void initView(Context context) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_apply_friend, null);
        setView(view);

        contentEditText = (EditText) getView().findViewById(R.id.join_group_apply_content);
        countTextView = (TextView) getView().findViewById(R.id.join_group_text_nums);
        submitBtn = (TextView) getView().findViewById(R.id.dialog_sumbit_btn);
        cancelBtn = (TextView) getView().findViewById(R.id.dialog_cancel_btn);

        //此处设置按钮
        submitBtn.setText("确定");
        cancelBtn.setText("取消");
        DialogHelper.setAlertTitle(AddFriendDialog.this, SleepApplication.getInstance().getString(R.string.friend_apply_title));
        DialogHelper.bindButtonClicks(AddFriendDialog.this, new DialogHelper.OnDialogClickListener() {
            @Override
            public void onComfirmClick(View view) {

                showLoading();
                String content = contentEditText.getText().toString();
                // Request code 1 tags the call so that handleApplySuccess and onHttpFail can
                // recognise its reply.
                friendApi.applyLover(friendId, content, AddFriendDialog.this, new RequestState(1));

            }

            @Override
            public void onCancelClick(View view) {
                cancel();
            }
        });
    }

    public void handleApplySuccess(String result, RequestState state) {
        // Only request code 1 is handled; other codes do nothing and leave any loading dialog
        // showing.
        switch (state.requestCode) {

            case 1:

                hideLoading();
                Toast.makeText(getContext(), SleepApplication.getInstance().getString(R.string.friend_apply_success_text)
                        , Toast.LENGTH_SHORT).show();
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState state) {
        switch (state.requestCode) {

            case 1:
                hideLoading();
                ErrorHandler.handleError(code, msg);
                // Error code 10103 also closes the dialog; all other errors keep it open with the
                // typed text.
                if (code == 10103) {
                    cancel();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The loading dialog is created once, on the first submit, and reused for later ones.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(),
                    SleepApplication.getInstance().getString(R.string.loading));
            loadingDialog.setCanceledOnTouchOutside(false);
            // Back key presses are consumed, and together with setCanceledOnTouchOutside(false)
            // this keeps the loading dialog up until hideLoading runs.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Asks the API object to cancel all its requests once the dialog has left the window.
        if (friendApi != null) {
            friendApi.cancelAll();
        }
    }
}
