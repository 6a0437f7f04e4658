/*
 * Binds dynamic-notification message rows into one of two layouts. Items of type 0, 1 or 2 get the
 * full row: avatar, highlighted comment line, optional comment text, relative time, and the
 * referenced post's image and text. Every other type gets a row that only asks for an update.
 * getView switches on the layout id it is handed, so its cases must stay in step with
 * getItemLayoutId and with the count of two in getLayoutTypeCount.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItemByDynamic;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;

import java.util.List;

public class DynamicChatAdapter extends BaseListAdapter<MessageSysItemByDynamic> {

	public DynamicChatAdapter(Context context, List<MessageSysItemByDynamic> items) {
		super(context, items);
	}

	@Override
	public View getView(final int position, View convertView, final MessageSysItemByDynamic item, int type) {

		switch (type) {

		case R.layout.item_list_dynamicchat:
			CircleImageView chatImage = (CircleImageView) findView(convertView, R.id.sys_chat_iamge);
			TextView chatNickName = (TextView) findView(convertView, R.id.sys_chat_name);
			TextView chatContent = (TextView) findView(convertView, R.id.sys_chat_comment);
			TextView chatTime = (TextView) findView(convertView, R.id.sys_chat_time);
			ImageView chatDynamicImage = (ImageView) findView(convertView, R.id.sys_chat_img);
			TextView chatDinamicTextView = (TextView) findView(convertView, R.id.sys_chat_content);

			ImageUtils.loadAvatar(chatImage, item.getUser_image_url(), item.getGender());
			// des is the search text: its first occurrence in the comment message is replaced by
			// the nickname wrapped in a night-blue font tag, and the whole result is parsed as
			// HTML into the name view.
			String des = StringUtils.highlightKeywords(item.getNickname());

			chatNickName.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(item.getComment_message(),
					des, "<font color = \"" + ImageUtils.getColorHex(R.color.com_night_blue_text_color) + "\">"
							+ item.getNickname() + "</font>")));

			bindClick(chatImage, item);

			// Visibility is set in both branches so a row view handed in again never keeps the
			// shown or hidden state of an earlier item.
			if (TextUtils.isEmpty(item.getComment_content())) {
				chatContent.setVisibility(View.GONE);
			} else {
				chatContent.setVisibility(View.VISIBLE);
				chatContent.setText(item.getComment_content());
			}
			chatTime.setText(TimeUtils.formatShortRelative(item.getPush_at()));
			ImageUtils.displayImage(item.getDynamic_image_url(), chatDynamicImage, DisplayImageOptionsHolder.getPropIconOptions());
			chatDinamicTextView.setText(item.getDynamic_content());

			bindClick(findView(convertView, R.id.sys_top_rl), item);

			break;
		default:
			chatDinamicTextView = (TextView) findView(convertView, R.id.sys_chat_content);
			// The prompt says this version cannot show the message and asks for an update, with
			// the update words coloured; bindClick gets null instead of an item.
			chatDinamicTextView.setText(Html.fromHtml("当前版本暂不支持查看此消息，请<font color = \""
					+ ImageUtils.getColorHex(R.color.com_night_blue_text_color) + "\">更新版本</font>后查看"));

			bindClick(chatDinamicTextView, null);

			TextView chatDynamicTime = (TextView) findView(convertView, R.id.sys_chat_time);
			break;
		}
		return convertView;
	}

	@Override
	public int getLayoutTypeCount() {
		// Must equal the number of distinct layout ids getItemLayoutId can return, here the full
		// row and the update row.
		return 2;
	}

	@Override
	public int getItemLayoutId(MessageSysItemByDynamic item, int position) {
		switch (item.getType()) {
		case 0:
		case 1:
		case 2:
			return R.layout.item_list_dynamicchat;
		default:
			return R.layout.item_list_dynamicchat_update;
		}
	}
}
