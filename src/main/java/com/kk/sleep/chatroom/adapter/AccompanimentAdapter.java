/*
 * Binds a list of accompaniment tracks to rows that show a cover image, a name with the search
 * keyword highlighted, and one action button. Views are reused through a ViewHolder kept in each
 * row's tag. One click listener, given at construction, is shared by every row's button. Each
 * button's tag carries the track bound to that row, so the listener can tell which track was
 * tapped.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.kk.sleep.R;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class AccompanimentAdapter extends BaseAdapter {
    private final LayoutInflater inflater;

    private List<AccompanimentInfo> items;
    private String keyword;
    private View.OnClickListener clickListener;
    private boolean isAddMode;


    /**
     * The list is kept by reference, not copied, and must not be null because getCount calls
     * size() on it.
     */
    public AccompanimentAdapter(Context context, boolean isAddMode, List<AccompanimentInfo> items, View.OnClickListener l) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.clickListener = l;
        this.isAddMode = isAddMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The listener is attached only when a row is first inflated; recycled rows keep it,
            // and only the tag is refreshed on each bind.
            convertView = inflater.inflate(R.layout.item_song_search, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.operate = (TextView) convertView.findViewById(R.id.operate);

            viewHolder.operate.setOnClickListener(clickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AccompanimentInfo item = items.get(position);

        ImageUtils.displayImage(item.albumURL, viewHolder.cover, DisplayImageOptionsHolder.getSongCoverOptions());

        // A null keyword is passed straight to highlightText; what it does with null is decided
        // there.
        viewHolder.name.setText(com.kk.sleep.base.multiimage.ui.ImageUtils.highlightText(item.fileName, keyword, "#508DC4"));

        // The tag is reset on every bind because recycled rows would otherwise report the previous
        // row's track to the listener.
        viewHolder.operate.setTag(item);

        if (isAddMode) {
            viewHolder.operate.setText("添加");
        } else {
            viewHolder.operate.setText("点歌");
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView operate;
    }

    /**
     * Only stores the keyword and does not call notifyDataSetChanged, so visible rows show it
     * after the next refresh, for example from setItems.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItems(List<AccompanimentInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes made by callers show up in the adapter.
     */
    public List<AccompanimentInfo> getItems() {
        return items;
    }
}
