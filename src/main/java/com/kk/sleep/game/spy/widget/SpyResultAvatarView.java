/*
 * Avatar tile for the game result screen: a rounded image with overlays for a seat number, a dead
 * marker and a like button. init inflates the layout and routes the like icon's clicks to this
 * view, and a click passes the icon and the seat set through setSeatBean to the
 * OnlikeClickListener. Callers fill the images through the exposed getters and set the state with
 * setDeath and setNumber.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyResultResponse;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class SpyResultAvatarView extends RelativeLayout implements View.OnClickListener{

    private ImageView numberIv;
    private ImageView deadIv;
    private ImageView zanIv;
    private RoundedImageView roundedImageView;
    private OnlikeClickListener onlikeClickListener;

    private SpyResultResponse.SeatsBean.SeatBean seatBean;

    public SpyResultAvatarView(Context context) {
        this(context, null);
    }

    public SpyResultAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpyResultAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.spy_result_avatar_view, this);
        roundedImageView = (RoundedImageView) findViewById(R.id.spy_result_roundedimageview);
        numberIv = (ImageView) findViewById(R.id.spy_result_number_iv);
        deadIv = (ImageView) findViewById(R.id.spy_result_dead_iv);
        zanIv = (ImageView) findViewById(R.id.spy_result_zan_iv);
        // Only the like icon gets this click handler, so clicks on the other children never reach
        // onClick.
        zanIv.setOnClickListener(this);
    }

    public void setOnlikeClickListener(OnlikeClickListener onlikeClickListener) {
        this.onlikeClickListener = onlikeClickListener;
    }

    public void setSeatBean(SpyResultResponse.SeatsBean.SeatBean seatBean) {
        this.seatBean = seatBean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.spy_result_zan_iv:
                if(onlikeClickListener != null){
                    // seatBean is passed exactly as last set and is null if setSeatBean was never
                    // called; without a listener the click does nothing.
                    onlikeClickListener.onLikeClick(zanIv, seatBean);
                }
                break;
        }
    }



    /**
     * The inner views are exposed so callers can set the avatar and like images themselves, since
     * this class never sets either image.
     */
    public ImageView getZanIv() {
        return zanIv;
    }

    public RoundedImageView getRoundedImageView() {
        return roundedImageView;
    }

    /**
     * 设置死亡状态
     * @param isDeath isDeath
     */
    public void setDeath(boolean isDeath) {
        // Hiding uses GONE rather than INVISIBLE, so the marker takes no layout space while
        // hidden.
        if (isDeath) {
            deadIv.setVisibility(VISIBLE);
        } else {
            deadIv.setVisibility(GONE);
        }
    }

    public void setNumber(int orderNum) {
        // Numbers 1 to 6 map to the six number badges. Any other value keeps 0 and is passed on as
        // resource id 0, which sets no image.
        int drawable = 0;
        switch (orderNum) {
            case 1:
                drawable = R.drawable.cover_icon_no1;
                break;
            case 2:
                drawable = R.drawable.cover_icon_no2;
                break;
            case 3:
                drawable = R.drawable.cover_icon_no3;
                break;
            case 4:
                drawable = R.drawable.cover_icon_no4;
                break;
            case 5:
                drawable = R.drawable.cover_icon_no5;
                break;
            case 6:
                drawable = R.drawable.cover_icon_no6;
                break;
        }
        numberIv.setImageResource(drawable);
    }

    public interface OnlikeClickListener{
        void onLikeClick(ImageView imageView, SpyResultResponse.SeatsBean.SeatBean seatBean);
    }

}
