/*
 * Chat-room message adapter that changes how ChatRoomMessageAdapter builds gift rows, seat-message
 * rows and the sender header. The parent drives the list and calls these overrides. Each builder
 * inflates its layout once, keeps the child views in a holder stored as the view tag, and on reuse
 * reads that holder back before binding the ChatItem. Rows with a sender pass through bindHolder,
 * which fills the avatar, the name label and the send-status views.
 */
package com.kk.sleep.chatroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.danmaku.CenterImageSpan;
import com.kk.sleep.model.chatroom.ChatItem;
import com.kk.sleep.square.gift.GiftNumView;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;

import java.util.List;

public class ChatItemAdapter extends ChatRoomMessageAdapter {

	public ChatItemAdapter(Context context, List<ChatItem> chatItems) {
		super(context, chatItems);
	}

	/**
	 * Item type 24 gets view type 3, and every other type uses the parent's mapping, so recycled
	 * views of type 24 are only handed to rows of the same view type.
	 */
	@Override
	public int getCustomViewType(int itemType) {
		switch (itemType) {
		case 24:
			return 3;
		default:
			return super.getCustomViewType(itemType);
		}
	}
	
	/**
	 * A new view gets a GiftHolder with the gift views plus whatever initHolderViews adds; a
	 * reused view must already carry a GiftHolder tag. The sender header is bound first. The text
	 * is the prefix, the recipient nickname in #71e9ff and the gift name, parsed as HTML, so
	 * chatItem.gift must be non-null.
	 */
	@Override
	protected View buildGiftItemView(View contentView, ViewGroup parent, ChatItem chatItem) {
		GiftHolder holder;
		if (contentView == null) {
			holder = new GiftHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_present, parent, false);
			holder.giftImageView = (ImageView)contentView.findViewById(R.id.gift_img);
			holder.giftNameView = (TextView)contentView.findViewById(R.id.content);
			holder.giftNumView = (GiftNumView)contentView.findViewById(R.id.gift_num);
			initHolderViews(holder, contentView);
			contentView.setTag(holder);
		} else {
			holder = (GiftHolder)contentView.getTag();
		}
		
		bindHolder(holder, chatItem);
		String html = "赠送<font color='#71e9ff'>" + 
					chatItem.to_nick_name + "</font>" +
				chatItem.gift.getName();
		holder.giftNameView.setText(Html.fromHtml(html));
		ImageUtils.displayImage(chatItem.gift.getIcon_addr(), holder.giftImageView, imageOptions);
		holder.giftNumView.setNumber(chatItem.count, 1);
		return contentView;
	}
	
	/**
	 * Builds a row whose text is chatItem.hintmsg parsed as HTML, with an icon appended after it
	 * for a few item types.
	 */
	@Override
	protected View buildSeatMessageView(View contentView, ViewGroup parent, ChatItem chatItem) {
		SeatMessageHolder holder;
		if (contentView == null) {
			holder = new SeatMessageHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.item_chat_seat_msg, parent, false);
			holder.messageTextView = (TextView) contentView.findViewById(R.id.msg);
			contentView.setTag(holder);
		} else {
			holder = (SeatMessageHolder) contentView.getTag();
		}
		
		TextView messageView = holder.messageTextView;
		Drawable drawable = null;
		// Only types 9, 10, 1006, 4000 and 24 get an icon; any other type leaves drawable null and
		// falls through to plain text.
		switch (chatItem.type) {
		case 9:
		case 10:
			drawable = context.getResources().getDrawable(R.drawable.music_icon);
			break;
		case 1006:
			drawable = context.getResources().getDrawable(R.drawable.bob_bed_icon);
			break;
		case 4000:
			drawable = context.getResources().getDrawable(R.drawable.bob_seat_icon);
			break;
		case 24:
			drawable = context.getResources().getDrawable(R.drawable.laba_gift_icon);
			break;
		}
		if (drawable == null) {
			messageView.setText(Html.fromHtml(chatItem.hintmsg));
		} else {
			// Bounds must be set before the drawable goes into a span; here they are a 16 by 16 sp
			// square converted to pixels.
			drawable.setBounds(0, 0, 
					com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 16f),
					com.kk.sleep.base.multiimage.ui.ImageUtils.spToPx(SleepApplication.getInstance(), 16f));
			CenterImageSpan span = new CenterImageSpan(drawable);
			// The one placeholder character "b" is covered by the span over [0, 1), so the icon is
			// drawn in its place; appending this builder puts the icon after the message.
			SpannableStringBuilder ssb = new SpannableStringBuilder("b");
			ssb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			SpannableStringBuilder ssbCont = new SpannableStringBuilder(Html.fromHtml(chatItem.hintmsg));
			ssbCont.append(ssb);
			messageView.setText(ssbCont);
		}
		return contentView;
	}
	
	/**
	 * Binds the sender header shared by message rows; each part is skipped when its view is absent
	 * from the row's layout.
	 */
	@Override
    protected void bindHolder(ChatViewHolder holder, ChatItem chatItem) {
		if (holder.avatarView != null) {
	        holder.avatarView.setOnClickListener(avatarClickHandler);
	        // The entry for this avatar view is overwritten each time the view is recycled, so the
	        // map holds one user per avatar view.
	        viewUserIds.put(holder.avatarView, chatItem.userId);
	        ImageUtils.displayImage(chatItem.userImg, holder.avatarView, DisplayImageOptionsHolder
	            .getAvatarByGender(chatItem.gender));
		}

        if (holder.nameLevelView != null) {
            // The first matching case wins. Type 2 greys the whole name; otherwise a coloured role
            // suffix is chosen in the order userStatus, isInBed, seatId, isGrab. For example, a
            // user with isInBed 1 and seatId 2 shows only the isInBed suffix.
            String html;
            if (chatItem.type == 2) {
                html = "<font color='#e2e2e2'>"+ chatItem.userName + "</font>" ;
            } else if(chatItem.userStatus == 1) {
            	html = chatItem.userName
                        + "<font color='#fd6d59'>(主播)</font>";
            }  else if (chatItem.isInBed == 1) {
        		html = chatItem.userName + "<font color='#fff478'>(守护骑士)</font>";
            }  else if (chatItem.seatId != -1) {
        		// seatId is zero-based and -1 skips this case, so seatId 0 is shown as number 1.
        		html = chatItem.userName + "<font color='#fff478'>(" + (chatItem.seatId + 1) +"号嘉宾)</font>";
            }  else if (chatItem.isGrab == 1) {
        		html = chatItem.userName + "<font color='#fff478'>(贵宾)</font>";
            } else {
                html = chatItem.userName;
            }
            holder.nameLevelView.bindData(html, null, chatItem.level, chatItem.userId,
            		chatItem.user_type);
        }
        
        if (holder.failView != null && holder.loadingView != null) {
            // Status 0 shows only the loading view, 1 hides both views, and 2 shows only the fail
            // view. Any other value leaves both views as the recycled row had them.
            switch (chatItem.status) {
                case 0:
                    holder.failView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.failView.setVisibility(View.GONE);
                    holder.loadingView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.failView.setVisibility(View.VISIBLE);
                    holder.loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
