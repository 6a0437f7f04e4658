/*
 * Lists exchange options as checkable rows and tracks one selected position. Each row shows a
 * gold-coin count and its money price. The row at selectedPosition is checked on a blue
 * background, and every other row is unchecked on a dark one. setSelectedPosition stores the new
 * index and redraws the list, and getSelectedItem returns the item at that index.
 */
package com.kk.sleep.mine.pruse;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.ExchangeItem;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 兑换项适配器
 */
public class ExchangeItemAdapter extends BaseListAdapter<ExchangeItem> {

    /**
     * Starts at 0, so the first row counts as selected before the user picks one.
     */
    private int selectedPosition = 0;
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");

    /**
     * 构造函数
     *
     * @param context
     * @param objects 数据
     */
    public ExchangeItemAdapter(Context context, List<ExchangeItem> objects) {
        super(context, objects);
    }

    public ExchangeItem getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ExchangeItem item, int itemViewType) {
        CheckedTextView itemText = (CheckedTextView) findView(convertView, R.id.exchange_item_text);
        // Both numbers lose a ".00" ending, so coins "100" and money "9.9" give "100个哄币=¥9.90".
        itemText.setText(priceFormat.format(Double.valueOf(item.getApply_put_gold_coin())).replace(".00", "") + "个哄币=¥" + priceFormat.format(Double.valueOf(item.getApply_put_money())).replace(".00", ""));

        // Both branches set the check state and the background, because a row view can be reused
        // for another position.
        if (position == selectedPosition) {
            itemText.setChecked(true);
            convertView.setBackgroundColor(Color.parseColor("#508DC5"));
        } else {
            itemText.setChecked(false);
            convertView.setBackgroundColor(Color.parseColor("#1B1B1B"));
        }

        return convertView;
    }

    @Override
    public int getItemLayoutId(ExchangeItem item, int itemViewType) {
        return R.layout.item_list_exchange;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
