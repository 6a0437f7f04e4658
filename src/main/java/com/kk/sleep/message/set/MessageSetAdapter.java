package com.kk.sleep.message.set;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.swipeui.SwipeLayout;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.utils.AccountUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.BadgeView;
import com.kk.sleep.view.CircleImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the message list. The list is kept sorted newest first, and the unread total is
 * recomputed whenever the list is re-sorted.
 */
public class MessageSetAdapter extends BaseListAdapter<MessageSetItem>{
	private int unreadCount;
    private SwipeLayout swipeLayout=null;
	public MessageSetAdapter(Context context, List<MessageSetItem> items) {
		super(context, items);
		sortItems();
		unreadCount = 0;
	}

	private void sortItems(){
		// Sorts the backing list in place by created_at, newest first: an older s1 returns 1, so
		// it goes after s2.
		Collections.sort(getDataList(), new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                MessageSetItem item1 = (MessageSetItem) lhs;
                MessageSetItem item2 = (MessageSetItem) rhs;
                return compareByTime(item1, item2);
            }
            
            /** 按时间排序 */
            public int compareByTime(MessageSetItem s1, MessageSetItem s2) {
            	int ret = 0;
            	if (s1.getCreated_at() < (s2.getCreated_at())) {
            		ret =  1;
            	} else if (s1 == s2) {
            		ret = 0;
            	} else {
            		ret = -1;
            	}
            	return ret;
            }

        });
		// The count runs after every sort, so every notifyDataSetChanged also posts a fresh unread
		// total.
		refreshUnreadCount();
	}

    private void refreshUnreadCount(){
    	unreadCount = 0;
    	for (MessageSetItem item : getDataList()) {
    		unreadCount += item.getMarkCount();
		}
        // Event 16 carries the summed mark counts in arg1. It is posted on each recount, even when
        // the total is zero or has not changed.
        EventMessage eventMessage = new EventMessage(16);
        eventMessage.arg1 = unreadCount;
        EventBusHelper.post(eventMessage);
    }
    
	@Override
	public void notifyDataSetChanged() {
		// Sort before the base notify so the rows are rebound in the new order.
		sortItems();
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int pos, View convertView, MessageSetItem item,
			int type) {
		View view = convertView;

		// type is the layout id from getItemViewType, and that is always item_list_msgset.
		switch (type) {
		case R.layout.item_list_msgset:

			final ImageView imgGroup = findView(view, R.id.msg_set_group_iv);
			final CircleImageView imgIcon = findView(view, R.id.msg_set_face);
			final TextView txtName = findView(view, R.id.msg_set_name);
			final TextView txtMessage = findView(view, R.id.msg_set_message);
			final TextView txtTime = findView(view, R.id.msg_set_time);
			// Hidden by default because only set_type 9 shows it. A recycled row may still have it
			// visible from an earlier type 9 item.
			imgGroup.setVisibility(View.GONE);

			switch (item.getSet_type()) {
			case 1:
				Glide.with(imgIcon.getContext()).load(R.drawable.sys_msg_logo).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.com_night_blue));
				txtName.setText("系统消息");
				break;
			case 2:
				Glide.with(imgIcon.getContext()).load(R.drawable.helper_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.com_night_light_green));
				txtName.setText("哄你小助手");
				break;
			case 3:
				Glide.with(imgIcon.getContext()).load(R.drawable.task_msg_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.com_reward_yellow));
				txtName.setText("悬赏消息");
				break;
			case 4:
				Glide.with(imgIcon.getContext()).load(R.drawable.scrip_money_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.com_blue));
				txtName.setText("提现凭证");
				break;
			case 5:
				Glide.with(imgIcon.getContext()).load(R.drawable.my_msg_dynamic_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.detail_msg_title_color));
				txtName.setText("动态消息");
				break;
			case 6:
				Glide.with(imgIcon.getContext()).load(R.drawable.my_msg_attention_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.attention_msg_title_color));
				txtName.setText("关注");
				break;
			case 7:
				Glide.with(imgIcon.getContext()).load(R.drawable.net_sign_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.net_sign_msg_title_color));
				txtName.setText("女神铃声");
				break;
			case 8:
				Glide.with(imgIcon.getContext()).load(R.drawable.group_msg_icon).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setTextColor(ImageUtils.getColor(R.color.group_msg_title_color));
				txtName.setText("圈子通知");
				break;
			case 9:
				ImageUtils.loadImage(imgIcon, item.getLogo_thumb_image_addr());
				txtName.setTextColor(ImageUtils.getColor(R.color.com_night_blue));
				txtName.setText(item.getNickname());
				imgGroup.setVisibility(View.VISIBLE);
				break;
			case 10:
				//添加好友申请
				LogUtils.d("MessageFragment", "好友申请 getview  face :" + imgIcon);
				Glide.with(imgIcon.getContext()).load(R.drawable.massage_icon_apply).dontAnimate().into(imgIcon);
				txtName.setTextColor(ImageUtils.getColor(R.color.com_night_light_green));
				txtName.setText("好友申请");
				break;
			case 0://聊天消息
				// set_type 0 is a chat row: the avatar and name come from the item, not from a
				// fixed icon and label.
				ImageUtils.loadAvatar(imgIcon, item.getLogo_thumb_image_addr(), item.getGender());
				AccountUtils.applyNameStyle(txtName, item.getAccount_id());
				txtName.setText(item.getNickname());
				break;
			default:
				Glide.with(imgIcon.getContext()).load(R.drawable.sys_msg_logo).dontAnimate().into(imgIcon);
				imgIcon.setTag(null);
				txtName.setText("未知消息，请升级到最新版本");
				break;
			}
			if(!TextUtils.isEmpty(item.getLast_message())){
				txtMessage.setText(item.getLast_message());
			}
			txtTime.setText(TimeUtils.formatSlashDateRelative(item.getCreated_at()));

			View contentView = findView(view, R.id.msg_set_mark);

            // The BadgeView is cached in the mark view's tag, so it is built and attached once per
            // row view and reused when the row is recycled.
            BadgeView badgeView = (BadgeView) contentView.getTag();
			if (badgeView==null) {
				badgeView = new BadgeView(getContext());
				badgeView.setTextSize(11);
				badgeView.setBadgeGravity(Gravity.CENTER);
				badgeView.setTextColor(ImageUtils.getColor(R.color.com_night_white_one));
				badgeView.setBackgroundResource(R.drawable.msg_list_mark_bg);
				badgeView.setTargetView(contentView);
				contentView.setTag(badgeView);
			}
			if (item.getMarkCount() > 0) {
				// Counts 1 to 98 show as the number, and 99 or more show "99+". For example, 98
				// gives "98" and 120 gives "99+".
				String count = item.getMarkCount() < 99 ? String.valueOf(item.getMarkCount()) : "99+";
                badgeView.setText(count);
				badgeView.show();
			} else {
                badgeView.hide();
			}

			break;
		}

		return view;
	}

	/**
	 * There is a single view type, so getView always takes the item_list_msgset branch.
	 */
	@Override
	public int getItemViewType(MessageSetItem entity, int position) {
		return R.layout.item_list_msgset;
	}

}
