/*
 * Renders one chat text message as an item type in a multitype RecyclerView list. Binding sets the
 * sender name, the text and the seat-number icon, then picks the bubble background and icon
 * visibility. It uses three cases: system message, own message, or someone else's.
 * onCreateViewHolder inflates the row, and onBindViewHolder casts the holder back to ViewHolder
 * and calls bindTextMessage.
 */
package com.kk.sleep.game.spy.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.game.spy.helper.SpyDrawableCache;
import com.kk.sleep.game.spy.model.BaseTextMessage;

import me.drakeet.multitype.ItemViewBinder;

public class ChatTextViewBinder extends ItemViewBinder<BaseTextMessage, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull BaseTextMessage item) {
        bindTextMessage((ViewHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_spy_chat_text, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Every bind sets all three views and the background, so a recycled holder carries nothing
     * over from its previous message.
     */
    protected void bindTextMessage(ViewHolder holder, BaseTextMessage message) {
        holder.mName.setText(message.getTextUsername());
        holder.mContent.setText(message.getTextContent());
        // The icon comes from SpyDrawableCache keyed by seat number. It is set even for system
        // messages, which the next branch then hides.
        holder.mSeatNumber.setImageDrawable(SpyDrawableCache.getCoverIcon(message.getTextUserSeatNumber()));
        // System is checked first, so a message that is both system and self gets the system
        // style. INVISIBLE keeps the icon's space, so the content does not shift. Each branch
        // resets visibility, because a holder hidden for a system message may later show a player
        // message.
        if (message.isTextFromSystem()) {
            holder.mSeatNumber.setVisibility(View.INVISIBLE);
            holder.mContent.setBackgroundResource(R.drawable.message_bg_blue);
        } else if (message.isTextFromSelf()) {
            holder.mSeatNumber.setVisibility(View.VISIBLE);
            holder.mContent.setBackgroundResource(R.drawable.message_bg_green);
        } else {
            holder.mSeatNumber.setVisibility(View.VISIBLE);
            holder.mContent.setBackgroundResource(R.drawable.message_bg_white);
        }
    }

    /**
     * ChatTextViewBinder$ViewHolder_ViewBinding fills these fields in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name) TextView mName;
        @BindView(R.id.content) TextView mContent;
        @BindView(R.id.seat_number) ImageView mSeatNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
