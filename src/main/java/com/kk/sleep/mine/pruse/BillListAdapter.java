/*
 * Fills each bill row with its creation time, an icon loaded with the shared pay-icon image
 * options, a signed amount followed by the money-type message, and a status message. getView finds
 * the row's child views with findView and returns the same convertView it was given, and
 * getItemLayoutId returns one layout for every bill.
 */
package com.kk.sleep.mine.pruse;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.Bill;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 账单记录适配器
 */
public class BillListAdapter extends BaseListAdapter<Bill> {

    /**
     * Always two decimals and no grouping, so 1234.5 formats as "1234.50" before getView trims a
     * ".00" ending.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    private DisplayImageOptions imageOptions = DisplayImageOptionsHolder.getPayIconOptions();

    /**
     * 构造函数
     *
     * @param context
     * @param objects 数据
     */
    public BillListAdapter(Context context, List<Bill> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, Bill item, int itemViewType) {

        ImageView poster = (ImageView) findView(convertView, R.id.bill_item_iamge);
        TextView content = (TextView) findView(convertView, R.id.bill_item_content);
        TextView time = (TextView) findView(convertView, R.id.bill_item_time);
        TextView create = (TextView) findView(convertView, R.id.bill_item_create);

        create.setText(TimeUtils.formatDateTime((long) item.getCreated_at()));

        ImageUtils.displayImage(item.getIcon_addr(), poster, imageOptions);

        String priceWithText;
        // Only amounts above zero get a "+". Negative amounts already carry "-" from the
        // formatter, and zero has no sign. Example: "5" formats as "5.00" and becomes "+5". "-2.5"
        // formats as "-2.50" and stays that way, because only a whole ".00" is removed.
        if (Double.valueOf(item.getAmount()) > 0) {
            priceWithText = "+" + priceFormat.format(Double.valueOf(item.getAmount())).replace(".00", "") + item.getMoney_type_message();
        } else {
            priceWithText = priceFormat.format(Double.valueOf(item.getAmount())).replace(".00", "") + item.getMoney_type_message();
        }

        content.setText(priceWithText);
        time.setText(item.getStatus_message());

        return convertView;
    }

    @Override
    public int getItemLayoutId(Bill item, int itemViewType) {
        return R.layout.item_list_bill;
    }
}
