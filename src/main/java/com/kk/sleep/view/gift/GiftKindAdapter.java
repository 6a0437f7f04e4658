/*
 * Shows gift categories as checkable text rows in a RecyclerView. Each row's checked state is
 * copied from its GiftCategory's selected flag on bind. A tap checks the row at once and reports
 * the bound position to an optional listener. The adapter never changes the model's selected
 * flags, so the listener must update them and refresh the list for other rows to uncheck.
 */
package com.kk.sleep.view.gift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.model.GiftCategory;

import java.util.List;

public class GiftKindAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GiftCategory> kinds;
    private OnKindSelectedListener listener;

    public GiftKindAdapter(Context context, List<GiftCategory> kinds, OnKindSelectedListener listener) {
        super();
        this.context = context;
        this.kinds = kinds;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // kinds must not be null; the list is kept by reference, so changes made by the caller
        // show up after a notify call.
        return kinds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because inflateViewHolder always returns a KindViewHolder.
        bindKind((KindViewHolder) holder, position);
    }

    public void bindKind(KindViewHolder holder, final int position) {
        final GiftCategory kind = kinds.get(position);
        final CheckedTextView titleView = holder.titleView;
        titleView.setText(kind.getCategory_name());
        // Both branches set the checked state explicitly, because recycled holders keep the state
        // of the category they last showed.
        if (kind.isSelected()) {
            if (!titleView.isChecked()) {
                titleView.setChecked(true);
            }
        } else {
            if (titleView.isChecked()) {
                titleView.setChecked(false);
            }
        }
        // The click listener is replaced on every bind, so it always reports the position from the
        // latest bind.
        titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleView.setChecked(true);
                if (listener != null) {
                    listener.onKindSelected(position);
                }
            }
        });
    }

    public KindViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent is passed only to resolve layout params, and
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_send_gift_kind, parent, false);
        return new KindViewHolder(view);
    }

    public interface OnKindSelectedListener {
        public void onKindSelected(int position);
    }

    public static class KindViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView titleView;

        public KindViewHolder(View itemView) {
            super(itemView);
            titleView = (CheckedTextView) itemView.findViewById(R.id.gift_kind_title);
        }

    }
}
