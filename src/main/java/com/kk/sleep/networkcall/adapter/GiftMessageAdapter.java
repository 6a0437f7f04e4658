/*
 * Binds the rows of a gift message list. For each MessageDBItem, the gift body fills a text line,
 * an icon and a count view. The text comes from one of two formatted HTML strings, chosen by
 * whether the item was sent. Each string is filled with the nickname of the User set through
 * setUser and the gift name, in that order.
 */
package com.kk.sleep.networkcall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.User;
import com.kk.sleep.square.gift.GiftNumView;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Description: 礼物消息显示Adapter
 */
public class GiftMessageAdapter extends CommonListAdapter<MessageDBItem> {

    /**
     * Both format strings are read once in the constructor; each takes the nickname first and then
     * the gift name, matching the arguments bindView passes to String.format.
     */
    private String sendGiftStr;
    private String receiveGiftStr;
    private User user;

    private DisplayImageOptions giftIconOptions;

    public GiftMessageAdapter(Context context, List<MessageDBItem> list, int layId) {
        super(context, list, layId);

        sendGiftStr = context.getResources().getString(R.string.call_str_send_gift_str);
        receiveGiftStr = context.getResources().getString(R.string.call_str_receive_gift_str);

        // One options object is shared by every row: the default gift icon shows while loading,
        // for an empty address and on failure; RGB_565 stores 2 bytes per pixel instead of the 4
        // used by ARGB_8888.
        this.giftIconOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_gift_icon)
                .showImageForEmptyUri(R.drawable.default_gift_icon)
                .showImageOnFail(R.drawable.default_gift_icon)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public void bindView(ViewHolder holder, MessageDBItem item, int position) {
        TextView contentTv = (TextView) holder.findView(R.id.call_gift_content_tv);
        GiftNumView giftNumGv = (GiftNumView) holder.findView(R.id.call_gift_num_gv);
        ImageView giftIconIv = (ImageView) holder.findView(R.id.call_gift_icon_iv);

        // The cast assumes every item in this adapter carries a MessageGiftBody; setUser must run
        // before the first bind, because a null user throws NullPointerException on getNickname
        // below.
        MessageGiftBody body = (MessageGiftBody) item.getBody();
        if (item.isSend()) {
            contentTv.setText(Html.fromHtml(String.format(sendGiftStr, user.getNickname(), body.getGift_name())));
        } else {
            contentTv.setText(Html.fromHtml(String.format(receiveGiftStr, user.getNickname(), body.getGift_name())));
        }

        ImageUtils.displayImage(body.getGift_icon_addr(), giftIconIv, giftIconOptions);
        giftNumGv.setNumber(body.getGift_num(), 1);
    }

    public void setUser(User user) {
        this.user = user;
    }

}
