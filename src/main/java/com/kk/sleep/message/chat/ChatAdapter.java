/*
 * Turns a list of chat messages into rows of a conversation list, one row layout per kind and
 * direction of message. The constructor sorts the messages by creation time, oldest first. For
 * each row, getItemLayoutId picks one of 22 layouts from the message type and isSend(). getView
 * then uses that layout id to decide which views to look up and how to fill them, after it has set
 * the avatar, the headdress image and the optional time header shared by most layouts. The sender
 * and partner users, the two headdress bitmaps and the callback are shared state that callers set
 * through the setters before rows are bound. Taps on rows go through the base class's bindClick,
 * except game answers, which go to the ResultCallback.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageDBItem;
import com.kk.sleep.model.MessageEmojiBody;
import com.kk.sleep.model.MessageGameBody;
import com.kk.sleep.model.MessageGiftBody;
import com.kk.sleep.model.MessageMoneyBody;
import com.kk.sleep.model.MessageMoneyPictureBody;
import com.kk.sleep.model.MessageOpenPictureBody;
import com.kk.sleep.model.MessagePictureBody;
import com.kk.sleep.model.MessagePropBody;
import com.kk.sleep.model.MessageRewardPassBody;
import com.kk.sleep.model.MessageSpyInviteBody;
import com.kk.sleep.model.MessageTextBody;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.GrapeGridview;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.emojicon.localemoji.LocalEmojiManager;
import com.kk.sleep.view.gif.GifImageView;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatAdapter extends BaseListAdapter<MessageDBItem> {
    private Context context;
    
    /**
     * Gives the avatar for rows where isSend() is true. It is read without a null check, so
     * setSelfUser must run before any sent row is bound.
     */
    private User selfUser;
    /**
     * Gives the avatar for received rows and the nickname shown in many headers. The open-money
     * row also reads its account id. It is read without a null check, so setPartnerUser must run
     * before binding.
     */
    private User partnerUser;
    /**
     * Headdress images shown above the avatar, one for each side. When a bitmap is null,
     * applyPictureBitmap hides the headdress view for that side.
     */
    private Bitmap receiveBitmap;
    private Bitmap sendBitmap;
    /**
     * Templates read once in the constructor and filled with String.format. The gift templates
     * take one argument, the partner nickname. The flower templates take two, the nickname and a
     * gift text such as count plus name. Each result is passed through Html.fromHtml, so the
     * templates may contain markup.
     */
    private String sendGiftText, receiveGiftText, sendFlowerText, receiveFlowerText;
    
    long lastTimestamp = -1;
    
    /**
     * Sorts the data before any row is drawn, so getView's check against the previous row compares
     * a message with an older one.
     */
    public ChatAdapter(Context context, List<MessageDBItem> datas) {
        super(context, datas);
        this.context = context;
        // Runs after super() because it sorts the list the base class returns from getDataList.
        sortByTime();
        sendGiftText = this.context.getResources().getString(R.string.str_send_gift_str);
        receiveGiftText = this.context.getResources().getString(R.string.str_receive_gift_str);
        sendFlowerText = this.context.getResources().getString(R.string.str_send_flower_str);
        receiveFlowerText = this.context.getResources().getString(R.string.str_receive_flower_str);

    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
    }

    /**
     * Receives the text built when a game answer is tapped. setListener must supply it before a
     * game row with answers is tapped, because onItemClick calls it without a check.
     */
    private ResultCallback listener;
    
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
    
    /**
     * Sorts the adapter's list in place, oldest first. notifyDataSetChanged does not call it, so
     * messages added later keep the order they were inserted in until this is called again.
     */
    public void sortByTime() {
        Collections.sort(getDataList(), new Comparator<MessageDBItem>() {

            @Override
            public int compare(MessageDBItem o1, MessageDBItem o2) {
                return compareItems(o1, o2);
            }
            
            public int compareItems(MessageDBItem o1, MessageDBItem o2) {
                // Uses comparisons rather than subtraction, so long timestamps cannot overflow.
                // For example, 1000 against 2000 gives -1, and equal timestamps give 0.
                // Collections.sort is stable, so messages with the same timestamp keep their
                // order.
                return o1.getCreated_at() < o2.getCreated_at() ? -1 : (o1.getCreated_at() == o2.getCreated_at() ? 0 : 1);
            }
        });
    }

    /**
     * Fills convertView for the message at position. resurceId is the layout chosen by
     * getItemLayoutId for this item. Parts shared by many layouts are bound first, then the switch
     * fills the part specific to the layout. The same view is returned.
     */
    @Override
    public View getView(int position, View convertView, MessageDBItem aitermBean,
            int resurceId) {
        // Each lookup can return null because not every layout has an avatar, a headdress or a
        // time header. The avatar is bound to the sender's account id so a tap can identify that
        // user.
        View face = findView(convertView, R.id.chat_face);
        TextView timeTextView = (TextView) findView(convertView, R.id.chat_show_time_content);
        if (face != null) {
            bindClick(face, aitermBean.getFrom_account_id());
            loadAvatar(aitermBean.isSend(), (ImageView) findView(convertView, R.id.chat_face));
        }
        // The headdress view is sized and filled from the send or receive bitmap that matches the
        // row's direction.
        ImageView pictureIv = (ImageView) findView(convertView, R.id.headdress_imageview);
        if (pictureIv != null) {
            bindClick(face, aitermBean.getFrom_account_id());
            applyPictureBitmap(aitermBean.isSend(), pictureIv);
        }
        // The time header shows on the first row. On any later row it shows only when
        // TimeUtils.isWithinFiveMinutes rejects the gap to the previous row. Otherwise it is
        // hidden, so messages sent close together share one header.
        if (timeTextView != null) {
            if (position == 0) {
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(TimeUtils.formatSlashDateMinuteRelative(aitermBean.getCreated_at()));
            } else {
                // Reads the row just above. This is only meaningful while the list is sorted
                // oldest first.
                MessageDBItem lastAitermBean = getDataList().get(position - 1);
                if (!TimeUtils.isWithinFiveMinutes(lastAitermBean.getCreated_at(), aitermBean
                        .getCreated_at())) {
                    timeTextView.setVisibility(View.VISIBLE);
                    timeTextView.setText(TimeUtils.formatSlashDateMinuteRelative(aitermBean.getCreated_at()));
                } else {
                    if (position != 0) {
                        timeTextView.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Each case casts getBody() to the body class used by the message types that
        // getItemLayoutId maps to that layout. A body of any other class would throw
        // ClassCastException here.
        switch (resurceId) {
            case R.layout.item_list_chat_send_text: {
                View chat_load_progeressbar = findView(convertView, R.id.chat_load_progeressbar);
                View chat_error_iv = findView(convertView, R.id.chat_error_iv);
                TextView tv = (TextView) findView(convertView, R.id.chat_send_text_tv);
                MessageTextBody textBody = (MessageTextBody) aitermBean.getBody();
                tv.setText(textBody.getMessage());
                // Types 100 to 102 make the bubble tappable and add a leading icon. Types 100 and
                // 101 also use red text. The default branch removes the click listener and clears
                // the icon, so nothing is left over from an earlier binding of the same view.
                switch (aitermBean.getType()) {
                    case 100:
                        bindClick(tv);
                        tv.setTextColor(ImageUtils.getColor(R.color.com_night_text_red));
                        ImageUtils.setCompoundDrawables(tv, R.drawable.chat_no_connect, null, null, null);
                        break;
                    case 101:
                        bindClick(tv);
                        tv.setTextColor(ImageUtils.getColor(R.color.com_night_text_red));
                        ImageUtils.setCompoundDrawables(tv, R.drawable.chat_no_take_icon, null, null, null);
                        break;
                    case 102:
                        bindClick(tv);
                        tv.setTextColor(ImageUtils.getColor(R.color.chat_msg));
                        ImageUtils.setCompoundDrawables(tv, R.drawable.chat_call_icon, null, null, null);
                        break;
                    default:
                        tv.setOnClickListener(null);
                        tv.setTextColor(ImageUtils.getColor(R.color.chat_msg));
                        ImageUtils.setCompoundDrawables(tv, null, null, null, null);
                        break;
                }
                // Status 0 hides both the spinner and the error icon. Status 1 shows the spinner,
                // and status 2 shows the error icon. Any other value leaves both views as they
                // were.
                if (aitermBean.getSend_status() == 0) {
                    chat_load_progeressbar.setVisibility(View.INVISIBLE);
                    chat_error_iv.setVisibility(View.GONE);
                } else if (aitermBean.getSend_status() == 1) {
                    chat_load_progeressbar.setVisibility(View.VISIBLE);
                    chat_error_iv.setVisibility(View.GONE);
                } else if (aitermBean.getSend_status() == 2) {
                    chat_load_progeressbar.setVisibility(View.GONE);
                    chat_error_iv.setVisibility(View.VISIBLE);
                }
                
                // The error icon carries both the row position, as its tag, and the message item,
                // through bindClick. A tap handler can therefore find the message and its row.
                chat_error_iv.setTag(position);
                bindClick(chat_error_iv, aitermBean);
                break;
            }
            // Mirrors the sent-text row, but registers no click, and type 102 uses a different
            // icon.
            case R.layout.item_list_chat_receive_text: {
                TextView tv = (TextView) findView(convertView, R.id.chat_receive_text_tv);
                MessageTextBody ctb = (MessageTextBody) aitermBean.getBody();
                tv.setText(ctb.getMessage());
                
                switch (aitermBean.getType()) {
                    case 100:
                        tv.setTextColor(ImageUtils.getColor(R.color.com_night_text_red));
                        ImageUtils.setCompoundDrawables(tv, R.drawable.chat_no_connect, null, null, null);
                        break;
                    case 101:
                        tv.setTextColor(ImageUtils.getColor(R.color.com_night_text_red));
                        ImageUtils.setCompoundDrawables(tv, R.drawable.chat_no_take_icon, null, null, null);
                        break;
                    case 102:
                        tv.setTextColor(ImageUtils.getColor(R.color.chat_msg));
                        ImageUtils.setCompoundDrawables(tv, R.drawable.chat_take_phone, null, null, null);
                        break;
                    default:
                        tv.setTextColor(ImageUtils.getColor(R.color.chat_msg));
                        ImageUtils.setCompoundDrawables(tv, null, null, null, null);
                }
                
                break;
            }
            // Sent and received game rows share one binding. The question is shown trimmed, and
            // the answers are placed in a grid.
            case R.layout.item_list_chat_send_game: 
            case R.layout.item_list_chat_receive_game: {
                TextView question = (TextView) findView(convertView, R.id.chat_truth_content);
                final MessageGameBody messageGameBody = (MessageGameBody) aitermBean.getBody();
                question.setText(messageGameBody.getQuestion().trim());
                GrapeGridview gridview = (GrapeGridview) findView(convertView, R.id.chat_truth_gridview);
                // With a null or empty answer list the grid is hidden and no click listener is
                // set.
                if (messageGameBody.getAnswer_list() == null || messageGameBody.getAnswer_list().isEmpty()) {
                    gridview.setVisibility(View.GONE);
                } else {
                    gridview.setVisibility(View.VISIBLE);
                    // A new adapter is built on every bind, so the grid always shows the current
                    // message's answers.
                    gridview.setAdapter(new CommonListAdapter<MessageGameBody.MessageGameBodyAnswer>(context, messageGameBody.getAnswer_list(), R.layout.item_gridview_game_answer){

                        @Override
                        public void bindView(ViewHolder holder, MessageGameBody.MessageGameBodyAnswer item, int position) {
                            TextView tv = (TextView) holder.findView(R.id.answer_tv);
                            tv.setText(item.answer);
                        }});
                    gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // Builds the reply from the untrimmed question in parentheses,
                            // followed by the tapped answer. For example, question "Q" and answer
                            // "A" give "(Q)A".
                            listener.onResult("(" + messageGameBody.getQuestion() + ")" + messageGameBody.getAnswer_list().get(position).answer);
                        }
                    });
                }
                break;
            }
            // Used for types 10 and 11 in either direction.
            case R.layout.item_list_chat_open_picture: {
                TextView texttTextView = (TextView) findView(convertView, R.id.chat_open_picture_tv);
                MessageOpenPictureBody openPictureBody = (MessageOpenPictureBody) aitermBean.getBody();
                // With a null body the text is not reset and keeps whatever the view already held.
                if (openPictureBody != null) {
                    String nickName = partnerUser.getNickname();
                    String highLightName = StringUtils.highlightKeywords(nickName);
                    // Looks for the string that StringUtils.highlightKeywords builds from the
                    // partner nickname. Its first occurrence in the message is replaced by the
                    // nickname wrapped in a font tag with the blue color. Html.fromHtml then
                    // renders it.
                    texttTextView.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(openPictureBody.getMessage(), highLightName, 
                            "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>")));
                }
                texttTextView.setCompoundDrawables(null, null, null, null);
                
                break;
            }
            // Received pass-reward row. The nickname comes from partnerUser, while the sent row
            // reads it from the body.
            case R.layout.item_list_chat_receive_pass_reward: {
                MessageRewardPassBody rewardBody = (MessageRewardPassBody) aitermBean.getBody();
                RelativeLayout sendPassRewardRL = (RelativeLayout) findView(convertView, R.id.receive_pass_rl);
                TextView passRewardMsgTV = (TextView) findView(convertView, R.id.send_pass_msg_tv);
                TextView rewardTypeTV = (TextView) findView(convertView, R.id.send_pass_reawrd_type_tv);
                ImageView passRewardIV = (ImageView) findView(convertView, R.id.send_pass_gift_img);
                TextView passRewardDetailTV = (TextView) findView(convertView, R.id.send_pass_reward_detail);
                
                String nickName = partnerUser.getNickname();
                String highLightName = StringUtils.highlightKeywords(nickName);
                passRewardMsgTV.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(rewardBody.getMessage(), highLightName, 
                        "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>")));
               
                // Reward task type 1 counts as a gift reward. Every other value is shown as a
                // time-capsule reward.
                boolean isGiftReward = rewardBody.getReward_task_type() == 1;
                rewardTypeTV.setText(isGiftReward ? R.string.reawrd_pub_gift_title : R.string.reawrd_pub_money_title);
                
                ImageUtils.displayImage(isGiftReward ? rewardBody.getGift_image_url() : ImageUtils.toDrawableUri("reward_time_icon"), passRewardIV, DisplayImageOptionsHolder.getExactlyScaleOptions());
                // A gift reward shows the gift image and gift name. Otherwise a bundled drawable
                // is shown, with the capsule amount formatted by NumberFormatter.formatFloat and
                // followed by the fixed unit text.
                passRewardDetailTV.setText(isGiftReward ? rewardBody.getGift_name() : NumberFormatter.formatFloat(rewardBody.getReward_time_capsule()) + "时间胶囊");
                
                bindClick(sendPassRewardRL, aitermBean);
                break;
            }
            case R.layout.item_list_chat_send_pass_reward: {
                MessageRewardPassBody rewardBody = (MessageRewardPassBody) aitermBean.getBody();
                RelativeLayout sendPassRewardRL = (RelativeLayout) findView(convertView, R.id.send_pass_rl);
                TextView passRewardMsgTV = (TextView) findView(convertView, R.id.send_pass_msg_tv);
                TextView rewardTypeTV = (TextView) findView(convertView, R.id.send_pass_reawrd_type_tv);
                ImageView passRewardIV = (ImageView) findView(convertView, R.id.send_pass_gift_img);
                TextView passRewardDetailTV = (TextView) findView(convertView, R.id.send_pass_reward_detail);
                
                // Sent row: the highlighted name is the partner nickname carried in the body.
                String nickName = rewardBody.getParter_nickname(); 
                String highLightName = StringUtils.highlightKeywords(nickName);
                passRewardMsgTV.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(rewardBody.getMessage(), highLightName, 
                        "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>")));
               
                boolean isGiftReward = rewardBody.getReward_task_type() == 1;
                rewardTypeTV.setText(isGiftReward ? R.string.reawrd_pub_gift_title : R.string.reawrd_pub_money_title);
                
                ImageUtils.displayImage(isGiftReward ? rewardBody.getGift_image_url() : ImageUtils.toDrawableUri("reward_time_icon"), passRewardIV, DisplayImageOptionsHolder.getExactlyScaleOptions());
                passRewardDetailTV.setText(isGiftReward ? rewardBody.getGift_name() : NumberFormatter.formatFloat(rewardBody.getReward_time_capsule()) + "时间胶囊");
                
                bindClick(sendPassRewardRL, aitermBean);
                
                break;
            }
            // Shared by types 3 and 4, by type 6 when the gift type is 100, and by the type-6 and
            // type-14 gift branch here.
            case R.layout.item_list_chat_open_money: {
                TextView texttTextView = (TextView) findView(convertView, R.id.chat_open_money_tv);
                if (aitermBean.getType() == 6 || aitermBean.getType() == 14) {
                    MessageGiftBody giftBody = (MessageGiftBody) aitermBean.getBody();
                    // The flower text counts as sent only when this side sent it and it is
                    // addressed to the current partner's account. Otherwise the receive template
                    // is used.
                    boolean isSend = aitermBean.isSend() && aitermBean.getTo_account_id() == partnerUser.getAccount_id();
                    String receivername = partnerUser.getNickname();
                    // Joins count, measure word and name. For example, count 3 and a gift name
                    // give "3", then "朵", then the name.
                    String gift = giftBody.getGift_num() + "朵" + giftBody.getGift_name();
                    texttTextView.setText(Html.fromHtml(String.format(isSend ? sendFlowerText : receiveFlowerText, receivername, gift)));
                    // setCompoundDrawables uses the drawable's bounds, so the bounds must be set
                    // from the dimension resources first, or the heart would not appear.
                    Drawable icon = context.getResources().getDrawable(R.drawable.heart);
                    icon.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.heart_size_width_item), 
                            context.getResources().getDimensionPixelSize(R.dimen.heart_size_height_item));
                    texttTextView.setCompoundDrawables(null, null, icon, null);
                    // Flower rows are not tappable. unbindClick removes any click that an earlier
                    // money binding of this view attached.
                    unbindClick(texttTextView);
                } else {
                    // Money branch: the first occurrence of the literal keyword in the message is
                    // colored red. The view is tappable with the message item.
                    MessageMoneyBody openPictureBody = (MessageMoneyBody) aitermBean.getBody();
                    if (openPictureBody != null) {
                        texttTextView.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(openPictureBody.getMessage(), "红包", 
                                "<font color = \"" + ImageUtils.getColor(R.color.com_night_text_red) + "\">红包</font>")));
                    }
                    texttTextView.setCompoundDrawables(null, null, null, null);
                    bindClick(texttTextView, aitermBean);
                }
                
                break;
            }
            case R.layout.item_list_chat_send_gift: {
                ImageView giftImage = (ImageView) findView(convertView, R.id.gift_image);
                TextView giftHeader = (TextView) findView(convertView, R.id.gift_send_text_message_header);
                TextView giftMessage = (TextView) findView(convertView, R.id.gift_send_text_message);
                MessageGiftBody msgGiftBody = (MessageGiftBody) aitermBean.getBody();
                if (msgGiftBody != null) {
                    ImageUtils.displayImage(msgGiftBody.getGift_icon_addr(), giftImage, DisplayImageOptionsHolder.getGiftIconOptions());
                    // Types 14 and 16 use the body's own message with the nickname highlighted and
                    // a colon appended. Other types fill the sendGiftText template with the
                    // partner nickname.
                    if (aitermBean.getType() == 14 || aitermBean.getType() == 16) {
                        String nickName = partnerUser.getNickname();
                        String highLightName = StringUtils.highlightKeywords(nickName);
                        giftHeader.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(msgGiftBody.getMessage() + ":", highLightName, 
                                "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>:")));
                    } else {
                        giftHeader.setText(Html.fromHtml(String.format(sendGiftText, partnerUser.getNickname())));
                    }
                    // For example, gift name "Rose" with count 3 shows "Rose X 3".
                    giftMessage.setText(msgGiftBody.getGift_name() + " X " + msgGiftBody.getGift_num());
                }
                break;
            }
            // Same as the sent gift row, but other types use the receiveGiftText template.
            case R.layout.item_list_chat_receive_gift: {
                ImageView giftImage = (ImageView) findView(convertView, R.id.gift_image);
                TextView giftHeader = (TextView) findView(convertView, R.id.gift_receive_text_message_header);
                TextView giftMessage = (TextView) findView(convertView, R.id.gift_receive_text_message);
                MessageGiftBody msgGiftBody = (MessageGiftBody) aitermBean.getBody();
                if (msgGiftBody != null) {
                    ImageUtils.displayImage(msgGiftBody.getGift_icon_addr(), giftImage, DisplayImageOptionsHolder.getGiftIconOptions());
                    if (aitermBean.getType() == 14 || aitermBean.getType() == 16) {
                        String nickName = partnerUser.getNickname();
                        String highLightName = StringUtils.highlightKeywords(nickName);
                        
                        giftHeader.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(msgGiftBody.getMessage() + ":", highLightName, 
                                "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>")));
                    } else {
                        giftHeader.setText(Html.fromHtml(String.format(receiveGiftText, partnerUser.getNickname())));
                    }
                    giftMessage.setText(msgGiftBody.getGift_name() + " X " + msgGiftBody.getGift_num());
                }
                break;
            }
            // The whole money block is tappable with the message item, and the body message is
            // shown as plain text.
            case R.layout.item_list_chat_send_money: {
                bindClick(findView(convertView, R.id.money_rl), aitermBean);
                MessageMoneyBody moneyBody = (MessageMoneyBody) aitermBean.getBody();
                TextView tv = (TextView) findView(convertView, R.id.chat_money_send_text_message);
                tv.setText(moneyBody.getMessage());
                break;
            }
            case R.layout.item_list_chat_receive_moeny: {
                bindClick(findView(convertView, R.id.money_rl), aitermBean);
                MessageMoneyBody moneyBody = (MessageMoneyBody) aitermBean.getBody();
                TextView tv = (TextView) findView(convertView, R.id.chat_money_receive_text_message);
                tv.setText(moneyBody.getMessage());
                break;
            }
                
            // Sent prop row: the prop logo, the message with the partner nickname highlighted, and
            // the count and name.
            case R.layout.item_list_chat_send_prop: {
                MessagePropBody propBody = (MessagePropBody) aitermBean.getBody();
                ImageView giftImage = (ImageView) findView(convertView, R.id.prop_image);
                TextView giftHeader = (TextView) findView(convertView, R.id.prop_send_text_message_header);
                TextView contentView = (TextView) findView(convertView, R.id.prop_send_text_content);
                TextView giftMessage = (TextView) findView(convertView, R.id.prop_send_text_message);
                
                ImageUtils.displayImage(propBody.getProp_logo_url(), giftImage, DisplayImageOptionsHolder.getPropIconOptions());
                
                String nickName = partnerUser.getNickname();
                String highLightName = StringUtils.highlightKeywords(nickName);
                giftHeader.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(propBody.getMessage(), highLightName, 
                        "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>")));
                
                // Puts the count before the name with no space, so 2 props give "X2" followed by
                // the name. The comment below it gets a fixed label prefix.
                contentView.setText("X" + propBody.getProp_num() + propBody.getProp_name());
                giftMessage.setText("留言：" + propBody.getComment());
                break;
            }
            case R.layout.item_list_chat_receive_prop: {
                MessagePropBody propBody = (MessagePropBody) aitermBean.getBody();
                ImageView giftImage = (ImageView) findView(convertView, R.id.prop_image);
                TextView giftHeader = (TextView) findView(convertView, R.id.prop_receive_text_message_header);
                TextView contentView = (TextView) findView(convertView, R.id.prop_receive_text_content);
                TextView giftMessage = (TextView) findView(convertView, R.id.prop_receive_text_message);
                
                ImageUtils.displayImage(propBody.getProp_logo_url(), giftImage, DisplayImageOptionsHolder.getPropIconOptions());
                
                String nickName = partnerUser.getNickname();
                String highLightName = StringUtils.highlightKeywords(nickName);
                giftHeader.setText(Html.fromHtml(StringUtils.replaceFirstOccurrence(propBody.getMessage(), highLightName, 
                        "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + nickName + "</font>")));
                
                contentView.setText("X" + propBody.getProp_num() + propBody.getProp_name());
                giftMessage.setText("留言：" + propBody.getComment());
                
                // The received prop block is looked up directly on convertView and made tappable
                // without a message item.
                View txt = convertView.findViewById(R.id.receive_prop_rl);
                bindClick(txt);
                
                break;
            }
            // Both directions show the invite text and make the whole container tappable with the
            // message item.
            case R.layout.item_list_chat_send_spy_invite:
            case R.layout.item_list_chat_receive_spy_invite: {
                TextView tv = (TextView) findView(convertView, R.id.chat_spy_invite_content_tv);
                MessageSpyInviteBody spyInviteBody = (MessageSpyInviteBody) aitermBean.getBody();
                tv.setText(spyInviteBody.getMessage());
                ConstraintLayout cl = (ConstraintLayout) findView(convertView, R.id.chat_cl);
                bindClick(cl, aitermBean);
                break;
            }
            case R.layout.item_list_chat_send_picture: {
                RoundedImageView image = (RoundedImageView) findView(convertView, R.id.chat_send_picture_iv);
                // Shows the placeholder first, so a picture from an earlier binding is not shown
                // while the new one loads. The corner radius is 10dp converted to pixels.
                image.setImageResource(R.drawable.pictures_no);
                image.setCornerRadius((float) ScreenUtils.dp2px(getContext(), 10));
                // Type 9 has a lock state. Its picture is passed to displayPicture with the flag
                // set when is_look is 0. The lock overlay is hidden only when is_look is 1, so any
                // other value shows it and makes it tappable.
                if (aitermBean.getType() == 9) {
                    MessageMoneyPictureBody messageMoneyPictureBody = (MessageMoneyPictureBody) aitermBean.getBody();
                    ImageUtils.displayPicture(messageMoneyPictureBody.getAvailableAddress(true), image, messageMoneyPictureBody.getIs_look() == 0);
                    if (messageMoneyPictureBody.getIs_look() == 1) {
                        findView(convertView, R.id.chat_send_picture_lock).setVisibility(View.GONE);
                    } else {
                        findView(convertView, R.id.chat_send_picture_lock).setVisibility(View.VISIBLE);
                        bindClick(findView(convertView, R.id.chat_send_picture_lock), aitermBean);
                    }
                    bindClick(image, aitermBean);
                } else if (aitermBean.getType() == 8) {
                    MessagePictureBody messagePictureBody = (MessagePictureBody) aitermBean.getBody();
                    ImageUtils.displayPicture(messagePictureBody.getAvailableAddress(true), image, false);
                    findView(convertView, R.id.chat_send_picture_lock).setVisibility(View.GONE);
                    bindClick(image, aitermBean);
                }
                // Same status handling as the sent text row: 0 idle, 1 sending, 2 failed, with the
                // position tag and item bound to the error icon.
                View chat_load_progeressbar = findView(convertView, R.id.chat_load_progeressbar);
                View chat_error_iv = findView(convertView, R.id.chat_error_iv);
                if (aitermBean.getSend_status() == 0) {
                    chat_load_progeressbar.setVisibility(View.INVISIBLE);
                    chat_error_iv.setVisibility(View.GONE);
                } else if (aitermBean.getSend_status() == 1) {
                    chat_load_progeressbar.setVisibility(View.VISIBLE);
                    chat_error_iv.setVisibility(View.GONE);
                } else if (aitermBean.getSend_status() == 2) {
                    chat_load_progeressbar.setVisibility(View.GONE);
                    chat_error_iv.setVisibility(View.VISIBLE);
                }
                chat_error_iv.setTag(position);
                bindClick(chat_error_iv, aitermBean);
                break;
            }
            // Received pictures follow the same rules as sent ones, but have no send-status views.
            case R.layout.item_list_chat_receive_picture: {
                RoundedImageView image = (RoundedImageView) findView(convertView, R.id.chat_receive_picture_iv);
                image.setImageResource(R.drawable.pictures_no);
                image.setCornerRadius((float) ScreenUtils.dp2px(getContext(), 10));
                if (aitermBean.getType() == 9) {
                    MessageMoneyPictureBody messageMoneyPictureBody = (MessageMoneyPictureBody) aitermBean.getBody();
                    ImageUtils.displayPicture(messageMoneyPictureBody.getAvailableAddress(true), image, messageMoneyPictureBody.getIs_look() == 0);
                    if (messageMoneyPictureBody.getIs_look() == 1) {
                        findView(convertView, R.id.chat_receive_picture_lock).setVisibility(View.GONE);
                    } else {
                        findView(convertView, R.id.chat_receive_picture_lock).setVisibility(View.VISIBLE);
                        bindClick(findView(convertView, R.id.chat_receive_picture_lock), aitermBean);
                    }
                    bindClick(image, aitermBean);
                } else if (aitermBean.getType() == 8) {
                    MessagePictureBody messagePictureBody = (MessagePictureBody) aitermBean.getBody();
                    ImageUtils.displayPicture(messagePictureBody.getAvailableAddress(true), image, false);
                    findView(convertView, R.id.chat_receive_picture_lock).setVisibility(View.GONE);
                    bindClick(image, aitermBean);
                }
                break;
            }
            case R.layout.item_list_chat_send_emoji: {
                View chat_load_progeressbar = findView(convertView, R.id.chat_load_progeressbar);
                View chat_error_iv = findView(convertView, R.id.chat_error_iv);
                GifImageView iv = (GifImageView) findView(convertView, R.id.chat_send_local_emoji_iv);
                TextView tv = (TextView) findView(convertView, R.id.chat_send_local_emoji_tv);
                MessageEmojiBody emojiBody = (MessageEmojiBody) aitermBean.getBody();
                // showEmoji reports whether it could show the message as a local emoji in iv. When
                // it returns false, the raw message is shown as text in place of the image.
                boolean show = LocalEmojiManager.showEmoji(emojiBody.getMessage(), iv);
                if (show) {
                    iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(emojiBody.getMessage());
                    iv.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                }
                // Sent emoji rows reuse the same three send-status states and error-icon binding
                // as text and picture rows.
                if (aitermBean.getSend_status() == 0) {
                    chat_load_progeressbar.setVisibility(View.INVISIBLE);
                    chat_error_iv.setVisibility(View.GONE);
                } else if (aitermBean.getSend_status() == 1) {
                    chat_load_progeressbar.setVisibility(View.VISIBLE);
                    chat_error_iv.setVisibility(View.GONE);
                } else if (aitermBean.getSend_status() == 2) {
                    chat_load_progeressbar.setVisibility(View.GONE);
                    chat_error_iv.setVisibility(View.VISIBLE);
                }
                chat_error_iv.setTag(position);
                bindClick(chat_error_iv, aitermBean);
                break;
            }
            // Same emoji or text fallback as the sent row, without send-status views.
            case R.layout.item_list_chat_receive_emoji: {
                GifImageView iv = (GifImageView) findView(convertView, R.id.chat_receive_local_emoji_iv);
                TextView tv = (TextView) findView(convertView, R.id.chat_receive_local_emoji_tv);
                MessageEmojiBody emojiBody = (MessageEmojiBody) aitermBean.getBody();
                boolean show = LocalEmojiManager.showEmoji(emojiBody.getMessage(), iv);
                if (show) {
                    iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(emojiBody.getMessage());
                    iv.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Type 99 shows the body text as a centered tip.
            case R.layout.item_list_chat_tip: {
                MessageTextBody textBody = (MessageTextBody)aitermBean.getBody();
                TextView content = (TextView) findView(convertView, R.id.chat_tip_tv);
                content.setText(textBody.getMessage());
                break;
            }
            // Reached for the fallback layout that getItemLayoutId chooses for unknown types. It
            // shows a fixed prompt with the update link text colored blue.
            default: {
                TextView tv = (TextView) findView(convertView, R.id.chat_receive_default_tv);
                tv.setText(Html.fromHtml("当前版本暂不支持查看此消息，请" + "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">更新版本</font>" + "后查看"));
                // Passes a null item, so a tap handler gets no message for this row.
                bindClick(tv, null);
                break;
            }
                
        }
        return convertView;
    }
    
    // Maps the message type and direction to the item layout
    @Override
    public int getItemLayoutId(MessageDBItem itementity, int position) {
        // Every branch of the switch overwrites this starting value.
        int resid = R.layout.item_list_chat_send_gift;
        // Each layout returned here, except the fallback, has its own case in getView. A new
        // layout without a case there falls into getView's default branch, which expects a
        // chat_receive_default_tv view.
        switch (itementity.getType()) {
            case 0:
            case 101:
            case 102:
            case 100:
                resid = itementity.isSend() ? R.layout.item_list_chat_send_text
                        : R.layout.item_list_chat_receive_text;
                break;
            case 1:
                resid = itementity.isSend() ? R.layout.item_list_chat_send_game
                        : R.layout.item_list_chat_receive_game;
                break;
            case 2:
                resid = itementity.isSend() ? R.layout.item_list_chat_send_money
                        : R.layout.item_list_chat_receive_moeny;
                break;
            case 10:
            case 11:
                resid = R.layout.item_list_chat_open_picture;
                break;
            case 13:
                resid = itementity.isSend() ? R.layout.item_list_chat_send_pass_reward : R.layout.item_list_chat_receive_pass_reward;
                break;
            case 8:
            case 9:
                resid = itementity.isSend() ? R.layout.item_list_chat_send_picture
                        : R.layout.item_list_chat_receive_picture;
                break;
            case 3:
            case 4:
                resid = R.layout.item_list_chat_open_money;
                break;
            case 6:
                // For type 6 the body must be a MessageGiftBody. Gift type 100 sends the message
                // to the shared open-money row. Any other gift type gets the sent or received gift
                // bubble.
                resid = ((MessageGiftBody)itementity.getBody()).getGift_type() == 100 ? R.layout.item_list_chat_open_money :
                    (itementity.isSend() ? R.layout.item_list_chat_send_gift
                        : R.layout.item_list_chat_receive_gift);
                break;
            case 14:
            case 16:
                 resid = itementity.isSend() ? R.layout.item_list_chat_send_gift
                        : R.layout.item_list_chat_receive_gift;
                break;
            case 12: {
                resid = itementity.isSend() ? R.layout.item_list_chat_send_prop
                            : R.layout.item_list_chat_receive_prop;
                break;
            }
            case 7: {
                resid = itementity.isSend() ? R.layout.item_list_chat_send_emoji
                        : R.layout.item_list_chat_receive_emoji;
                break;
            }
            case 17: {
                resid = itementity.isSend() ? R.layout.item_list_chat_send_spy_invite
                            : R.layout.item_list_chat_receive_spy_invite;
                break;
            }
            case 99: {
                resid = R.layout.item_list_chat_tip;
                break;
            }
            // Unknown types are logged and shown with the fallback layout, so newer message types
            // still render as a prompt.
            default:
                LogUtils.log("ChatAdapter", "暂时不支持该消息类型，请升级到最新版本");
                resid = R.layout.item_list_chat_receive_default;
                 break;
        }
        
        return resid;
    }

    /**
     * Equals the number of distinct layouts getItemLayoutId can return, 22 in total. Keep the two
     * in step when layouts are added.
     */
    @Override
    public int getLayoutTypeCount() {
        return 22;
    }
    
    /**
     * Must be set before rows bind, because several layouts and received avatars read it without a
     * null check.
     */
    public void setPartnerUser(User partnerUser) {
        this.partnerUser = partnerUser;
    }
    
    public void setSelfUser(User selfUser) {
        this.selfUser = selfUser;
    }
    
    /**
     * Sent rows use the self user's thumbnail and gender, and received rows use the partner's.
     * Both users must already be set.
     */
    private void loadAvatar(boolean isSend, final ImageView face) {
        if (isSend) {
            ImageUtils.loadAvatar(face, selfUser.getLogo_thumb_image_addr(), selfUser.getGender());
        } else {
            ImageUtils.loadAvatar(face, partnerUser.getLogo_thumb_image_addr(), partnerUser.getGender());
        }
    }

    /**
     * Passing null hides the headdress on received rows at their next bind.
     */
    public void setReceiveBitmap(Bitmap headdresBitmap2) {
        this.receiveBitmap = headdresBitmap2;
    }
    
    public void setSendBitmap(Bitmap sendBitmap) {
        this.sendBitmap = sendBitmap;
    }
    
    // Shows the headdress bitmap, scaling its height to the view's width
    private void applyPictureBitmap(boolean isSend, ImageView face) {
        // The math assumes the layout gives the view a fixed pixel width. A width constant such as
        // MATCH_PARENT is negative and would be multiplied as it is.
        if (isSend) {
            if (sendBitmap != null) {
                face.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) face.getLayoutParams();
                int originalWidth = layoutParams.width;
                // Keeps the bitmap's aspect ratio with integer math that truncates. For example, a
                // width of 120 and a 200x100 bitmap give 120*100/200 = 60.
                int newHeight = originalWidth * sendBitmap.getHeight() / sendBitmap.getWidth();
                layoutParams.height = newHeight;
                face.setLayoutParams(layoutParams);
                face.setImageBitmap(sendBitmap);
            } else {
                face.setVisibility(View.GONE);
            }
        } else {
            // Same sizing for received rows, using receiveBitmap. A null bitmap hides the view.
            if (receiveBitmap != null) {
                face.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) face.getLayoutParams();
                int originalWidth = layoutParams.width;
                int newHeight = originalWidth * receiveBitmap.getHeight() / receiveBitmap.getWidth();
                layoutParams.height = newHeight;
                face.setLayoutParams(layoutParams);
                face.setImageBitmap(receiveBitmap);
            } else {
                face.setVisibility(View.GONE);
            }
        }
    }

    
}
