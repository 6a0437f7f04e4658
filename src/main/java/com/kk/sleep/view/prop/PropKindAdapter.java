/*
 * Binds a list of PropInfoData categories into RecyclerView rows, each a CheckedTextView showing
 * the category name whose checked state follows the item's isSelected flag. onCreateViewHolder
 * builds rows through createKindViewHolder, and onBindViewHolder casts the holder back to
 * KindViewHolder for bindKind, so both must keep using that same holder type. A tap checks the
 * tapped row at once and reports its adapter position to KindSelectListener; other rows only
 * change when they are rebound from their data.
 */
package com.kk.sleep.view.prop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.model.PropInfoData;

import java.util.List;

/**
 * 道具分类列表的适配器
 */
public class PropKindAdapter extends RecyclerView.Adapter {
    private List<PropInfoData> mList;
    private Context mContext;

    private KindSelectListener mListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKindViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKind((KindViewHolder) holder, position);
    }

    public PropKindAdapter(Context context, List<PropInfoData> list, KindSelectListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // The list is read directly on every call, so it must not be null; changes to it show only
        // after the adapter is notified.
        return mList.size();
    }

    public void bindKind(KindViewHolder kindViewHolder, final int position) {
        final PropInfoData data = mList.get(position);
        final CheckedTextView title = kindViewHolder.title;
        title.setText(data.getCategory_name());

        // Checked state is written only when it differs from the data, since a recycled holder
        // still carries the previous row's state.
        if (data.isSelected()) {
            if (!title.isChecked()) {
                title.setChecked(true);
            }
        }
        else {
            if (title.isChecked()) {
                title.setChecked(false);
            }
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the view is checked here; the PropInfoData is left as it is, and position
                // is the value captured when this row was bound.
                title.setChecked(true);
                if (mListener != null) {
                    mListener.onKindSelected(position);
                }
            }
        });
    }

    public KindViewHolder createKindViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_send_prop_kind, parent,
                false);
        return new KindViewHolder(view);
    }

    public static class KindViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView title;

        public KindViewHolder(View itemView) {
            super(itemView);
            title = (CheckedTextView) itemView.findViewById(R.id.prop_kind_title);
        }
    }

    public interface KindSelectListener {
        void onKindSelected(int position);
    }
}
