package com.kk.sleep.message.apply.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.model.Apply;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.CircleImageView;

import java.util.List;

public class AcceptListAdapter extends BaseListAdapter<Apply>{
	
	
	public AcceptListAdapter(Context context, List<Apply> data, ItemClickListener listener) {
		super(context, data);
		setItemClickListener(listener);
	}

	@Override
	public int getItemLayoutId(Apply item, int type) {
		return R.layout.item_list_accept;
	}

	@Override
	public View getView(int position, View convertView, Apply item, int type) {
		
		TextView agreeButton = (TextView) findView(convertView, R.id.msg_accept_agree);
		CircleImageView faceView = (CircleImageView) findView(convertView, R.id.msg_accept_face_iamge);
		TextView nickView = (TextView) findView(convertView, R.id.msg_accept_nick_name);
		TextView contentView = (TextView) findView(convertView, R.id.msg_accept_content);
		ImageUtils.loadAvatar(faceView,item.getLogo_image_addr(),item.getGender());
		nickView.setText(item.getNickname());
		if(StringUtils.isEmpty(item.getDescription())){
			contentView.setText("向您申请通话");
		}else{
			contentView.setText(item.getDescription());
		}
		if("f".equals(item.getGender())) {
			ImageUtils.setCompoundDrawables(nickView, null, R.drawable.female, null, null);
		} else {
			ImageUtils.setCompoundDrawables(nickView, null, R.drawable.male, null, null);
		}
		//设置同意按钮文字
		switch (item.getStatus()) {
		case 1://1      已同意
			agreeButton.setText("已同意");
			unbindClick(agreeButton);
			agreeButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			agreeButton.setTextColor(ImageUtils.getColor(R.color.com_night_white_three));
			break;
			
		case 0://0      申请中
			agreeButton.setText("同意");
			bindClick(agreeButton, item);
			agreeButton.setBackgroundResource(R.drawable.agree_icon);
			agreeButton.setTextColor(ImageUtils.getColor(R.color.com_blue));
			break;
			
		case -1://-1     已拒绝
			agreeButton.setText("已拒绝");
			unbindClick(agreeButton);
			agreeButton.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			agreeButton.setTextColor(ImageUtils.getColor(R.color.com_night_white_three));
			break;
			
		default:
			break;
		}
		
		bindClick(faceView, item.getAccount_id());
		return convertView;
	}

}
