/*
 * Turns two parallel arrays, one of labels and one of icon resources, into a list of
 * single-TextView rows, each showing its label with its icon as a compound drawable.
 */
package com.kk.sleep.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.utils.ImageUtils;

import java.util.ArrayList;

public class MessageFunctionAdapter extends BaseListAdapter<MessageFunctionAdapter.FunctionItem> {

    /**
     * Pairs text[i] with icon[i] by index. Arrays of unequal length throw IllegalStateException
     * before any item is added, and empty arrays give an empty list.
     */
    public MessageFunctionAdapter(Context context, String[] text, int[] icon) {
        super(context, new ArrayList<FunctionItem>());
        if (text.length != icon.length) {
            throw new IllegalStateException("MessageFunctionAdapter 的构造函数入参数组长度必须一致");
        }
        for (int i = 0; i < text.length; i++) {
            getDataList().add(new FunctionItem(text[i], icon[i]));
        }
    }

    @Override
    public View getView(int position, View convertView, FunctionItem item, int type) {
        // The row layout's root must itself be a TextView, since convertView is cast to one
        // directly.
        TextView functionTv = (TextView) convertView;

        functionTv.setText(item.text);
        ImageUtils.setCompoundDrawables(functionTv, null, null, item.icon, null);

        return convertView;
    }

    @Override
    public int getItemViewType(FunctionItem item, int position) {
        return R.layout.item_list_square_function;
    }

    public static class FunctionItem {
        public String text;
        public Integer icon;

        public FunctionItem(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }
    }
}
