/*
 * Connects sixteen views of a group chat layout to fields of a GroupChatFragment and clears them
 * again. The constructor finds each view by id inside source and stores it in the target's field,
 * so the layout must already be inflated. unbind sets the same sixteen fields to null and drops
 * the target. After that the fields are null, and a second unbind throws IllegalStateException.
 */
package com.kk.sleep.message.chat;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.sheepring.ui.BigHornView;
import com.kk.sleep.view.EmojiMentionEditText;
import com.kk.sleep.view.NoScrollGridView;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.emojicon.EmojiInputLayout;

public class GroupChatFragment_ViewBinding<T extends GroupChatFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type. The quoted
   * field description is used in that error message, so every id here must exist in the layout.
   */
  public GroupChatFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mMsgList = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mMsgList'", XListView.class);
    target.msgChatUserEdt = Utils.findRequiredViewAsType(source, R.id.msg_chat_user_edt, "field 'msgChatUserEdt'", EmojiMentionEditText.class);
    target.msgChatUserOpenEmoji = Utils.findRequiredViewAsType(source, R.id.msg_chat_user_open_emoji, "field 'msgChatUserOpenEmoji'", TextView.class);
    // Field names and ids differ here: msgChatUserSendTv is bound to msg_chat_group_send_tv, so
    // renaming either side needs a matching change.
    target.msgChatUserSendTv = Utils.findRequiredViewAsType(source, R.id.msg_chat_group_send_tv, "field 'msgChatUserSendTv'", TextView.class);
    target.msgChatUserShowFunction = Utils.findRequiredViewAsType(source, R.id.msg_chat_user_show_function, "field 'msgChatUserShowFunction'", CheckedTextView.class);
    target.msgChatUserLl = Utils.findRequiredViewAsType(source, R.id.msg_chat_user_ll, "field 'msgChatUserLl'", LinearLayout.class);
    target.msgChatFuntionGv = Utils.findRequiredViewAsType(source, R.id.msg_chat_funtion_gv, "field 'msgChatFuntionGv'", NoScrollGridView.class);
    // getMsgChatFuntionLl and msgChatFuntionLl bind two distinct ids, msg_chat_function_ll and
    // msg_chat_funtion_ll, and must not be swapped.
    target.getMsgChatFuntionLl = Utils.findRequiredViewAsType(source, R.id.msg_chat_function_ll, "field 'getMsgChatFuntionLl'", LinearLayout.class);
    target.chatEmojiInputLayout = Utils.findRequiredViewAsType(source, R.id.chat_emoji_input_layout, "field 'chatEmojiInputLayout'", EmojiInputLayout.class);
    target.msgChatFuntionLl = Utils.findRequiredViewAsType(source, R.id.msg_chat_funtion_ll, "field 'msgChatFuntionLl'", LinearLayout.class);
    target.commonHornView = Utils.findRequiredViewAsType(source, R.id.common_horn_view, "field 'commonHornView'", BigHornView.class);
    target.groupHeaderBgIv = Utils.findRequiredViewAsType(source, R.id.group_header_bg_iv, "field 'groupHeaderBgIv'", ImageView.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.groupHeaderView = Utils.findRequiredView(source, R.id.msg_group_notice, "field 'groupHeaderView'");
    target.groupHeaderNoticeTitle = Utils.findRequiredViewAsType(source, R.id.group_header_notice_title, "field 'groupHeaderNoticeTitle'", TextView.class);
    target.groupHeaderNoticeTime = Utils.findRequiredViewAsType(source, R.id.group_header_notice_time, "field 'groupHeaderNoticeTime'", TextView.class);
    target.groupHeaderNoticeContent = Utils.findRequiredViewAsType(source, R.id.group_header_notice_content, "field 'groupHeaderNoticeContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears every field set in the constructor, in the same order. A binding added above needs a
    // matching line here.
    target.mMsgList = null;
    target.msgChatUserEdt = null;
    target.msgChatUserOpenEmoji = null;
    target.msgChatUserSendTv = null;
    target.msgChatUserShowFunction = null;
    target.msgChatUserLl = null;
    target.msgChatFuntionGv = null;
    target.getMsgChatFuntionLl = null;
    target.chatEmojiInputLayout = null;
    target.msgChatFuntionLl = null;
    target.commonHornView = null;
    target.groupHeaderBgIv = null;
    target.groupHeaderView = null;
    target.groupHeaderNoticeTitle = null;
    target.groupHeaderNoticeTime = null;
    target.groupHeaderNoticeContent = null;

    this.target = null;
  }
}
