/*
 * Renders a chat row for a prop sent by one player to another, as one item type in a multitype
 * RecyclerView list. onCreateViewHolder inflates the gift row, and ButterKnife fills the holder's
 * view fields. onBindViewHolder casts the generic holder back to ViewHolder and fills in the prop
 * image, the sender's avatar and name, a line with the recipient's name highlighted, and the
 * count.
 */
package com.kk.sleep.game.spy.adapter;

import android.support.annotation.NonNull;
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
import com.kk.sleep.game.spy.model.BasePropMessage;
import com.kk.sleep.square.gift.GiftNumView;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import me.drakeet.multitype.ItemViewBinder;

public class ChatPropViewBinder extends ItemViewBinder<BasePropMessage, RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull BasePropMessage item) {
        // The cast holds because onCreateViewHolder only returns this class's ViewHolder.
        bindPropMessage((ViewHolder) holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so RecyclerView adds the row to parent itself.
        View root = inflater.inflate(R.layout.item_spy_chat_gift, parent, false);
        return new ViewHolder(root);
    }

    protected void bindPropMessage(ViewHolder holder, BasePropMessage message) {
        // The placeholder shows until the URL loads, and dontAnimate turns off Glide's transition
        // when the image arrives.
        Glide.with(holder.itemView.getContext())
                .load(message.getPropImageUrl())
                .placeholder(R.drawable.default_gift_icon)
                .dontAnimate().into(holder.mGiftImage);

        ImageUtils.loadImage(holder.mAvatar, message.getPropFromAvatarUrl());

        String prefix = "对";
        String postfix = "使用";
        String mark = "<font color='#FCDC45'>";
        String markEnd = "</font>";
        // Only the recipient name sits inside the font tag, so only it takes the color. For a
        // recipient "Ann", content becomes prefix, a space, the tagged "Ann", a space, then
        // postfix.
        String name = mark + message.getPropToUserName() + markEnd;

        String content = prefix + " " + name + " " + postfix;
        // Html.fromHtml turns the font tag into a colored span, so the TextView shows plain text
        // with one colored name.
        holder.mToName.setText(Html.fromHtml(content));
        holder.mFromName.setText(message.getPropFromUserName());
        holder.mGiftNumber.setNumber(message.getPropNumber(), 1);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar) RoundedImageView mAvatar;
        @BindView(R.id.from_name) TextView mFromName;
        @BindView(R.id.to_name) TextView mToName;
        @BindView(R.id.gift_image) ImageView mGiftImage;
        @BindView(R.id.gift_number) GiftNumView mGiftNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
