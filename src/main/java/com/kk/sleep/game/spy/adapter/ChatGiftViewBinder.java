/*
 * Shows one gift chat message as a row of a recycler list. Each holder inflates the gift item
 * layout once, and each bind loads the gift image and sender avatar, sets the sender and recipient
 * names and draws the gift count. Items handed to this binder must be BaseGiftMessage instances,
 * since onBindViewHolder casts to that type.
 */
package com.kk.sleep.game.spy.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.BaseGiftMessage;
import com.kk.sleep.square.gift.GiftNumView;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ChatGiftViewBinder extends ItemViewBinder {

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_spy_chat_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object message) {
        bindGift((ViewHolder) holder, (BaseGiftMessage) message);
    }

    protected void bindGift(ViewHolder holder, BaseGiftMessage message) {
        // Glide shows the default gift icon until the image arrives, and dontAnimate skips the
        // fade so a recycled row switches images at once.
        Glide.with(holder.itemView.getContext())
                .load(message.getGiftImageUrl())
                .placeholder(R.drawable.default_gift_icon)
                .dontAnimate()
                .into(holder.mGiftImage);
        ImageUtils.loadImage(holder.mAvatar, message.getGiftFromAvatarUrl());

        // The recipient name follows a plain prefix inside a font color tag, and Html.fromHtml
        // turns it into styled text, so only the name is colored.
        String desc = "赠送 " + "<font color='#FCDC45'>" + message.getGiftToUserName();
        holder.mToName.setText(Html.fromHtml(desc));
        holder.mFromName.setText(message.getGiftFromUserName());
        holder.mGiftNumber.setNumber(message.getGiftNumber(), 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        RoundedImageView mAvatar;
        @BindView(R.id.from_name)
        TextView mFromName;
        @BindView(R.id.to_name)
        TextView mToName;
        @BindView(R.id.gift_image)
        ImageView mGiftImage;
        @BindView(R.id.gift_number)
        GiftNumView mGiftNumber;

        /**
         * ButterKnife.bind fills the five annotated fields from itemView, so they are usable as
         * soon as the constructor returns.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
