/*
 * Shows a selectable list of square categories, where each row is a label with a check icon when
 * selected and an unread dot when flagged. Callers change state through setSelectedId and
 * setUnreadFlag, which only edit item fields; nothing here refreshes the list, and getView reads
 * the fields whenever a row is bound.
 */
package com.kk.sleep.square.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.utils.ScreenUtils;

import java.util.List;

public class SquareTypeAdapter extends BaseListAdapter<SquareTypeAdapter.TypeItem> {

    public SquareTypeAdapter(Context context, List<TypeItem> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, TypeItem item, int type) {

        TextView typeTv = (TextView) findView(convertView, R.id.square_type_select_tv);
        View unReadIcon = findView(convertView, R.id.square_type_unread_message_point);

        typeTv.setText(item.text);

        // Both branches set the drawable, so a reused row never keeps the check icon from another
        // item.
        if (item.selected) {
            typeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.reward_select_icon, 0);
        } else {
            typeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (item.unread) {
            unReadIcon.setVisibility(View.VISIBLE);
            // The dot's right margin is 15dp when the check icon is shown and -2dp otherwise,
            // converted to pixels for the current screen.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unReadIcon.getLayoutParams();
            if (item.selected) {
                params.setMargins(0, ScreenUtils.dpToPx(context, 5.0F), ScreenUtils.dpToPx(context, 15.0F), 0);
            } else {
                params.setMargins(0, ScreenUtils.dpToPx(context, 5.0F), ScreenUtils.dpToPx(context, -2.0F), 0);
            }
        } else {
            unReadIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getItemViewType(TypeItem item, int position) {
        return R.layout.item_list_dialog_square_type;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as enabled, so all rows can be clicked.
        return true;
    }

    public void setSelectedId(int id) {
        // Selects each item whose id matches and clears every other one, so an unknown id leaves
        // nothing selected.
        for (TypeItem selectItem : getDataList()) {
            if (selectItem.id == id) {
                selectItem.selected = true;
            } else {
                selectItem.selected = false;
            }
        }
    }

    public void setUnreadFlag(int id, boolean unread) {
        // Updates only the matching items and leaves the rest unchanged.
        for (TypeItem selectItem : getDataList()) {
            if (selectItem.id == id) {
                selectItem.unread = unread;
            }
        }
    }

    public static class TypeItem {
        public String text;
        public int id;
        public boolean unread;
        public boolean selected;

        /**
         * The Boolean arguments are unboxed into primitive fields, so passing null throws
         * NullPointerException.
         */
        public TypeItem(String text, int id, Boolean unread, Boolean selected) {
            this.id = id;
            this.text = text;
            this.unread = unread;
            this.selected = selected;
        }
    }
}
