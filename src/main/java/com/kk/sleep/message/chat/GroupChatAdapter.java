/*
 * Shows group chat messages sorted by creation time, mapping each message type to one of seven row
 * layouts: text, red envelope, envelope claim, gift, dice, in-group notice and an unsupported
 * fallback. getItemLayoutId picks the layout, and getView switches on that same layout id to fill
 * the row. bindMsgHeader fills avatar, name, level, group position and time for layouts with a
 * sender header. Notice, gift and claim rows are built by GiftMessageFormatter, which is handed
 * the context cast to Activity, so the adapter must be built with an Activity.
 */
package com.kk.sleep.message.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.GroupMsg;
import com.kk.sleep.utils.GiftMessageFormatter;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;
import com.kk.sleep.view.richcontent.AdvancedEmojiTextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupChatAdapter extends BaseListAdapter<GroupMsg> {

    private Context context;

    public GroupChatAdapter(Context context, List<GroupMsg> items) {
        super(context, items);
        this.context = context;
        // Sorting happens here once; items added to the list later keep their place until
        // sortMessages is called again.
        sortMessages();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the parent; it does not re-sort.
        super.notifyDataSetChanged();
    }

    /**
     * 排序消息链表
     */
    public void sortMessages() {
        Collections.sort(getDataList(), new Comparator<GroupMsg>() {

            @Override
            public int compare(GroupMsg lhs, GroupMsg rhs) {
                return compareByCreatedAt(lhs, rhs);
            }

            public int compareByCreatedAt(GroupMsg lhs, GroupMsg rhs) {
                // Compares rather than subtracts, so large created_at values cannot overflow.
                // Ascending order puts the oldest message first, and equal times keep their order
                // because Collections.sort is stable.
                return lhs.getCreated_at() < rhs.getCreated_at() ? -1 : (lhs.getCreated_at() == rhs
                        .getCreated_at() ? 0 : 1);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, GroupMsg item, int type) {

        switch (type) {

            case R.layout.item_list_groupchat_receive_envelop:
                bindMsgHeader(convertView, item, true, true);
                AdvancedEmojiTextView textView = (AdvancedEmojiTextView) findView(convertView, R.id.groupchat_msg_envelop_content_tv);
                textView.setText(item.getBody().getMessage());
                RelativeLayout linearLayout = (RelativeLayout) findView(convertView, R.id.groupchat_msg_content_rl);
                bindClick(linearLayout, item);
                break;

            case R.layout.item_list_groupchat_receive_text:
                RelativeLayout linearLayout2 = (RelativeLayout) findView(convertView, R.id.groupchat_msg_content_rl);
                // Messages whose sender account equals the logged-in account get the live_text_bg
                // bubble; all others get square_text_bg.
                if (item.getBody().getAccount_id() == SleepApplication.getInstance().getAccountId()) {
                    linearLayout2.setBackgroundResource(R.drawable.live_text_bg);
                } else {
                    linearLayout2.setBackgroundResource(R.drawable.square_text_bg);
                }
                bindMsgHeader(convertView, item, true, true);
                AdvancedEmojiTextView textView2 = (AdvancedEmojiTextView) findView(convertView, R.id.groupchat_msg_content_tv);
                textView2.setText(item.getBody().getMessage());
                break;

            case R.layout.item_list_square_receive_unsupported_text:
                NameLevelView nameLevelView = (NameLevelView) findView(convertView, R.id.common_unspport_msg_name_level_view);
                // Unsupported rows show the fixed name "系统消息" (system message) with no level, and
                // -1 for both ids.
                nameLevelView.bindData("系统消息", null, null, -1, -1);
                RelativeLayout rl = (RelativeLayout) findView(convertView, R.id.common_unsupported_rl);
                rl.setBackgroundColor(context.getResources().getColor(R.color.com_night_black_one));
                break;

            case R.layout.item_list_groupchat_inside:
                TextView textViewGroupInside = (TextView) findView(convertView, R.id.groupchat_inside_tv);
                 // Type 11 shows the message body as plain text; types 6 and 10 go through
                 // buildGroupMessageSpan.
                 if(item.getType() == 11 ){
                    textViewGroupInside.setText(item.getBody().getMessage());
                }else{
                textViewGroupInside.setText(GiftMessageFormatter.buildGroupMessageSpan((Activity) context,
                        item, textViewGroupInside));
                }
                break;
            // 送出礼物
            case R.layout.item_list_groupchat_receive_gift:
                TextView textViewGroupNorichInside = (TextView) findView(convertView, R.id.groupchat_receive_gift_tv);
                // "送" and "个" are handed to the formatter as the verb and counter words of the
                // gift line.
                textViewGroupNorichInside.setText(GiftMessageFormatter.buildGroupSendGiftSpan((Activity) context,
                        item, textViewGroupNorichInside, "送", "个"));
                break;
            case R.layout.item_list_groupchat_open_envelop:
                TextView textViewGroupOpenEnvelop = (TextView) findView(convertView,R.id.groupchat_open_enevelop_tv);
                textViewGroupOpenEnvelop.setText(GiftMessageFormatter.buildGroupClaimRedPacketSpan((Activity) context, item,
                        textViewGroupOpenEnvelop));
                break;

            case R.layout.item_list_groupchat_dice:
                bindMsgHeader(convertView, item, true, true);
                // 骰子动画只执行一次
                ImageView layoutDice = (ImageView) findView(convertView, R.id.groupchat_msg_content_iv);
                // The tag holds the item last bound to this image, so binding the same item again
                // leaves the image alone instead of restarting it.
                if (item != layoutDice.getTag()) {
                    layoutDice.setTag(item);
                    // The drawable name is built from the message body: a body of "3" looks up
                    // bubble_dice_3. getIdentifier returns 0 when no such drawable exists.
                    int position_dice = context.getResources().getIdentifier(
                            "bubble_dice_" + item.getBody().getMessage(), "drawable", context.getPackageName());

                    // haveDice is stored on the message itself, so only its first display plays
                    // the roll. Later displays show the final face directly.
                    if (!item.isHaveDice()) {

                        AnimationDrawable mAnimationDrawable = (AnimationDrawable) context.getResources()
                                .getDrawable(R.drawable.anim_dice).mutate();
                        Drawable drawable = context.getResources().getDrawable(position_dice);
                        mAnimationDrawable.addFrame(drawable, 170);

                        layoutDice.setImageDrawable(mAnimationDrawable);
                        mAnimationDrawable.start();
                        item.setHaveDice(true);
                    } else {
                        layoutDice.setImageResource(position_dice);
                    }
                }
                break;

            default:
                break;
        }

        return convertView;
    }

    @Override
    public int getItemLayoutId(GroupMsg item, int position) {
        // Adding a type here needs a matching layout case in getView and a raised count in
        // getLayoutTypeCount; unlisted types fall to the unsupported layout.
        switch (item.getType()) {
            case 4:
                return R.layout.item_list_groupchat_receive_envelop;
            case 1:
                return R.layout.item_list_groupchat_receive_gift;
            case 5:
                return R.layout.item_list_groupchat_open_envelop;
                
           case 13:
                return R.layout.item_list_groupchat_dice;
            case 6:
            case 10:
            case 11:
                return R.layout.item_list_groupchat_inside;
            case 0:
                return R.layout.item_list_groupchat_receive_text;
            default:
                return R.layout.item_list_square_receive_unsupported_text;

        }
    }

    @Override
    public int getLayoutTypeCount() {
        // Equals the seven distinct layouts getItemLayoutId can return.
        return 7;
    }

    private void bindMsgHeader(View view, GroupMsg vo, boolean isBindName, boolean isBindLevel) {
        CircleImageView imageView = (CircleImageView) findView(view, R.id.groupchat_msg_face_iv);
        TextView timeTv = (TextView) findView(view, R.id.groupchat_msg_time_tv);
        NameLevelView nameLevelView = (NameLevelView) findView(view, R.id.groupchat_msg_name_level_view);
        TextView post = (TextView) findView(view, R.id.groupchat_msg_postion_tv);

        ImageUtils.loadAvatar(imageView, vo.getBody().getImage_url(), vo.getBody().getGender());

        nameLevelView.bindData(vo.getBody().getNickname(), null, vo.getBody().getGrade(),
                vo.getBody().getAccount_id(), vo.getBody().getAccount_type());
        // Position 10 shows the group_position_boss string and 20 the group_position_elder string,
        // each in brackets; any other value hides the label.
        if (vo.getBody().getFaction_pos() == 10) {
            post.setVisibility(View.VISIBLE);
            post.setText("("+ context.getResources().getString(R.string.group_position_boss)+")");
        } else if (vo.getBody().getFaction_pos() == 20) {
            post.setVisibility(View.VISIBLE);
            post.setText("("+context.getResources().getString(R.string.group_position_elder)+")");
        } else {
            post.setVisibility(View.GONE);
        }
        timeTv.setText(TimeUtils.formatShortRelative(vo.getCreated_at()));

        // Both flags attach the click to the avatar view.
        if (isBindName)
            bindClick(imageView, vo);

        if (isBindLevel)
            bindClick(imageView, vo);
    }
}
