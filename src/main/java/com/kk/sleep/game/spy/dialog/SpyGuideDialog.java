/*
 * A guide dialog that cannot be cancelled by tapping outside it, whose single button closes it and
 * then starts SpyMatchActivity from the hosting activity. setupWindow builds it with a margin of
 * 30 and an empty arguments bundle, and convert wires the button once the view holder is
 * available.
 */
package com.kk.sleep.game.spy.dialog;

import android.os.Bundle;
import android.view.View;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.game.spy.SpyMatchActivity;

public class SpyGuideDialog extends BaseDialog {

    public static SpyGuideDialog setupWindow() {
        Bundle args = new Bundle();
        SpyGuideDialog spyGuideDialog = new SpyGuideDialog();
        spyGuideDialog.setMargin(30);
        spyGuideDialog.setOutCancel(false);
        spyGuideDialog.setArguments(args);
        return spyGuideDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_guide_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        holder.findView(R.id.spy_guide_konw_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SpyMatchActivity.start(getActivity());
            }
        });
    }

}
