package com.kk.sleep.message.apply.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.model.Apply;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.utils.ViewUtil;
import com.kk.sleep.view.CircleImageView;

import java.util.List;

public class SendListAdapter extends BaseListAdapter<Apply>{
	
	
	public SendListAdapter(Context context, List<Apply> data, ItemClickListener listener) {
		super(context, data);
		setItemClickListener(listener);
	}

	@Override
	public View getView(int type, View convertView, Apply item, int position) {	
		TextView timeText = (TextView) ViewUtil.findViewCached(convertView, R.id.msg_send_time);
		CircleImageView faceView = (CircleImageView) ViewUtil.findViewCached(convertView, R.id.msg_send_face_iamge);
		TextView nickView = (TextView)  ViewUtil.findViewCached(convertView, R.id.msg_send_nick_name);
		TextView contentView = (TextView)  ViewUtil.findViewCached(convertView, R.id.msg_send_content);
		ImageUtils.loadAvatar(faceView,item.getLogo_image_addr(),item.getGender());
		nickView.setText(item.getNickname());
		if(StringUtils.isEmpty(item.getDescription())){
			contentView.setText("向他申请通话");
		}else{
			contentView.setText(item.getDescription());
		}
		if("f".equals(item.getGender())) {
			ImageUtils.setCompoundDrawables(nickView, null, R.drawable.female, null, null);
		} else {
			ImageUtils.setCompoundDrawables(nickView, null, R.drawable.male, null, null);
		}
		timeText.setText(TimeUtils.formatDateOrTime((long) item.getCreated_at()));
		bindClick(faceView, item.getAccount_id());
		return convertView;
	}

	@Override
	public int getItemLayoutId(Apply item, int type) {
		return R.layout.item_list_send;
	}

}
