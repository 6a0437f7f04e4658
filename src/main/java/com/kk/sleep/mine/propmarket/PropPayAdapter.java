/*
 * Binds each PropPayItem to a payment option row. The row's background marks the selected item,
 * its text carries a discount icon for discounted items, and its description is shown through
 * Html.fromHtml with the price highlighted in color.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.PropPayItem;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class PropPayAdapter extends BaseListAdapter<PropPayItem> {

	private String unit = "月";
	
	public PropPayAdapter(Context context, List<PropPayItem> data) {
		super(context, data);
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	@Override
	public int getItemLayoutId(PropPayItem data, int type) {
		return R.layout.item_list_proppay;
	}

	@Override
	public View getView(int position, View convertView, PropPayItem data,
                            int type) {
		
		RelativeLayout rl = (RelativeLayout) findView(convertView, R.id.pay_layout);
		if(data.isSelected()) {
			rl.setBackgroundResource(R.drawable.price_selected_bg);
		}
		else {
			rl.setBackgroundResource(R.drawable.price_bg);
		}
        TextView tvPay = findView(convertView, R.id.pay_content);
        if(data.getDiscount()) {
            ImageUtils.setCompoundDrawables(tvPay, null, R.drawable.discount_icon, null, null);
        }
        else {
            // Clearing the drawables matters because a recycled row from a discounted item would
            // otherwise keep its icon.
            ImageUtils.setCompoundDrawables(tvPay, null, null, null, null);
        }
		String s = data.getDescription();
		// The price in text form replaces every literal occurrence in the description, even inside
		// other numbers: price 3 in "3 months for 30" colors both the 3 and the 3 of 30. If the
		// text form does not occur, for example 30.0 against "30", nothing is colored.
		String i = data.getPrice() + "";
		String replace = s.replace(i, "<font color=\"#f6e365\">" + i + "</font>");
		tvPay.setText(Html.fromHtml(replace));
		
		return convertView;
	}

}
