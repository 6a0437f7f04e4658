/*
 * Binds reward-message rows in a list. getItemViewType maps each item's type to a layout resource
 * id: type 0 gets the reward row and anything else gets the update-prompt row. The base adapter
 * hands that id back to getView as layoutId, and its switch fills the matching views. Reward rows
 * show the sender, highlighted text, time, task content, an optional comment and a reward icon;
 * other rows show a fixed prompt asking the user to update.
 */
package com.kk.sleep.message.chat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter;
import com.kk.sleep.model.MessageSysItemByReward;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RewardChatAdapter extends BaseListAdapter<MessageSysItemByReward> {

    public RewardChatAdapter(Context context, List<MessageSysItemByReward> items) {
        super(context, items);
    }

    /**
     * convertView arrives already inflated for layoutId, so each branch only looks up children
     * with findView and sets the fields it owns, since a recycled row keeps whatever the previous
     * item put there.
     */
    @Override
    public View getView(final int position, View convertView, final MessageSysItemByReward item, int layoutId) {

        switch (layoutId) {
            case R.layout.item_list_rewardchat:
                TextView sysChatContent = (TextView) findView(convertView, R.id.sys_chat_content);

                TextView sysChatTime = (TextView) findView(convertView, R.id.sys_chat_time);

                TextView msgContent = (TextView) findView(convertView, R.id.msg_content);

                ImageView msgIm = (ImageView) findView(convertView, R.id.msg_im);//赠送的礼物icon

                CircleImageView sysChatImage = (CircleImageView) findView(convertView, R.id.sys_chat_iamge);

                LinearLayout msgLl = (LinearLayout) findView(convertView, R.id.msg_ll);

                TextView commentTv = (TextView) findView(convertView, R.id.sys_chat_comment);
                // Visibility is set in both branches because a recycled row may have hidden or
                // shown the comment for an earlier item.
                if (TextUtils.isEmpty(item.getComment_content())) {
                    commentTv.setVisibility(View.GONE);
                } else {
                    commentTv.setVisibility(View.VISIBLE);
                    commentTv.setText(item.getComment_content());
                }
                // Account id 0 marks a system sender, which gets the local task icon, the body as
                // plain text and its avatar unbound. Any other id gets the user's avatar, an
                // avatar bound to the item and a coloured nickname.
                if (item.getAccount_id() == 0) {  //系统消息
                    ImageUtils.loadLocalImage(sysChatImage, "task_msg_icon");
                    sysChatContent.setText(item.getBodyMessage());
                    unbindClick(sysChatImage);
                    LogUtils.e("net168", "unSetCustomListener");
                } else {
                    ImageUtils.loadAvatar(sysChatImage, item.getUser_image_url(), item.getGender());
                    // Only the first occurrence in the body of the string highlightKeywords builds
                    // from the nickname is replaced with the nickname in a night-blue font tag.
                    // The result is then parsed as HTML, and later occurrences stay plain.
                    String highlight = StringUtils.highlightKeywords(item.getNickname());
                    String bodyMessage = StringUtils.replaceFirstOccurrence(item.getBodyMessage(), highlight, "<font color = \"" + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">" + item.getNickname() + "</font>");
                    sysChatContent.setText(Html.fromHtml(bodyMessage));
                    bindClick(sysChatImage, item);
                }

                sysChatTime.setText(TimeUtils.formatDateMinute(item.getPush_at()));
                msgContent.setText(item.getTask_content());//任务内容

                // Reward type 0 uses the bundled time icon, and type 1 loads the gift image URL
                // through Universal Image Loader with the prop icon options; other types leave the
                // icon untouched.
                if (item.getReward_type() == 0) {//赠送的时间奖励
                    msgIm.setImageResource(R.drawable.reward_time_icon);
                } else if (item.getReward_type() == 1) {//赠送的礼物奖励
                    ImageLoader.getInstance().displayImage(item.getGift_image_url(), msgIm, DisplayImageOptionsHolder.getPropIconOptions());
                }

                // The top area is also bound with the item, in addition to the avatar bound for
                // user messages.
                View topLayout = findView(convertView, R.id.sys_top_rl);
                bindClick(topLayout, item);
                break;
            // Any layout other than the reward row gets the update prompt, with the "update
            // version" words coloured through an HTML font tag, and the text view is bound with a
            // null item.
            default:
                TextView sysChatTextContent = (TextView) findView(convertView, R.id.sys_chat_content);
                sysChatTextContent.setText(Html.fromHtml("当前版本暂不支持查看此消息，请<font color = \""
                        + ImageUtils.getColor(R.color.com_night_blue_text_color) + "\">更新版本</font>后查看"));
                bindClick(sysChatTextContent, null);
                TextView sysTextChatTime = (TextView) findView(convertView, R.id.sys_chat_time);
                break;
        }

        return convertView;
    }

    /**
     * Two matches the two layout ids that getItemViewType can return.
     */
    @Override
    public int getLayoutTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(MessageSysItemByReward item, int position) {
        int posViewType;
        // Returns a layout resource id rather than a small index; only type 0 has a dedicated row,
        // so new or unknown types fall back to the update layout.
        switch (item.getType()) {
            case 0:
                posViewType = R.layout.item_list_rewardchat;
                break;
            default: // 其它暂时没有，相当于默认类型
                posViewType = R.layout.item_list_rewardchat_update;
                break;
        }
        return posViewType;
    }
}
