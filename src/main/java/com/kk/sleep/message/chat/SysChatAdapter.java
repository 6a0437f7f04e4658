/*
 * Shows system messages as plain list rows: every item uses the same syschat layout, and getView
 * writes the message text and its push time, formatted to the minute, into the recycled row.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;

public class SysChatAdapter extends BaseListAdapter<MessageSysItem> {

    public SysChatAdapter(Context context, List<MessageSysItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, MessageSysItem item, int layoutId) {
        TextView sysChatTextContent = (TextView) findView(convertView, R.id.sys_chat_content);
        TextView sysChatTime = (TextView) findView(convertView, R.id.sys_chat_time);
        sysChatTextContent.setText(item.getMessage());
        sysChatTime.setText(TimeUtils.formatDateMinute(item.getPush_at()));
        return convertView;
    }

    @Override
    public int getItemViewType(MessageSysItem item, int position) {
        // With one layout id for every item, all rows share one recyclable view type.
        return R.layout.item_list_syschat;
    }
}
