/*
 * Asks the user whether to jump into a spy game room. The room id travels from newInstance through
 * the fragment arguments to onViewCreated, which fills the shared alert layout's texts and wires
 * both buttons to onClick. Confirming first runs the optional SubmitCallback, then opens
 * SpyMatchActivity for that room, then dismisses.
 */
package com.kk.sleep.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.game.spy.SpyMatchActivity;

/**
 * 询问是否跳转进入卧底房的对话框
 */
public class EnterSpyMsgDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The way to build the dialog that onViewCreated expects, since it reads roomId back from the
     * arguments set here. Returns the instance so setSubmitCallback can be chained.
     */
    public static EnterSpyMsgDialog newInstance(int roomId) {
        EnterSpyMsgDialog fragment = new EnterSpyMsgDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        fragment.setArguments(bundle);
        fragment.setOutCancel(false);//不能点击外面取消
        return fragment;
    }

    /**
     * Filled by EnterSpyMsgDialog_ViewBinding from the dialog_base_alert layout; these fields are
     * not private so that class can assign them.
     */
    @BindView(R.id.alert_title)
    TextView alertTitle;
    @BindView(R.id.alert_content)
    TextView alertContent;
    @BindView(R.id.dialog_cancel_btn)
    TextView dialogCancelBtn;
    @BindView(R.id.dialog_sumbit_btn)
    TextView dialogSumbitBtn;
    private int roomId;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_alert;
    }

    /**
     * Left empty because all view setup happens in onViewCreated through the bound fields.
     */
    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        roomId = getArguments().getInt("roomId");
        alertTitle.setText("提示");
        alertContent.setText("请问你是否跳转进入欢乐卧底房？");
        dialogCancelBtn.setText("取消");
        dialogSumbitBtn.setText("马上跳转");
        dialogCancelBtn.setOnClickListener(this);
        dialogSumbitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
            case R.id.dialog_sumbit_btn:
                // The callback is optional and runs before navigation, so a caller can react while
                // the dialog is still showing.
                if (submitCallback != null) {
                    submitCallback.onSubmit();
                }
                SpyMatchActivity.startWithRoom(getActivity(), roomId);
                dismiss();
                break;

        }
    }

    public EnterSpyMsgDialog setSubmitCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
        return this;
    }

    private SubmitCallback submitCallback;

    /**
     * A class with an empty default method, so callers override onSubmit only when they need it.
     */
    public abstract static class SubmitCallback {
        public void onSubmit() {

        }
    }

}
