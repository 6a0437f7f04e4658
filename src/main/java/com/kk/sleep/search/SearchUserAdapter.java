/*
 * Binds User rows for the search results list. Each row shows the nickname with the current
 * keyword colored, age and gender icon, zodiac, description or a fallback text, and a cost icon.
 * The avatar gets a border only when the user is the logged-in account. The keyword is pushed in
 * through setKeyword before results render.
 */
package com.kk.sleep.search;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.List;

public class SearchUserAdapter extends BaseListAdapter<User> {
	
	/**
	 * Starts empty, so rows show no highlight until setKeyword is called.
	 */
	private String keyword = "";
	/**
	 * Read once at construction, so each row's border compares against the account logged in when
	 * the adapter was created.
	 */
	private int myAccountId;

	public SearchUserAdapter(Context context, List<User> list) {
		super(context, list);
		myAccountId = SleepApplication.getInstance().getAccountId();
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getItemLayoutId(User t, int position) {
		return R.layout.sheep_ring_listview_item;
	}

	@Override
	public View getView(int position, View convertView, User t, int type) {
		TextView sheepName = findView(convertView, R.id.sheep_name_tv);
		RoundedImageView sheepHeader = findView(convertView, R.id.sheep_hearder_iv);
		TextView sheepAge = findView(convertView, R.id.sheep_age_tv);
		TextView sheepConstellatoryName = findView(convertView, R.id.sheep_constellatory_tv);
		TextView sheepDes = findView(convertView, R.id.sheep_des_tv);
		TextView sheepLoveBtn = findView(convertView, R.id.sheep_call_tv);
		// The shared row layout has a call button that this list always hides.
		sheepLoveBtn.setVisibility(View.GONE);
		
		sheepName.setText(highlightKeyword(t.getNickname()));
		sheepAge.setText(t.getAge()+"岁");
		// Any gender other than "m", including null, shows the female icon.
		if ("m".equals(t.getGender())) {
			ImageUtils.setCompoundDrawables(sheepAge, R.drawable.male, null, null, null);
		} else {
			ImageUtils.setCompoundDrawables(sheepAge, R.drawable.female, null, null, null);
		}
		sheepConstellatoryName.setText(t.getZodiac());
		ZodiacDrawableUtil.setZodiacDrawable(context, sheepConstellatoryName, t.getZodiac());
		
		if (StringUtils.isEmpty(t.getDescription())) {
			sheepDes.setText("这家伙很懒，什么也没留下");
		} else {
			sheepDes.setText(t.getDescription());
		}
		// A cost above zero picks pay_icon and anything else picks free_icon; either one is passed
		// as the second drawable argument for the age view.
		if (t.getCost() > 0) {
			ImageUtils.setCompoundDrawables(sheepAge, null, R.drawable.pay_icon, null, null);
		} else {
			ImageUtils.setCompoundDrawables(sheepAge, null, R.drawable.free_icon, null, null);
		}
		ImageUtils.loadAvatar(sheepHeader, t.getLogo_thumb_image_addr(), t.getGender());
		// Both branches set width and color, so a recycled row never keeps a border from another
		// user.
		if (t.getAccount_id() == myAccountId) {
			sheepHeader.setBorderWidth(2.0F);//设置头像的边框
			sheepHeader.setBorderColor(context.getResources().getColor(R.color.riv_border_color));
		} else {
			sheepHeader.setBorderWidth(0.0F);//设置头像的边框
			sheepHeader.setBorderColor(context.getResources().getColor(R.color.white));// 边框颜色
		}
		return convertView;
	}
	
	/**
	 * 使关键字改变颜色
	 */
	@SuppressWarnings("deprecation")
	private Spanned highlightKeyword(String oriStr) {
		// String.replace wraps every exact, case-sensitive occurrence of the keyword in a colored
		// font tag before the HTML is parsed; with an empty keyword the nickname is parsed
		// unchanged.
		if (!StringUtils.isEmpty(keyword))
			return Html.fromHtml(oriStr.replace(keyword, "<font color=\"#508DC5\">" + keyword + "</font>"));
		else
			return Html.fromHtml(oriStr);
	}

}
