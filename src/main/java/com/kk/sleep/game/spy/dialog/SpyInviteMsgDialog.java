/*
 * Presents an incoming room invitation as a bottom sheet with the sender's avatar, nickname and
 * message, taken from the serialized InvitePushMessage in the arguments. Agreeing opens the match
 * screen for the invitation's room, while closing or rejecting only dismisses. A Handler closes
 * the sheet by itself 10 seconds after the view is created. onDestroy clears that handler, so the
 * timer never outlives the fragment.
 */
package com.kk.sleep.game.spy.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.game.spy.SpyMatchActivity;
import com.kk.sleep.model.InvitePushMessage;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.LoadingDialog;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class SpyInviteMsgDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.spy_invite_msg_header_iv)
    RoundedImageView spyInviteMsgHeaderIv;
    @BindView(R.id.spy_invite_msg_name_tv)
    TextView spyInviteMsgNameTv;
    @BindView(R.id.spy_invite_msg_content_tv)
    TextView spyInviteMsgContentTv;
    @BindView(R.id.spy_invite_msg_close_tv)
    TextView spyInviteMsgCloseTv;
    @BindView(R.id.spy_invite_msg_reject_tv)
    TextView spyInviteMsgRejectTv;
    @BindView(R.id.spy_invite_msg_agree_tv)
    TextView spyInviteMsgAgreeTv;

    private InvitePushMessage message;

    private Handler handler = new Handler();
    LoadingDialog loadingDialog;

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked with isAdded because the ten-second delay can outlast the fragment's
            // attachment; a detached fragment is left alone.
            if (isAdded()) dismiss();
        }
    };

    /**
     * The message travels as a Serializable in the arguments, so InvitePushMessage has to stay
     * serializable for this factory to work.
     */
    public static SpyInviteMsgDialog newInstance(InvitePushMessage message) {
        SpyInviteMsgDialog dialog = new SpyInviteMsgDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("inviteMsg", message);
        dialog.setMargin(0);
        dialog.setShowBottom(true);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_invite_msg_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        // Also wires the three buttons to onClick; content is filled in separately in
        // onViewCreated.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        spyInviteMsgAgreeTv.setOnClickListener(this);
        spyInviteMsgRejectTv.setOnClickListener(this);
        spyInviteMsgCloseTv.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The argument is required: without it message is null and the next line fails.
        message = (InvitePushMessage) getArguments().getSerializable("inviteMsg");
        spyInviteMsgNameTv.setText(message.nickname);
        ImageUtils.loadImage(spyInviteMsgHeaderIv, message.logo_thumb_image_addr);
        spyInviteMsgContentTv.setText(message.message);
        // Close the invitation automatically after 10 seconds
        handler.postDelayed(dismissRunnable, 10000);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spy_invite_msg_close_tv:
            // Close and reject fall through to the same branch; neither sends anything, both only
            // dismiss.
            case R.id.spy_invite_msg_reject_tv:
                dismiss();
                break;
            case R.id.spy_invite_msg_agree_tv:
                // Uses the invitation's room id, then dismisses so the sheet does not stay over
                // the match screen.
                SpyMatchActivity.startWithRoom(getActivity(), message.roomId);
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message on this handler, including the pending
        // auto-dismiss.
        handler.removeCallbacksAndMessages(null);
    }
}
