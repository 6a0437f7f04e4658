/*
 * Binds each Gift to a cell built from item_list_send_gift. The icon is loaded through
 * ImageLoader, and a music marker appears when the gift has an audio hash. The two text lines show
 * either name and cost or cost and enrolment capacity. A checkbox over the icon marks the selected
 * gift. A tap on the checkbox or the cell plays a short bounce and forwards the position to the
 * listener, which must update the gift's selected flag and rebind. The category name and page
 * values are only stored and returned through getters.
 */
package com.kk.sleep.view.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.GiftCategory.Gift;
import com.kk.sleep.reward.pub.PubRewardFragment;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼物列表适配器
 *
 */
public class GiftListAdapter extends BaseListAdapter<Gift> {

    /**
     * May be null; clicks then only play the bounce.
     */
    private OnGiftClickListener listener;

    private String categoryName;

    /**
     * Not read inside the adapter, only kept for callers through the getters.
     */
    private int pageCount;
    private int pageIndex;

    /**
     * true switches the text lines to cost plus the number of people who can enrol.
     */
    private boolean showEnrollCount;
    /**
     * Format pattern from resources, applied to the float cost in formatCost.
     */
    private String costFormat;
    private int itemMargin;

    public GiftListAdapter(Context context, List<Gift> data,
                           OnGiftClickListener listener, String categoryName,
                           int pageCount, int pageIndex, boolean showEnrollCount) {
        super(context, data);
        this.listener = listener;

        this.categoryName = categoryName;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;

        // Pixel margin added to the checkbox's left offset so it sits relative to the icon.
        itemMargin = context.getResources().getDimensionPixelSize(
                R.dimen.send_gift_item_margin);
        this.showEnrollCount = showEnrollCount;
        costFormat = context.getResources().getString(
                R.string.gif_timecapsule_str);
    }

    @Override
    public View getView(final int position, View view, final Gift item, int viewType) {
        RelativeLayout rl = (RelativeLayout) view
                .findViewById(R.id.send_gift_total_rl);
        final ImageView iconView = (ImageView) view
                .findViewById(R.id.send_gift_list_item_iv);
        TextView titleView = (TextView) view
                .findViewById(R.id.send_gift_list_item_title);
        TextView valueView = (TextView) view
                .findViewById(R.id.send_gift_list_item_value);
        ImageView musicImage = (ImageView) view.findViewById(R.id.icon_music);
        final CheckBox selectorIcon = (CheckBox) view
                .findViewById(R.id.send_gift_list_item_Checkbox);
        ImageLoader.getInstance().displayImage(item.getIcon_addr(), iconView,
                DisplayImageOptionsHolder.getGiftIconOptions());

        // TextUtils.isEmpty treats both null and "" as no audio.
        if (TextUtils.isEmpty(item.getAudio_hash())) {
            musicImage.setVisibility(View.GONE);
        } else {
            musicImage.setVisibility(View.VISIBLE);
        }

        // Enrolment mode puts the cost in the title and asks PubRewardFragment.calcApplyMaxNum for
        // the capacity. Otherwise the gift name comes first and the cost second.
        if (showEnrollCount) {
            titleView.setText(formatCost(item.getCost()));
            valueView.setText(PubRewardFragment.calcApplyMaxNum(item.getCost()) + "人可报名");
        } else {
            titleView.setText(item.getName());
            valueView.setText(formatCost(item.getCost()));
        }

        if (item.isSelected()) {
            selectorIcon.setChecked(true);
            selectorIcon.setVisibility(View.VISIBLE);

            // 设置icon偏移
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectorIcon
                    .getLayoutParams();
            // Half the container width minus the icon width is the icon's left edge when it is
            // centred. For example, a 200px container and a 120px icon give 40 + itemMargin. Both
            // widths come from the last layout pass and are 0 before one, which leaves itemMargin
            // alone.
            params.leftMargin = (rl.getMeasuredWidth() - iconView
                    .getMeasuredWidth()) / 2 + itemMargin;
            selectorIcon.setLayoutParams(params);
            iconView.setSelected(true);
        } else {
            // Every property set in the selected branch is reset here, because the same cell view
            // is reused for other gifts.
            selectorIcon.setChecked(false);
            selectorIcon.setVisibility(View.GONE);
            iconView.setSelected(false);
        }

        // One listener serves both the checkbox and the container, so a tap on either has the same
        // effect. The bounce plays before the listener runs.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playBounceAnimation(selectorIcon);
                if (listener != null) {
                    listener.onGiftClick(v, position);
                }
            }
        };

        selectorIcon.setOnClickListener(clickListener);
        rl.setOnClickListener(clickListener);
        return view;
    }

    private String formatCost(float cost) {
        // Drops ".0" from the formatted text, so a result of "12.0" becomes "12" and "12.5" stays
        // as it is.
        return String.format(costFormat, cost).replace(".0", "");
    }

    private void playBounceAnimation(View view) {
        // Keyframes grow from half size past full size to 1.3, then settle back to 1.0. The 14
        // values are spread evenly over the duration.
        float[] values = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f,
                1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                values);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                values);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        // 150 ms across 13 keyframe intervals gives about 11.5 ms per step.
        animatorSet.setDuration(150);
        animatorSet.start();
    }

    @Override
    public int getItemLayoutId(Gift item, int viewType) {
        // Every gift uses the same cell layout, whatever its view type.
        return R.layout.item_list_send_gift;
    }

    public interface OnGiftClickListener {
        public void onGiftClick(View v, int pos);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
