/*
 * Shows the sender and receiver of a revealed mystery gift, with the gift's icon and name, and
 * closes either from its button or on its own. The 3000 ms auto-dismiss is posted during
 * construction, not in show(), so the delay counts from when the dialog is built. The pending
 * dismiss is removed when the dialog leaves the window.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.liveroom.model.LoveRoomSocketInfo;
import com.kk.sleep.view.CircleImageView;

public class LoveRevealMysteryGiftDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.from_avatar) CircleImageView mFromAvatar;
    @BindView(R.id.from_name) TextView mFromName;
    @BindView(R.id.mystery_gift_image) ImageView mMysteryGiftImage;
    @BindView(R.id.mystery_gift_name) TextView mMysteryGiftName;
    @BindView(R.id.to_avatar) CircleImageView mToAvatar;
    @BindView(R.id.to_name) TextView mToName;
    @BindView(R.id.close) Button mClose;

    private Activity activity;

    public LoveRevealMysteryGiftDialog(Context context) {
        super(context, R.style.menudialogStyle);
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("context must be instance of Activity");
        }
        activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initView(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAutoDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Requires from_body and to_body to be present; a null gift_info leaves the gift image and
     * name as the layout defines them.
     */
    public void bindInfo(LoveRoomSocketInfo info) {
        mFromName.setText(info.from_body.nick_name);
        Glide.with(getContext()).load(info.from_body.img_url).dontAnimate()
            .placeholder(R.drawable.love_choose_lover_dialog_default_avatar).into(mFromAvatar);

        mToName.setText(info.to_body.nick_name);
        Glide.with(getContext()).load(info.to_body.img_url).dontAnimate()
            .placeholder(R.drawable.love_choose_lover_dialog_default_avatar).into(mToAvatar);

        if (info.gift_info != null) {
            Glide.with(getContext()).load(info.gift_info.gift_icon_addr)
                .placeholder(R.drawable.default_gift_icon).into(mMysteryGiftImage);
            mMysteryGiftName.setText(info.gift_info.gift_name);
        }
    }

    /**
     * Binding must come before scheduleAutoDismiss, which posts through the bound mFromName view.
     */
    private void initView(Context context) {
        View mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_love_reveal_mystery_gift, null);
        ButterKnife.bind(this, mContentView);
        setContentView(mContentView);
        mClose.setOnClickListener(this);

        scheduleAutoDismiss();
    }

    private void scheduleAutoDismiss() {
        // Posting on mFromName ties the delay to the same view that cancelAutoDismiss removes it
        // from.
        mFromName.postDelayed(dismissRunnable, 3000);
    }

    private void cancelAutoDismiss() {
        if (mFromName != null) {
            mFromName.removeCallbacks(dismissRunnable);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when initView
     * posts it. The isShowing check skips dismiss when the dialog has already closed.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };
}
