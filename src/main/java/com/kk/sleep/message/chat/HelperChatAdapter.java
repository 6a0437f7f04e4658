/*
 * Binds helper system messages into list rows, using one of two layouts for each item.
 * getItemLayoutId returns a layout resource as the view type, and getView switches on that same id
 * to fill the row.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItemByHelper;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;

public class HelperChatAdapter extends BaseListAdapter<MessageSysItemByHelper> {

	public HelperChatAdapter(Context context, List<MessageSysItemByHelper> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, MessageSysItemByHelper info, int type) {
		// The cases compare against the layout ids that getItemLayoutId returns.
		switch (type) {
		case R.layout.item_list_helperchat:
			TextView txContent1 = (TextView) findView(convertView, R.id.sys_chat_content);
			TextView txTime1 = (TextView) findView(convertView, R.id.sys_chat_time);
			txContent1.setText(info.getBodyMessage());
			txTime1.setText(TimeUtils.formatDateMinute(info.getPush_at()));
			bindClick(txContent1);
			break;
		default:
			// Any other layout shows a fixed prompt asking the user to update the app, with the
			// update words colored from com_night_blue_text_color. The item's own content is not
			// shown.
			TextView txContent2 = (TextView) findView(convertView, R.id.sys_chat_content);
			txContent2.setText(Html.fromHtml("当前版本暂不支持查看此消息，请<font color = \""
					+ ImageUtils.getColorHex(R.color.com_night_blue_text_color) + "\">更新版本</font>后查看"));
			bindClick(txContent2, null);
			TextView txTime2 = (TextView) findView(convertView, R.id.sys_chat_time);
			break;
		}
		return convertView;
	}

	@Override
	public int getItemLayoutId(MessageSysItemByHelper item, int position) {
		int type;
		// Only item type 0 gets the normal row and every other value gets the update prompt, so
		// there are two layouts, matching getLayoutTypeCount.
		switch (item.getType()) {
		case 0:
			type = R.layout.item_list_helperchat;
			break;
		default:
			type = R.layout.item_list_helperchat_update;
			break;
		}
		return type;
	}

	@Override
	public int getLayoutTypeCount() {
		return 2;
	}
}
