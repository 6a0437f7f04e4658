/*
 * Shows one pinned square message: avatar, name and level, relative time, emoji text and a VIP
 * badge, plus a control that collapses the header. setSquareMsg fills the views and keeps the
 * message, so that refreshTime can update the time later and an avatar tap can open the sender's
 * gallery; clearMsg drops the message, so both then do nothing. The collapse state is reported to
 * an optional OnHideClickListener and can be restored from outside with setHeaderVisible.
 */
package com.kk.sleep.square;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.SquareMsg;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.emojicon.emojilib.EmojiconTextView;

public class SquareTopMsgItem extends RelativeLayout implements View.OnClickListener {

    /**
     * This context is used for inflation, for time formatting and for the Activity cast in
     * onClick, so the item must be created with an Activity context for avatar taps to work.
     */
    private final Context context;
    private CircleImageView faceView;
    private NameLevelView nameLevelView;
    private TextView timeView;
    private EmojiconTextView contentView;
    private SquareMsg squareMsg;
    private ImageView vipView;
    private RelativeLayout headerRoot;
    private ImageView hideView;
    private OnHideClickListener hideListener;

    public SquareTopMsgItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SquareTopMsgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.square_top_msg_item, this, true);
        faceView = (CircleImageView) view.findViewById(R.id.square_top_face_iv);
        nameLevelView = (NameLevelView) view.findViewById(R.id.square_top_name_level_view);
        timeView = (TextView) view.findViewById(R.id.square_msg_time_tv);
        contentView = (EmojiconTextView) view.findViewById(R.id.square_top_content_tv);
        vipView = (ImageView) view.findViewById(R.id.square_top_msg_vip_iv);

        faceView.setOnClickListener(this);

        hideView = (ImageView) view.findViewById(R.id.square_hide_top_iv);
        hideView.setOnClickListener(this);

        headerRoot = (RelativeLayout) view.findViewById(R.id.square_top_header_root);
    }

    public void setSquareMsg(SquareMsg squareMsg) {
        this.squareMsg = squareMsg;
        // A null message only clears the stored reference; the views keep whatever they showed
        // before.
        if (squareMsg != null) {
            ImageUtils.loadAvatar(faceView, squareMsg.getImage_url(), squareMsg.getGender());
            nameLevelView.bindData(squareMsg.getNickname(), null, squareMsg.getGrade(), squareMsg.getAccount_id(), squareMsg.getAccount_type());
            // created_at is taken as seconds and multiplied by 1000 to get milliseconds, so 100
            // becomes 100000.
            timeView.setText(TimeUtils.getRelativeTimeText(context, Long.valueOf(squareMsg.getCreated_at()) * 1000, System.currentTimeMillis()));
            contentView.setText(squareMsg.getMessage());

            // Account type 1 shows the VIP badge; every other type sets it to GONE, so it takes up
            // no space.
            if (squareMsg.getAccount_type() == 1) {
                vipView.setVisibility(VISIBLE);
            } else {
                vipView.setVisibility(GONE);
            }
        }
    }

    public void refreshTime() {
        if (squareMsg != null) {
            timeView.setText(TimeUtils.getRelativeTimeText(context, Long.valueOf(squareMsg.getCreated_at()) * 1000, System.currentTimeMillis()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_top_face_iv:
                if (squareMsg != null) {
                    ActivityNavigator.openGalleryByAccountAndType((Activity) context, squareMsg.getAccount_id(), squareMsg.getAccount_type(), false);
                }
                break;
            case R.id.square_hide_top_iv:
                boolean needHide = false;
                // needHide reports the new state: true when this tap has just collapsed the
                // header, false when it has reopened it.
                if (headerRoot.getVisibility() == VISIBLE) {
                    headerRoot.setVisibility(GONE);
                    needHide = true;
                } else {
                    headerRoot.setVisibility(VISIBLE);
                    needHide = false;
                }
                if (hideListener != null) {
                    hideListener.onToggle(needHide);
                }
                break;
        }
    }

    /**
     * Unlike a tap, this does not call the listener, so an owner can reapply saved state without
     * being notified of it again.
     */
    public void setHeaderVisible(boolean needHide) {
        if (needHide) {
            headerRoot.setVisibility(GONE);
        } else {
            headerRoot.setVisibility(VISIBLE);
        }
    }

    public void clearMsg() {
        squareMsg = null;
    }

    public void setOnHideClickListener(OnHideClickListener l) {
        hideListener = l;
    }

    public interface OnHideClickListener {
        void onToggle(boolean needHide);
    }
}
