/*
 * Renders one gift cell per PropInfo: icon, title, a price and a red-bean value, plus a check box
 * shown only for the selected item. getView looks up the cell's child views by id on each call,
 * fills the texts according to the useBeanPrice mode and the item's price list, and positions the
 * check box from measured widths. A tap on the cell or its check box plays a short bounce on the
 * check box and reports the position to PropItemClickListener. The adapter never changes selection
 * itself; the check box follows isSelected on the next bind.
 */
package com.kk.sleep.view.prop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.PropInfoData.PropInfo;
import com.kk.sleep.model.PropPayItem;
import com.kk.sleep.reward.pub.PubRewardFragment;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.view.prop.util.SpanHelper;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 礼物item的适配器
 **/

public class PropListAdapter extends BaseListAdapter<PropInfo> {

    private PropItemClickListener listener;
    private String tag;
    private int pageCount;
    private int pageIndex;
    /**
     * Extra left offset in pixels for the check box, read once from the send_prop_item_margin
     * dimension.
     */
    private int itemMargin;
    private boolean useBeanPrice = false;
    private String timeCapsuleLabel;

    public PropListAdapter(Context context, List<PropInfo> mList, PropItemClickListener listener, String tag, int pageCount, int pageIndex, boolean useBeanPrice) {
        super(context, mList);
        this.listener = listener;
        this.tag = tag;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.send_prop_item_margin);
        this.useBeanPrice = useBeanPrice;

        timeCapsuleLabel = context.getResources().getString(R.string.gif_timecapsule_str);
    }

    @Override
    public View getView(final int position, View convertView, PropInfo mData, int type) {
        RelativeLayout totalLayout = (RelativeLayout) convertView.findViewById(R.id.send_gift_total_rl);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.send_gift_list_item_iv);
        TextView titleView = (TextView) convertView.findViewById(R.id.send_gift_list_item_title);
        TextView valueView = (TextView) convertView.findViewById(R.id.send_gift_list_item_value);
        TextView redBeanValueView = (TextView) convertView.findViewById(R.id.send_prop_list_item_red_bean_value);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.send_gift_list_item_Checkbox);

        ImageLoader.getInstance().displayImage(mData.getShow_image_url(), iconView,
                DisplayImageOptionsHolder.getGiftIconOptions());
        // Bean-price mode: the title shows the raw price and the value shows it times 100,
        // rounded, e.g. price 1.5 gives title "1.5" and value "150". With an empty second part,
        // the whole string is highlighted.
        if (useBeanPrice) {
            titleView.setText(SpanHelper.highlightPrefix(String.valueOf(mData.getPrice()), ""));
            valueView.setText(SpanHelper.highlightPrefix(String.valueOf(Math.round(mData.getPrice() * 100)), ""));
            redBeanValueView.setText(PubRewardFragment.calcApplyMaxNum(mData.getPrice()) + "");
        } else {
            titleView.setText(mData.getName());
            // With at least one pay option, the first entry of price_list supplies both the price
            // and the bean price; price_list must not be null.
            if (mData.getPrice_list().size() > 0) {
                PropPayItem payItem = (PropPayItem) mData.getPrice_list().get(0);
                valueView.setText(SpanHelper.highlightPrefix(String.valueOf(payItem.getPrice()), ""));
                redBeanValueView.setText(SpanHelper.highlightPrefix(String.valueOf(payItem.getBean_price()), ""));
            } else {
                // Without pay options the red-bean value uses the same times-100 rule as
                // bean-price mode.
                valueView.setText(SpanHelper.highlightPrefix(String.valueOf(mData.getPrice()), ""));
                redBeanValueView.setText(SpanHelper.highlightPrefix(String.valueOf(Math.round(mData.getPrice() * 100)), ""));
            }
        }

        if (mData.isSelected()) {
            checkBox.setChecked(true);
            checkBox.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            // Half the width left beside the icon plus itemMargin, e.g. (200 - 120) / 2 + 8 = 48
            // px. Measured widths are 0 before the first layout pass, which leaves just
            // itemMargin.
            params.leftMargin = (totalLayout.getMeasuredWidth() - iconView.getMeasuredWidth()) / 2 + itemMargin;
            checkBox.setLayoutParams(params);
            iconView.setSelected(true);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
            iconView.setSelected(false);
        }

        // One listener serves both the check box and the whole cell, so either tap behaves the
        // same; position is the one this cell was bound with.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBounceAnimation(checkBox);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        };

        checkBox.setOnClickListener(clickListener);
        totalLayout.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Both animators run the same 14 keyframes together for 150 ms, growing from 0.5 to a peak of
     * 1.3 and settling back at 1.0.
     */
    private void playBounceAnimation(View target) {
        final float[] firstValues = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        final float[] secondValues = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(ObjectAnimator.ofFloat(target, "", firstValues),
                ObjectAnimator.ofFloat(target, "", secondValues));
        animSet.setDuration(150);
        animSet.start();
    }

    @Override
    public int getItemLayoutId(PropInfo mData, int type) {
        return R.layout.item_list_send_prop;
    }

    public static interface PropItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * pageCount, pageIndex and tag are returned exactly as passed to the constructor; nothing here
     * changes them.
     */
    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getTag() {
        return tag;
    }


}
