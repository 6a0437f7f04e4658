/*
 * Renders bill messages in a list. getItemViewType picks a layout resource id from each item's
 * type, and getView switches on that same id to fill the row. Type 0 gets the bill card, whose
 * colours, memo line and status icon follow the item's status. Every other type gets a generic row
 * asking the user to update the app.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItemByBill;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;

public class BillMsgAdapter extends BaseListAdapter<MessageSysItemByBill> {
    public BillMsgAdapter(Context context, List<MessageSysItemByBill> data) {
        super(context, data);
    }

    /**
     * convertView is the row that gets filled and is returned unchanged. This code never inflates
     * anything, so the view passed in must already come from the layout named by viewType, or the
     * findView lookups below will not match.
     */
    @Override
    public View getView(int position, View convertView,
                        MessageSysItemByBill data, int viewType) {
        switch (viewType) {
            case R.layout.item_list_billchat: {
                View v = convertView;

                LinearLayout topLayout = findView(v, R.id.bill_top_layout);
                LinearLayout childLayout = findView(v, R.id.bill_child_layout);
                TextView memoTv = findView(v, R.id.bill_content);
                TextView numTv = findView(v, R.id.bill_num);
                TextView messageTv = findView(v, R.id.bill_message);
                TextView statusTv = findView(v, R.id.bill_status);
                TextView timeTv = findView(v, R.id.bill_time);
                TextView guideTv = findView(v, R.id.bill_guide_content);

                // 数据填充
                numTv.setText(StringUtils.formatInteger(data.getMoney(), true));
                // The status text shows body_message, and the icon set below appears to its left.
                // The details line shows put_forward_message and the time line shows push_at to
                // the minute.
                statusTv.setText(data.getBody_message());
                messageTv.setText("商品详情：" + data.getPut_forward_message());
                timeTv.setText("申请时间：" + TimeUtils.formatDateMinute(data.getPush_at()));

                // 控件设置
                GradientDrawable drawable = (GradientDrawable) topLayout.getBackground();
                // The cast above needs the top layout's background to be a GradientDrawable. Each
                // status recolours that drawable and the child layout, writes the memo line and
                // sets the status icon. Only -1, 0 and 1 are handled; for example, status 1 gets
                // the success icon and shows the remark as its memo.
                switch (data.getStatus()) {
                    case -1: // 拒绝
                        // Only a rejected bill shows the guide text and binds a click on it. The
                        // other two statuses hide it again, which matters because rows are reused.
                        guideTv.setVisibility(View.VISIBLE);
                        drawable.setColor(Color.parseColor("#F25D5D"));
                        childLayout.setBackgroundColor(Color.parseColor("#D64850"));
                        // A rejection shows reject_reason, where the other two statuses show
                        // remark.
                        memoTv.setText("拒绝原因：" + data.getReject_reason());

                        bindClick(guideTv);
                        ImageUtils.setCompoundDrawables(statusTv, null, R.drawable.scrip_reject_icon, null, null);
                        break;
                    case 0: // 等待
                        guideTv.setVisibility(View.GONE);
                        drawable.setColor(Color.parseColor("#589BDA"));
                        childLayout.setBackgroundColor(Color.parseColor("#4783C4"));
                        memoTv.setText("备注：" + data.getRemark());
                        ImageUtils.setCompoundDrawables(statusTv, null, R.drawable.scrip_wait_icon, null, null);
                        break;
                    case 1: // 同意
                        guideTv.setVisibility(View.GONE);
                        drawable.setColor(Color.parseColor("#2EC8A2"));
                        childLayout.setBackgroundColor(Color.parseColor("#1BAA98"));
                        memoTv.setText("备注：" + data.getRemark());
                        ImageUtils.setCompoundDrawables(statusTv, null, R.drawable.scrip_success_icon, null, null);
                        break;
                }
            }
            break;

            // Any type other than 0 lands here. The text asks the user to update the app, with
            // that phrase coloured through an HTML font tag whose hex comes from a colour
            // resource. The icon is fixed.
            default: {
                View view = convertView;

                TextView messageTextView = findView(view, R.id.chat_content);
                messageTextView
                        .setText(Html
                                .fromHtml("当前版本暂不支持查看此消息，请<font color = \""
                                        + ImageUtils.getColorHex(R.color.com_night_blue_text_color)
                                        + "\">更新版本</font>后查看"));
                bindClick(messageTextView, null); // 设置样式

                ImageView cameraIcon = findView(view, R.id.chat_iamge);
                cameraIcon.setBackgroundResource(R.drawable.scrip_money_icon);
            }
            break;
        }
        return convertView;
    }

    /**
     * Returns a layout resource id rather than a small index, and getView's switch tests the same
     * ids, so the two methods must change together. Example: type 0 gives item_list_billchat and
     * type 3 gives item_list_common_update.
     */
    @Override
    public int getItemViewType(MessageSysItemByBill data, int position) {
        int layoutId;
        switch (data.getType()) {
            case 0:
                layoutId = R.layout.item_list_billchat;
                break;
            default:
                layoutId = R.layout.item_list_common_update;
                break;
        }
        return layoutId;
    }

    @Override
    public int getViewTypeCount() {
        // One for each of the two layouts getItemViewType can return.
        return 2;
    }
}
