/*
 * A dialog that shows text handed in at creation and closes either when its button is tapped or by
 * itself 8 seconds after convert runs. The text travels through the arguments bundle under the key
 * "idCardContent": newInstance stores it and convert reads it back. A Handler owned by the dialog
 * holds the delayed close, and onDestroyView clears that Handler.
 */
package com.kk.sleep.game.spy.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;

public class SpyIdCardDialog extends BaseDialog {

    private Handler handler = new Handler();
    /**
     * The timed close can fire after the button has already dismissed the dialog, so it only calls
     * dismiss while the fragment is still added.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                dismiss();
            }
        }
    };

    public static SpyIdCardDialog newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("idCardContent", content);
        SpyIdCardDialog spyIdCardDialog = new SpyIdCardDialog();
        spyIdCardDialog.setMargin(60);
        spyIdCardDialog.setArguments(args);
        return spyIdCardDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback on this handler, which includes the 8 second
        // auto-close, so it cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_id_card_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        String idCardContent = getArguments().getString("idCardContent");
        TextView mContent = (TextView) holder.findView(R.id.spy_id_card_content_tv);
        mContent.setText(idCardContent);

        holder.findView(R.id.spy_id_card_konw_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 8 * 1000 = 8000 ms, and the timer starts each time convert runs.
        handler.postDelayed(dismissRunnable, 8 * 1000);
    }

}
