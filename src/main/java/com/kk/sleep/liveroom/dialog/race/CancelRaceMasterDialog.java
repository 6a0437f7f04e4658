/*
 * Shows a dialog from race_cancel_master_dialog with a close image and a second image. Tapping
 * either one only dismisses it, and no request is made. Its four view fields are assigned by
 * CancelRaceMasterDialog_ViewBinding.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;

/**
 * 功能: 取消当庄弹窗
 */

public class CancelRaceMasterDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.race_cancel_master_close_iv)
    ImageView raceCancelMasterCloseIv;
    @BindView(R.id.race_cancel_master_name_tv)
    TextView raceCancelMasterNameTv;
    @BindView(R.id.race_cancel_master_iv)
    ImageView raceCancelMasterIv;
    /**
     * The binding casts this view to RoundedImageView, so the layout view with this id must be of
     * that class.
     */
    @BindView(R.id.race_cancel_master_header_iv)
    RoundedImageView raceCancelMasterHeaderIv;


    @Override
    public int getLayoutId() {
        return R.layout.race_cancel_master_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        raceCancelMasterCloseIv.setOnClickListener(this);
        raceCancelMasterIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both handled ids lead to dismiss; any other id is ignored.
        switch (view.getId()) {
            case R.id.race_cancel_master_close_iv:
                dismiss();
                break;
            case R.id.race_cancel_master_iv:
                dismiss();
                break;
        }
    }
}
