/*
 * Turns two parallel arrays of labels and icon resource ids into FunctionItem entries and binds
 * each to a single TextView row that shows the label with its icon as a compound drawable. Arrays
 * of different length make the constructor throw IllegalStateException before any item is added;
 * empty arrays give an empty menu.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.utils.ImageUtils;

import java.util.ArrayList;

public class FunctionMenuAdapter extends BaseListAdapter<FunctionMenuAdapter.FunctionItem> {

    /**
     * 构造函数，text和iconRes长度必须一致
     * 
     * @param context
     * @param text
     *            功能文字数组
     * @param iconRes
     *            功能图标数组
     */
    public FunctionMenuAdapter(Context context, String[] text, int[] iconRes) {
        super(context, new ArrayList<FunctionMenuAdapter.FunctionItem>());
        if (text.length != iconRes.length) {
            throw new IllegalStateException("MessageFunctionAdapter 的构造函数入参数组长度必须一致");
        }
        for (int i = 0; i < text.length; i++) {
            getDataList().add(new FunctionItem(text[i], iconRes[i]));
        }
    }

    @Override
    public View getView(int position, View convertView, FunctionItem item, int type) {
        // The row layout's root must be a TextView, since convertView is cast to one directly.
        TextView textView = (TextView) convertView;
        textView.setText(item.text);
        ImageUtils.setCompoundDrawables(textView, null, null, item.iconRes, null);
        return convertView;
    }

    @Override
    public int getItemLayoutId(FunctionItem item, int position) {
        return R.layout.item_list_function;
    }

    public static class FunctionItem {
        public String text;
        /**
         * Boxed, but filled from an int array by this adapter's constructor, so it is never null
         * for items built there.
         */
        public Integer iconRes;

        public FunctionItem(String text, Integer iconRes) {
            this.text = text;
            this.iconRes = iconRes;
        }

    }

}
