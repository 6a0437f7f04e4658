/*
 * Grid adapter for one emoji page with two view types: ordinary emojis drawn as text in an
 * EmojiconTextView, and the delete key shown as an image. Icon size starts at the normal emoji
 * dimension, which is also the maximum, so setIconSize can only keep it or shrink it down to the
 * minimum dimension, then refreshes the grid. Views are reused per type, and a recycled view is
 * resized only when its height differs from the current size.
 */
package com.kk.sleep.view.emojicon.emojilib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.view.emojicon.emojilib.emoji.Emojicon;

import java.util.List;

/**
 * Emojicon adapter
 */
public class EmojiconAdapter extends ArrayAdapter<Emojicon> {

    private int iconSize;
    private int maxIconSize;
    private int minIconSize;
    /**
     * Always false here, since the constructor passes false to initSizes.
     */
    private boolean useSystemDefault = false;

    public EmojiconAdapter(Context context, List<Emojicon> data) {
        super(context, R.layout.emojicon_item, data);
        initSizes(false);
    }

    private void initSizes(boolean useSystemDefault) {
        iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.normal_emoji_iv_height);
        maxIconSize = iconSize;
        this.useSystemDefault = useSystemDefault;
        minIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.normal_emoji_iv_min_height);
    }

    @Override
    public int getItemViewType(int position) {
        // The sentinel text marks the delete key. Both types are declared in getViewTypeCount, so
        // a recycled convertView always has the layout of its own type.
        if ("DEL_ICON_POSITION".equals(getItem(position).getEmoji())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        int type = getItemViewType(position);
        // Only a fresh view is inflated; a recycled convertView already carries the holder for
        // this type in its tag.
        if (v == null) {
            switch (type) {
                case 0:
                    v = View.inflate(getContext(), R.layout.emojicon_item, null);
                    EmojiconHolder holder = new EmojiconHolder();
                    holder.emojiconView = (EmojiconTextView) v.findViewById(R.id.emojicon_icon);

                    holder.emojiconView.setUseSystemDefault(useSystemDefault);
                    v.setTag(holder);
                    break;
                case 1:
                    v = View.inflate(getContext(), R.layout.emojicon_del_icon, null);
                    DelIconHolder delHolder = new DelIconHolder();
                    delHolder.delIcon = (ImageView) v.findViewById(R.id.emojicon_del_icon);
                    v.setTag(delHolder);
                    break;
            }
        }

        Emojicon emoji = getItem(position);
        switch (type) {
            case 0:
                EmojiconHolder holder = (EmojiconHolder) v.getTag();
                holder.emojiconView.setText(emoji.getEmoji());
                ViewGroup.LayoutParams params = holder.emojiconView.getLayoutParams();
                // The emoji size is pushed to the text view only when the height changes, so binds
                // at the same size skip the call.
                if (params.height != iconSize) {
                    params.height = iconSize;
                    params.width = iconSize;
                    holder.emojiconView.setEmojiconSize(iconSize);
                }
                break;
            case 1:
                DelIconHolder delIconHolder = (DelIconHolder) v.getTag();
                delIconHolder.delIcon.setImageResource(R.drawable.del_face_icon);
                ViewGroup.LayoutParams delParams = delIconHolder.delIcon.getLayoutParams();
                if (delParams.height != iconSize) {
                    delParams.height = iconSize;
                    delParams.width = iconSize;
                }
                break;
        }
        return v;
    }

    public void setIconSize(int size) {
        // The change check uses the unclamped value, so repeating an out-of-range size still
        // refreshes. For example, with max 40 and min 20, a size of 50 stores 40 and a size of 10
        // stores 20.
        if (iconSize != size) {
            this.iconSize = size;
            if (iconSize > maxIconSize) {
                iconSize = maxIconSize;
            } else if (iconSize < minIconSize) {
                iconSize = minIconSize;
            }
            this.notifyDataSetChanged();
        }
    }

    class EmojiconHolder {

        EmojiconTextView emojiconView;
    }

    class DelIconHolder {

        ImageView delIcon;
    }

}
