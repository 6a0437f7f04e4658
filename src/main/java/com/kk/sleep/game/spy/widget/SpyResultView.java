/*
 * Shows one player's result row: a left avatar with a seat number and a dead marker, and a
 * wrapping row on the right with one small numbered avatar per seat in slayedOrderSet. setResult
 * drives everything and resolves each seat number to its SeatBean through findSeatBean, which
 * searches the slayed seats before the voted seats. Each right-hand avatar is built by
 * getNumberAvatarView and appended to seatContainer.
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.NumberAvatarView;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.List;

public class SpyResultView extends LinearLayout {

    private RoundedImageView avatarView;
    private AutoNewLineLayout seatContainer;
    private ImageView numberIv;
    private ImageView deadIv;

    public SpyResultView(Context context) {
        this(context, null);
    }

    public SpyResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpyResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);

        View.inflate(getContext(), R.layout.spy_result_view_layout, this);
        avatarView = (RoundedImageView)findViewById(R.id.spy_result_roundedView);
        seatContainer = (AutoNewLineLayout)findViewById(R.id.spy_result_autoNewLineLayout);
        numberIv = (ImageView)findViewById(R.id.spy_result_number_iv);
        deadIv = (ImageView)findViewById(R.id.spy_result_dead_iv);
    }

    /**
     * @param myOrder        我的序号
     * @param slayedOrderSet 找平民中玩家的座位序号
     * @param slayedSeatSet  找平民中玩家的座位
     * @param votedSeatSet   票选平民中玩家的座位
     * @param deadSeatsSet   死亡的玩家信息
     */
    public void setResult(int myOrder, List<Integer> slayedOrderSet,
                          List<SpyJoinResponse.SeatBean> slayedSeatSet, List<SpyJoinResponse.SeatBean> votedSeatSet, List<Integer> deadSeatsSet) {
        //设置左侧头像
        if (myOrder == 0) {
            // Order 0 gets the give-up icon with no border. In this branch the number and dead
            // marker views are not touched, and deadSeatsSet is not read.
            avatarView.setImageResource(R.drawable.window_vote_icon_giveup);
            avatarView.setBorderWidth(0.0F);
        } else {
            numberIv.setImageResource(getNumberIcon(myOrder));

            // When neither list has this seat, the avatar keeps whatever image it already showed.
            SpyJoinResponse.SeatBean seatBean = findSeatBean(myOrder, slayedSeatSet, votedSeatSet);
            if (seatBean != null) {
                ImageUtils.loadAvatar(avatarView, seatBean.image_url);
            }
            // deadSeatsSet must be non-null whenever myOrder is not 0, since contains is called on
            // it; the marker is shown or hidden on every call.
            if(deadSeatsSet.contains(myOrder)) {
                deadIv.setVisibility(View.VISIBLE);
            } else {
                deadIv.setVisibility(View.GONE);
            }
        }
        //添加右侧布局
        for (int order: slayedOrderSet) {
            // One avatar is appended per entry, so an order listed twice yields two avatars and an
            // empty slayedOrderSet adds none; for [2, 4] the row gets avatars ranked 2 then 4.
            NumberAvatarView voteAvatar = getNumberAvatarView();
            voteAvatar.setRank(order);
            SpyJoinResponse.SeatBean seatBean = findSeatBean(order, slayedSeatSet, votedSeatSet);
            if (seatBean != null) {
                // avatar_default_face is passed to loadAvatar as its fallback image; with no
                // matching seat, loadAvatar is not called.
                voteAvatar.loadAvatar(seatBean.image_url, R.drawable.avatar_default_face);
            }
            seatContainer.addView(voteAvatar);
        }
    }

    private NumberAvatarView getNumberAvatarView() {
        NumberAvatarView view = new NumberAvatarView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setOval(true);
        // Each avatar is an oval, 44dp square, with a 1sp border in a fixed dark color.
        view.setBorderColor(Color.parseColor("#2A2E31"));
        view.setBorderWidth(ScreenUtils.spToPx(getContext(), 1.0F));
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                ScreenUtils.dpToPx(getContext(), 44f),
                ScreenUtils.dpToPx(getContext(), 44f)));
        return view;
    }

    /**
     * Linear scan by seat_id. A seat present in both lists resolves to its slayedSeatSet entry, a
     * seat in neither returns null, and both lists must be non-null.
     */
    private SpyJoinResponse.SeatBean findSeatBean(int myOrder, List<SpyJoinResponse.SeatBean> slayedSeatSet, List<SpyJoinResponse.SeatBean> votedSeatSet) {
        for (SpyJoinResponse.SeatBean seatBean : slayedSeatSet) {
            if (myOrder == seatBean.seat_id){
                return seatBean;
            }
        }
        for (SpyJoinResponse.SeatBean seatBean : votedSeatSet) {
            if (myOrder == seatBean.seat_id){
                return seatBean;
            }
        }
        return null;
    }

    /**
     * Maps orders 1 to 6 to their number icons and returns 0 for any other order; setResult never
     * calls it with order 0.
     */
    private int getNumberIcon(int order) {
        int res = 0;
        switch (order) {
            case 1:
                res = R.drawable.cover_icon_no1;
                break;
            case 2:
                res = R.drawable.cover_icon_no2;
                break;
            case 3:
                res = R.drawable.cover_icon_no3;
                break;
            case 4:
                res = R.drawable.cover_icon_no4;
                break;
            case 5:
                res = R.drawable.cover_icon_no5;
                break;
            case 6:
                res = R.drawable.cover_icon_no6;
                break;
            default:
                break;
        }
        return res;
    }

}
