/*
 * Binds each online-user record into one row of the item_list_online_user layout, showing the
 * avatar, nickname, age with a gender icon, and zodiac text with its icon. The base adapter hands
 * getView the row view and its item; getView passes both to bindView, which fills the row in place
 * and returns the same view. Image display options are chosen once, in the constructor.
 */
package com.kk.sleep.sheepring.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.OnlineUserItem;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class OnlineUserAdapter extends BaseListAdapter<OnlineUserItem> {

	private DisplayImageOptions placeholderOptions;
	private DisplayImageOptions avatarOptions;
	private Context adapterContext;
	
	public OnlineUserAdapter(Context context, List<OnlineUserItem> objects) {
		super(context, objects);
		this.adapterContext = context;
		// The options are loaded once per adapter, not on every row bind.
		initOptions();
	}
	
	private void initOptions(){
		placeholderOptions = DisplayImageOptionsHolder.getPicturesNoDiskOptions();
		
		avatarOptions = DisplayImageOptionsHolder.getFemaleAvatarOptions();
	}

	private void bindView(View convertView, OnlineUserItem item){
		RoundedImageView head_icon = (RoundedImageView)convertView.findViewById(R.id.online_hearder_iv);
		TextView name = (TextView)convertView.findViewById(R.id.online_name_tv);
		TextView age_tv = (TextView)convertView.findViewById(R.id.online_age_tv);
		TextView constellatory = (TextView)convertView.findViewById(R.id.online_constellatory_tv);
		// The avatar loader is given the gender as well as the thumbnail address.
		ImageUtils.loadAvatar(head_icon, item.getLogo_thumb_image_addr(), item.getGender());
		// Any gender value other than "m" gets the female icon, including an empty string.
		if(item.getGender().equals("m")){
			ImageUtils.setCompoundDrawables(age_tv, R.drawable.male, null, null, null);
		}else{
			ImageUtils.setCompoundDrawables(age_tv, R.drawable.female, null, null, null);
		}
		constellatory.setText(item.getZodiac());
		// The zodiac text is set first, then its icon is applied to the same view.
		ZodiacDrawableUtil.setZodiacDrawable(adapterContext, constellatory, item.getZodiac());
		name.setText(item.getNickname());
		// The age is followed by "岁", so an age of 25 shows as "25岁".
		age_tv.setText(item.getAge()+"岁");
	}

	@Override
	public View getView(int position, View convertView, OnlineUserItem item, int type) {
		bindView(convertView, item);
		return convertView;
	}

	@Override
	public int getItemLayoutId(OnlineUserItem item, int type) {
		return R.layout.item_list_online_user;
	}

}
