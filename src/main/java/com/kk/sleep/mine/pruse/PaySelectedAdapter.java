/*
 * Shows pay choices as rows, each with a name, a line of text and an icon resource taken from its
 * SelectedPayItem. Every item gets the same row layout.
 */
package com.kk.sleep.mine.pruse;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.SelectedPayItem;

import java.util.List;

/**
 * 充值业务类型选择适配器
 */
public class PaySelectedAdapter extends BaseListAdapter<SelectedPayItem> {

    /**
     * 构造函数
     *
     * @param context
     * @param objects 数据
     */
    public PaySelectedAdapter(Context context, List<SelectedPayItem> objects) {
        super(context, objects);
    }

    @Override
    public View getView(int position, View convertView, SelectedPayItem item, int itemViewType) {
        // Views are filled only when itemViewType equals the layout id item_list_pay_selected. For
        // any other value the convertView is returned unfilled.
        switch (itemViewType) {
            case R.layout.item_list_pay_selected: {
                TextView name = (TextView) findView(convertView, R.id.pay_selected_name);
                TextView text = (TextView) findView(convertView, R.id.pay_selected_text);
                ImageView icon = (ImageView) findView(convertView, R.id.pay_selected_icon);

                name.setText(item.getPayName());
                text.setText(item.getShowText());

                // The icon is set from a drawable resource id, so no image loading takes place
                // here.
                icon.setImageResource(item.getIconRes());

                break;
            }
            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getItemLayoutId(SelectedPayItem item, int itemViewType) {
        return R.layout.item_list_pay_selected;
    }
}
