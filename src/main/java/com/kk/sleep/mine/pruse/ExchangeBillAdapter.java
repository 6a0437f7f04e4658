/*
 * Binds each exchange record to a row of four text views. They show the put-forward message, the
 * money amount after "¥ ", the creation time formatted to the minute, and a status message. Every
 * record uses the same row layout, and getView returns the convertView it filled.
 */
package com.kk.sleep.mine.pruse;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.ExchangeBillItem;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;

/**
 * 兑换记录适配器
 */
public class ExchangeBillAdapter extends BaseListAdapter<ExchangeBillItem> {

    /**
     * 构造函数
     *
     * @param context
     * @param objects 数据
     */
    public ExchangeBillAdapter(Context context, List<ExchangeBillItem> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, ExchangeBillItem item, int itemViewType) {
        TextView contentText = (TextView) findView(convertView, R.id.bill_content);
        TextView numText = (TextView) findView(convertView, R.id.bill_num);
        TextView timeText = (TextView) findView(convertView, R.id.bill_time);
        TextView statusText = (TextView) findView(convertView, R.id.bill_status);

        contentText.setText(item.getPut_forward_message());
        // The amount goes through StringUtils.formatInteger with its flag set to false. The yuan
        // sign and the space are added here, not by the formatter.
        numText.setText("¥ " + StringUtils.formatInteger(item.getMoney(), false));
        timeText.setText(TimeUtils.formatDateMinute(item.getCreate_at()));
        statusText.setText(item.getMessage());

        return convertView;
    }

    @Override
    public int getItemLayoutId(ExchangeBillItem item, int itemViewType) {
        return R.layout.item_exchange_bill;
    }

}
