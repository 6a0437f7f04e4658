/*
 * A relative layout that inflates a rounded avatar and a card image. setSeatBean keeps the given
 * seat and loads its image URL into the avatar. The two getters pass the child views to callers,
 * which set the card image or change the avatar themselves.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class SpyShareAvatarView extends RelativeLayout {

    private RoundedImageView avatarView;
    private ImageView cardImage;
    private SpyResultResponse.SeatsBean.SeatBean seatBean;

    public SpyShareAvatarView(Context context) {
        this(context, null);
    }

    public SpyShareAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpyShareAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        View.inflate(getContext(), R.layout.spy_result_share_avatar_view, this);
        avatarView = (RoundedImageView)findViewById(R.id.spy_result_share_iv);
        cardImage = (ImageView) findViewById(R.id.spy_result_share_card_iv);
    }

    public void setSeatBean(SpyResultResponse.SeatsBean.SeatBean seatBean) {
        this.seatBean = seatBean;
        // seatBean must be non-null because its image URL is read at once; each call replaces the
        // stored seat and reloads the avatar.
        ImageUtils.loadAvatar(avatarView,seatBean.getImage_url());
    }

    public ImageView getCardIv(){
        return cardImage;
    }

    public RoundedImageView getAvatarView() {
        return avatarView;
    }
}
