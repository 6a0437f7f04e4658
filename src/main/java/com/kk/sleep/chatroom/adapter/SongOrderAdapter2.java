/*
 * Binds a list of song orders to rows showing cover, name, how many times the song was ordered,
 * and either a delete control or an order button. The mode is fixed at construction and chooses
 * which of the two controls is visible and receives the shared click listener. The active
 * control's tag carries the order bound to that row, so the one listener can tell which order was
 * tapped. Rows are reused through a ViewHolder kept in the row tag.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.chatroom.SongOrder;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class SongOrderAdapter2 extends BaseAdapter {
    private final LayoutInflater inflater;

    private List<SongOrder> orders;
    private View.OnClickListener clickListener;
    private boolean isDeleteMode;


    /**
     * isDeleteMode cannot be changed later, and getView relies on that because it sets up
     * visibility and listeners only when a row is inflated.
     */
    public SongOrderAdapter2(Context context, boolean isDeleteMode, List<SongOrder> orders, View.OnClickListener l) {
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.clickListener = l;
        this.isDeleteMode = isDeleteMode;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_song_select, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.times = (TextView) convertView.findViewById(R.id.times);
            viewHolder.operateDel = convertView.findViewById(R.id.operate_del);
            viewHolder.operate = (TextView) convertView.findViewById(R.id.operate);
            // Delete mode shows operateDel and makes operate INVISIBLE rather than GONE, so the
            // row layout keeps the same space either way.
            if (isDeleteMode) {
                viewHolder.operateDel.setVisibility(View.VISIBLE);
                viewHolder.operate.setVisibility(View.INVISIBLE);
                viewHolder.operateDel.setOnClickListener(clickListener);
            } else {
                viewHolder.operateDel.setVisibility(View.INVISIBLE);
                viewHolder.operate.setVisibility(View.VISIBLE);
                viewHolder.operate.setOnClickListener(clickListener);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SongOrder order = orders.get(position);

        ImageUtils.displayImage(order.albumURL, viewHolder.cover, DisplayImageOptionsHolder.getSongCoverOptions());

        viewHolder.name.setText(order.fileName);
        // Only the visible control gets the tag. The hidden control's tag stays null, which is
        // fine because it has no listener.
        if (isDeleteMode) {
            viewHolder.operateDel.setTag(order);
        } else {
            viewHolder.operate.setTag(order);
            viewHolder.operate.setText("点歌");
        }
        viewHolder.times.setVisibility(View.VISIBLE);
        // The count is put into HTML markup so that only the number is drawn in the highlight
        // colour. A count of 3 becomes a fixed prefix followed by a coloured 3.
        viewHolder.times.setText(Html.fromHtml("已被点<font color='#508DC4'>" + order.count + "</font>"));
        return convertView;
    }

    private class ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView times;
        public View operateDel;
        public TextView operate;
    }

    /**
     * Replaces the list by reference and redraws; the new list must not be null.
     */
    public void setOrders(List<SongOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }
}
