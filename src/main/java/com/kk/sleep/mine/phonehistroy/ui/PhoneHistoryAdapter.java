/*
 * List adapter that fills one call-history row per PhoneHistoryItem. The constructor prepares
 * avatar options, localized labels and a two-decimal formatter before any row is bound. Each row
 * shows the avatar and gender icon, then the cost or earnings depending on whether the user placed
 * the call. Duration and start time follow, each built through the shared HTML template. The
 * rating state drives the label texts, checked states and icons. The rating mark and both layouts
 * are passed to bindClick with the row's item, and the layouts also carry it as their tag.
 */
package com.kk.sleep.mine.phonehistroy.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter2;
import com.kk.sleep.model.PhoneHistoryItem;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class PhoneHistoryAdapter extends BaseListAdapter2<PhoneHistoryItem> {
    /**
     * Used for any gender other than "m"; the male set is the field below.
     */
    private DisplayImageOptions femaleImageOptions;
    private DisplayImageOptions maleImageOptions;

    /**
     * Gives at least one integer digit and exactly two decimals, so 0.5 becomes "0.50".
     */
    private String decimalPattern = "#0.00";// 数字格式化用

    private String callLabel;
    private String timeLabel;
    private String startTimeLabel;
    private String formatTemplate;
    private String timeUnit;
    private String minuteUnit;
    private String coinUnit;
    private String getLabel;
    private String freeCostText;
    /**
     * Built in the constructor from decimalPattern after the strings are loaded.
     */
    private DecimalFormat df;


    /**
     * Image options, strings and the formatter are all set here, because bindItem uses each of
     * them on every row.
     */
    public PhoneHistoryAdapter(Context context, List<PhoneHistoryItem> list, int layoutResId) {
        super(context, list, layoutResId);

        initImageOptions();
        loadStrings();
        df = new DecimalFormat(decimalPattern);
    }

    private void loadStrings() {
        callLabel = context.getResources().getString(R.string.str_phonehistory_cost);
        timeLabel = context.getResources().getString(R.string.str_phonehistory_time);
        timeUnit = context.getResources().getString(R.string.str_phonehistory_time_unit);
        coinUnit = context.getResources().getString(R.string.str_phonehistory_coin_unit);
        minuteUnit = context.getResources().getString(R.string.str_phonehistory_time_minute_unit);
        startTimeLabel = context.getResources().getString(R.string.str_phonehistory_starttime);
        // Template taking the label and then the value; formatLabel parses the result as HTML.
        formatTemplate = context.getResources().getString(R.string.str_phonehistory_str);
        getLabel = context.getResources().getString(R.string.str_phonehistory_get);
        freeCostText = context.getString(R.string.str_phonehistory_cost_free);
    }

    private void initImageOptions() {
        femaleImageOptions = DisplayImageOptionsHolder.getFemaleAvatarOptions();
        maleImageOptions = DisplayImageOptionsHolder.getPicturesNoDiskOptions();
    }

    /**
     * Ignores position and binds from the item alone.
     */
    @Override
    public void bindItem(ViewHolder holder, final PhoneHistoryItem item, int position) {
        bindItem(holder, item);
    }

    private void bindItem(ViewHolder holder, final PhoneHistoryItem phoneHistoryItem) {
        // 头像
        CircleImageView iv = (CircleImageView) holder.findView(R.id.phonehistory_item_logo);
        // 昵称
        TextView nickTv = (TextView) holder.findView(R.id.phonehistory_item_nickname);
        // 费用
        TextView cost = (TextView) holder.findView(R.id.phonehistory_item_cost);
        // 时长
        TextView duration = (TextView) holder.findView(R.id.phonehistory_item_time);
        // 开始时间
        TextView startAt = (TextView) holder.findView(R.id.phonehistory_item_start_time);
        // 待评价,已评价标志
        CheckedTextView tv = (CheckedTextView) holder.findView(R.id.estimate_title_tv);
        // 条目布局容器
        LinearLayout statusLL = (LinearLayout) holder.findView(R.id.phonehistory_item_ll);
        // 待评价，已评价标记(实心和空心图片）
        ImageButton phCircleImg = (ImageButton) holder.findView(R.id.estimate_black_img);
        CheckedTextView eyeTv = (CheckedTextView) holder.findView(R.id.ph_estimate_action);
        // 查看评价和评价图标按钮容器
        LinearLayout eyeLL = (LinearLayout) holder.findView(R.id.ph_estimate_action_ll);
        // 给view赋值
        // 设置头像
        if (phoneHistoryItem.getGender().equals("m")) {
            ImageLoader.getInstance().displayImage(phoneHistoryItem.getLogo_image_addr(), iv, maleImageOptions);
            ImageUtils.setCompoundDrawables(nickTv, null, R.drawable.male, null, null);
        } else {
            ImageLoader.getInstance().displayImage(phoneHistoryItem.getLogo_image_addr(), iv, femaleImageOptions);
            ImageUtils.setCompoundDrawables(nickTv, null, R.drawable.female, null, null);
        }
        nickTv.setText(phoneHistoryItem.getNickname());
        String costStr = null;
        // The caller sees the time capsules paid, while the receiver sees the gold coins earned.
        if (phoneHistoryItem.getIs_caller() == 1) {// 自己是呼出方
            float costPay = phoneHistoryItem.getPay_time_capsule();// 显示花费
            // Values within 0.0001 of zero show the free text instead of a number.
            if (isZero(costPay)) {
                costStr = freeCostText;
            } else {
                // For example, 3.0 formats to "3.00", the ".00" is removed to give "3", and the
                // unit is appended. 2.5 stays "2.50".
                costStr = df.format(costPay).replace(".00", "") + timeUnit;
            }
            cost.setText(formatLabel(callLabel, costStr));
        } else {
            float costPay = phoneHistoryItem.getGet_gold_coin();// 显示获得
            if (isZero(costPay)) {
                costStr = freeCostText;
            } else {
                costStr = df.format(costPay).replace(".00", "") + coinUnit;
            }
            cost.setText(formatLabel(getLabel, costStr));
        }
        // Selects the mark when the call has been rated, and binds its click with this item.
        bindEstimateMark(phCircleImg, phoneHistoryItem);
        int durationInSec = phoneHistoryItem.getDuration();
        duration.setText(formatLabel(timeLabel, TimeUtils.formatDuration(durationInSec)));

        // 开始时间
        startAt.setText(formatLabel(startTimeLabel, TimeUtils.formatDateMinute(phoneHistoryItem.getStart_time())));

        // 评价
        if (phoneHistoryItem.getIs_estimate() != 0) {
            tv.setText("已评价");
            tv.setChecked(true);
            eyeTv.setText("查看评价");
            eyeTv.setChecked(true);
            ImageUtils.setCompoundDrawables(eyeTv, R.drawable.ph_view_icon, null, null, null);
        } else {
            tv.setText("待评价");
            tv.setChecked(false);
            boolean isCaller = phoneHistoryItem.getIs_caller() != 0;
            eyeTv.setText(isCaller ? "评价" : "查看评价");
            eyeTv.setChecked(!isCaller);
            ImageUtils.setCompoundDrawables(eyeTv, isCaller ? R.drawable.ph_edit_icon : R.drawable.ph_view_icon, null, null, null);
        }
        // Both the action area and the whole row carry the item as tag and click target.
        bindItemLayout(eyeLL, phoneHistoryItem);
        bindItemLayout(statusLL, phoneHistoryItem);
    }

    // 按评价状态切换实心/空心标记
    private void bindEstimateMark(ImageButton button, PhoneHistoryItem phoneHistoryItem) {
        button.setSelected(phoneHistoryItem.getIs_estimate() != 0);
        bindClick(button, phoneHistoryItem);
    }

    // 记录布局对应的通话记录
    private void bindItemLayout(LinearLayout layout, PhoneHistoryItem phoneHistoryItem) {
        layout.setTag(phoneHistoryItem);
        bindClick(layout, phoneHistoryItem);
    }

    /**
     * Tolerance check for floats. For example, 0.00005 counts as zero and 0.001 does not.
     */
    private static boolean isZero(float value) {
        if (Math.abs(value - 0f) < 0.0001) {
            return true;
        }
        return false;
    }

    /**
     * Fills formatTemplate with the label and value, then returns the HTML-parsed Spanned for the
     * TextView.
     */
    private Spanned formatLabel(String label, String value) {
        return Html.fromHtml(String.format(formatTemplate, label, value));
    }
}
