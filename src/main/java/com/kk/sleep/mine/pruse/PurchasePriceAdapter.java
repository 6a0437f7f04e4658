/*
 * Renders each purchase option row in the price list and lets the custom-price entry be edited in
 * place. getView fills a row from one NewPrice, with two kinds of entry: a custom entry, which
 * gets its own icon and a click binding, and a regular one, which gets an icon and a font colour
 * picked by list position. Every row shares the single layout from getItemLayoutId.
 * updateCustomPrice changes only the backing data, so the new values appear once the rows are
 * bound again.
 */
package com.kk.sleep.mine.pruse;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.NewPrice;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;

import java.util.List;

public class PurchasePriceAdapter extends BaseListAdapter<NewPrice> {
	/**
	 * Icons for regular entries, indexed by list position; position 5 and every later position
	 * reuse the last icon.
	 */
	private static int[] timeIconResIds = { R.drawable.time_0, R.drawable.time_1,
			R.drawable.time_2, R.drawable.time_3, R.drawable.time_4, R.drawable.time_5 };
	/**
	 * Parallel to timeIconResIds and the same length, so the single bounds check in getView covers
	 * both arrays.
	 */
	private static String[] fontColors = new String[] { "", "", "", "", "", "" };
	
	public PurchasePriceAdapter(Context context, List<NewPrice> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, NewPrice price, int viewType) {
		ImageView timeIconIv = (ImageView) findView(convertView, R.id.time_image);
		TextView priceNumTv = (TextView) findView(convertView, R.id.time_text_num);
		TextView totalNumTv = (TextView) findView(convertView, R.id.time_image_num);
		ImageView limitIcon = (ImageView) findView(convertView, R.id.time_limit);
		TextView firstPayTv = (TextView) findView(convertView, R.id.time_text_firstpay);
		
		// The custom entry binds a click on its price text, and the regular branch removes that
		// click and the trailing drawable, so a row view never keeps them after last showing the
		// custom entry.
		if(price.isCustom()) {
			timeIconIv.setImageResource(R.drawable.time_custom_icon);
			priceNumTv.setText(Html.fromHtml(""
					+ price.getTotal() + ""));
			ImageUtils.setCompoundDrawables(priceNumTv, null, Integer.valueOf(R.drawable.time_push_icon), null, null);
			bindClick(priceNumTv, price);
		} else {
			// Positions 0 to 5 use their own slot; position 8, for example, fails this check and
			// takes index 5 from both arrays.
			if (position < fontColors.length) {
				timeIconIv.setImageResource(timeIconResIds[position]);
				priceNumTv.setText(Html.fromHtml("购买<font color=\""
						+ fontColors[position] + "\">" + price.getTotal() + "</font>"));				
			} else {
				timeIconIv.setImageResource(timeIconResIds[timeIconResIds.length - 1]);
				priceNumTv.setText(Html.fromHtml("购买<font color=\""
						+ fontColors[fontColors.length - 1] + "\">" + price.getTotal() + "</font>"));	
			}
			ImageUtils.setCompoundDrawables(priceNumTv, null, null, null, null);
			unbindClick(priceNumTv);
		}
		
		// The int cast drops any fractional part before the fee is shown, so 12.9 is displayed as
		// 12.
		totalNumTv.setText(String.valueOf((int)price.getTotal_fee()) + "");
		// Only the value 1 shows the limit icon; any other value hides it, which also clears it
		// from a reused row.
		if(price.getIs_favorable() == 1) {
			limitIcon.setVisibility(View.VISIBLE);
		} else {
			limitIcon.setVisibility(View.GONE);
		}
		// The first-pay gift text is set only when the flag is 1; otherwise the view is simply
		// hidden and keeps its old text.
		if(price.getIs_first_pay() == 1) {
			firstPayTv.setText(""
					+ StringUtils.formatDecimal(price.getFirst_pay_gift(), true));
			firstPayTv.setVisibility(View.VISIBLE);
		} else {
			firstPayTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getItemLayoutId(NewPrice price, int position) {
		return R.layout.item_list_time;
	}
	
	/**
	 * Copies the fee, total, favourable fields and price id into every custom entry, keeping its
	 * custom flag and first-pay fields. The caller must refresh the list to show the change.
	 */
	public void updateCustomPrice(NewPrice price) {
		for(NewPrice p : dataList) {
			if(p.isCustom()) {
				p.setTotal_fee(price.getTotal_fee());
				p.setTotal(price.getTotal());
				p.setFavorable(price.getFavorable());
				p.setIs_favorable(price.getIs_favorable());
				p.setPrice_id(price.getPrice_id());
			}
		}
	}
}
