/*
 * Feeds a faction's notice list. getView fills each row's title, content and publisher line, then
 * hands the row and its notice to BaseListAdapter's bindClick.
 */
package com.kk.sleep.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.group.entity.NoticeEntity;
import com.kk.sleep.utils.TimeUtils;

import java.util.List;

/**
 * A faction's notices; a tap or long press on a row reports its notice.
 */
public class NoticeAdapter extends BaseListAdapter<NoticeEntity> {

    public NoticeAdapter(Context context, List<NoticeEntity> list) {
        super(context, list);
    }

    public List<NoticeEntity> getData() {
        return getDataList();
    }

    @Override
    public int getItemLayoutId(NoticeEntity item, int position) {
        return R.layout.item_group_notice;
    }

    @Override
    public View getView(int position, View convertView, NoticeEntity item, int layoutId) {
        TextView title = findView(convertView, R.id.group_notice_title);
        TextView content = findView(convertView, R.id.group_notice_content);
        TextView publisher = findView(convertView, R.id.group_notice_publisher);
        title.setText(item.getTitle());
        content.setText(item.getContent());
        // Shows the publisher name, two spaces, then created_at formatted by TimeUtils to the
        // minute.
        publisher.setText(item.getPublisher() + "  " + TimeUtils.formatDateMinute(item.getCreated_at()));
        // Rebound on every getView call, so a recycled row is tied to the notice it now shows.
        bindClick(convertView, item);
        return convertView;
    }
}
