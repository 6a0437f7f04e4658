/*
 * Renders rows of the attention message list. getItemViewType maps each item's type to one of two
 * layout ids, and getView switches on that same id. One branch fills a full row with avatar, name
 * and grade, message and push time, and registers the row for clicks. The other branch shows a
 * fixed update prompt.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.Grade;
import com.kk.sleep.model.MessageSysItemByAttention;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;

import java.util.List;

public class AttentionListAdapter extends BaseListAdapter<MessageSysItemByAttention>{

	/**
	 * These fields are shared by all rows. ButterKnife.bind in getView points them at the row
	 * being drawn, so they only hold that row's views during that call.
	 */
	@BindView(R.id.attention_view)
	View mAttentionView;

	@BindView(R.id.avatar)
	CircleImageView mAvatar;

	@BindView(R.id.levelname_view)
	NameLevelView mNameLevel;

	@BindView(R.id.message)
	TextView mMessage;

	@BindView(R.id.time)
	TextView mTime;


	public AttentionListAdapter(Context ctx, List<MessageSysItemByAttention> data) {
		super(ctx, data);
	}

	@Override
	public View getView(int position, View convertView, MessageSysItemByAttention item, int itemViewType) {
		switch (itemViewType) {
			case R.layout.item_list_chat_attention: {
				ButterKnife.bind(this, convertView);
				ImageUtils.displayImage(item.getUser_image_url(), mAvatar);
				mNameLevel.bindData(item.getNickname(), null, pickGrade(item), item.getFrom_account_id(), item.getUser_type());
				mMessage.setText(item.getAttentionMessage());
				mTime.setText(TimeUtils.formatDateOrTime(item.getPush_at()));
				bindClick(mAttentionView, item);
			}
			break;
			default: {
				// Unsupported types get a fixed message with colored link text. The click is
				// registered with null data, so a listener must not expect an item here.
				TextView message = (TextView) findView(convertView, R.id.message);
				message.setText(Html.fromHtml("当前版本暂不支持查看此消息，请" + "<font color = \""
					+ ImageUtils.getColor(R.color.com_night_blue_text_color)
					+ "\">更新版本</font>后查看"));
				bindClick(message, null);
			}
			break;
		}

		return convertView;
	}

	@Override
	public int getItemViewType(MessageSysItemByAttention item, int position) {
		int type;

		// Types 0 and 1 share the full row layout. Any other value, for example 2, falls through
		// to the update-prompt layout.
		switch (item.getType()) {
			case 0:// 会话
			case 1:// 直播间
				type = R.layout.item_list_chat_attention;
				break;

			default:
				// 默认消息：当前版本暂不支持查看此消息，请更新版本后查看
				type = R.layout.item_list_attentionchat_update;
				break;
		}

		return type;
	}

	@Override
	public int getLayoutTypeCount() {
		// Matches the two distinct layout ids that getItemViewType can return.
		return 2;
	}

	/**
	 * Prefers the wealth grade over the glamour grade. Returns null when the item, its grade info,
	 * or both grades are null.
	 */
	private Grade pickGrade(MessageSysItemByAttention item) {
		if (item != null && item.getGrade_info() != null) {
			if (item.getGrade_info().getCurr_wealth_grade() != null) {
				return item.getGrade_info().getCurr_wealth_grade();
			} else if (item.getGrade_info().getCurr_glamour_grade() != null) {
				return item.getGrade_info().getCurr_glamour_grade();
			}
		}

		return null;
	}
}
