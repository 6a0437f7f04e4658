/*
 * Shows one rank entry: the nickname and a round avatar loaded through Glide. The leading entry
 * gets a visible top label and a gold border; the others get a white border. The layout is
 * inflated into this FrameLayout, and ButterKnife then fills the three view fields.
 */
package com.kk.sleep.chatroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.GlamourRank;
import com.kk.sleep.view.CircleImageView;

public class GlamourRankView extends FrameLayout {

    @BindView(R.id.avatar)
    CircleImageView mAvatar;

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.top_label)
    ImageView mTopLabel;


    public GlamourRankView(Context context) {
        this(context, null);
    }

    public GlamourRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlamourRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating must come first, since bind looks the views up by id in the inflated layout.
        inflate(getContext(), R.layout.layout_live_room_list_glamour_rank, this);
        ButterKnife.bind(this);
    }

    public void setRank(GlamourRank glamourRank, boolean hasTopLabel) {
        mName.setText(glamourRank.nickname);
        // Shows the placeholder while loading; dontAnimate skips the fade-in.
        Glide.with(getContext())
                .load(glamourRank.logo_thumb_image_addr)
                .dontAnimate()
                .placeholder(R.drawable.love_choose_lover_dialog_default_avatar)
                .into(mAvatar);

        if (hasTopLabel) {
            mTopLabel.setVisibility(View.VISIBLE);
            mAvatar.setBorderColor(getResources().getColor(R.color.com_night_gold));
            // Border width is 3 in both branches; only the colour differs.
            mAvatar.setBorderWidth(3);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            mTopLabel.setVisibility(View.INVISIBLE);
            mAvatar.setBorderColor(getResources().getColor(R.color.white));
            mAvatar.setBorderWidth(3);
        }
    }
}
