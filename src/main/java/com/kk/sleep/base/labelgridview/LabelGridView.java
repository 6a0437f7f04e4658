/*
 * A GridView that listens to its own item clicks. LabelAdapter binds each CommonTag to a
 * CheckedTextView. A tap marks only the tapped tag as selected and refreshes the grid, and
 * getSelectedLabel reads the flags back.
 */
package com.kk.sleep.base.labelgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.kk.sleep.model.CommonTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of tag chips; a tap selects that tag alone (the selection lives on the CommonTag objects).
 */
public class LabelGridView extends GridView implements AdapterView.OnItemClickListener {

    private List<CommonTag> labelList = new ArrayList<CommonTag>();
    private LabelAdapter adapter = new LabelAdapter();

    public LabelGridView(Context context) {
        this(context, null);
    }

    public LabelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setLabelList(List<CommonTag> list) {
        // Stores the caller's list itself, not a copy; null becomes an empty list so the adapter
        // never sees null.
        labelList = list == null ? new ArrayList<CommonTag>() : list;
        adapter.notifyDataSetChanged();
    }

    public List<CommonTag> getSelectedLabel() {
        // Builds a fresh list in grid order on each call; it is empty when nothing is selected.
        List<CommonTag> selected = new ArrayList<CommonTag>();
        for (CommonTag tag : labelList) {
            if (tag.isSelected()) {
                selected.add(tag);
            }
        }
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < labelList.size(); i++) {
            // Single choice: tapping position 2 of 5 clears 0, 1, 3 and 4, and tapping the
            // selected tag again leaves it selected.
            labelList.get(i).setSelected(i == position);
        }
        adapter.notifyDataSetChanged();
    }

    private class LabelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return labelList.size();
        }

        @Override
        public Object getItem(int position) {
            return labelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView textView = (CheckedTextView) convertView;
            // Recycled views keep their gravity and padding, so only new views set them; the
            // padding is in pixels.
            if (textView == null) {
                textView = new CheckedTextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(8, 16, 8, 16);
            }
            CommonTag tag = labelList.get(position);
            textView.setText(tag.getName());
            // Checked state and colours are set on every bind because a recycled view still
            // carries the previous tag's look.
            textView.setChecked(tag.isSelected());
            textView.setTextColor(tag.isSelected() ? Color.WHITE : Color.DKGRAY);
            textView.setBackgroundColor(tag.isSelected() ? Color.rgb(0x8e, 0x6c, 0xf0) : Color.rgb(0xee, 0xee, 0xee));
            return textView;
        }
    }
}
