/*
 * Hosts one message screen, chosen by the launching intent's action, places it with
 * replaceFragmentNoStack and keeps it in currentFragment. Touch and back-key handling reach a
 * ChatFragment only when the action is null or "user_chat", the cases where initData's last branch
 * creates one. The other public methods swap in the red packet picture screens, or reach the
 * ChatFragment by its class simple name used as a tag. Those lookups do nothing when the
 * ChatFragment is absent.
 */
package com.kk.sleep.message.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseWorkerShowFragmentActivity;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.FragmentUtils;

/**
 * Chat activity for user messages and sys message.
 */
public class ChatActivity extends BaseWorkerShowFragmentActivity {

    private String action;
    private Fragment currentFragment;

    @Override
    protected void initData() {
        action = getIntent().getAction();
        if (action != null && action.equals("sys_chat")) {
            currentFragment = SysMsgFragment.newInstance();
        } else if (action != null && action.equals("helper_chat")) {
            currentFragment = HelperMsgFragment.newInstance();
        } else if (action != null && action.equals("reward_chat")) {
            currentFragment = RewardMsgFragment.newInstance();
        } else if (action != null && action.equals("bill_chat")) {
            currentFragment = BillMsgFragment.newInstance();
        } else if (action != null && action.equals("dynamic_chat")) {
            currentFragment = DynamicMsgFragment.newInstance();
        } else if (action != null && action.equals("attention_chat")) {
            currentFragment = AttentionListFragment.newInstance();
        } else if (action != null && action.equals("net_sign_chat")) {
            currentFragment = NetSignMsgFragment.newInstance();
        } else if (action != null && action.equals("group_notice_chat")) {
            currentFragment = GroupNoticeMsgFragment.newInstance();
        } else if (action != null && action.equals("group_chat")) {
            needAotohideKey = false;
            // group_chat needs a GroupInfo in the "data" extra. Any other serializable type there
            // fails the cast.
            currentFragment = GroupChatFragment.newInstance((GroupInfo) getIntent().getSerializableExtra("data"));
        } else {
            needAotohideKey = false;
            currentFragment = ChatFragment.newInstance();
        }

        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), currentFragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("action", action);
        // The fragment's simple class name is saved so onRestoreInstanceState can look it up again
        // as a tag.
        outState.putString("fragmentTab", currentFragment.getClass().getSimpleName());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            action = savedInstanceState.getString("action");
            String fragmentName = savedInstanceState.getString("fragmentTab");
            // currentFragment becomes the fragment found under the saved name. It is null if none
            // is found, and both the touch and key handlers check for that.
            currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A null or "user_chat" action makes initData create a ChatFragment, which is why only
        // these actions cast to it.
        if (null == action || action.equals("user_chat")) {
            if (currentFragment != null) {
                ((ChatFragment) currentFragment).handleTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event counts, not auto-repeats. If the chat fragment reports that it
        // handled the press, the key is consumed; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null == action || action.equals("user_chat")) {
                if (currentFragment != null) {
                    handled = ((ChatFragment) currentFragment).hideEmojiAndKeyboard();
                }
            }
        }
        return !handled ? super.onKeyDown(keyCode, event) : handled;
    }

    public void showSendMoneyPicture(String path) {
        Fragment sendFragment = SendMoneyPictureFragment.newInstance(path);
        // Unlike initData, this uses replaceFragment, and it does not update currentFragment.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), getFramentLayout(), sendFragment);
    }

    public void showOpenMoneyPicture(User user, String path, double moneyCount) {
        Fragment openFragment = OpenMoneyPictureFragment.newInstance(user, path, moneyCount);
        FragmentUtils.replaceFragmentAnimated(getSupportFragmentManager(), getFramentLayout(), openFragment, R.anim.packet_zoomin,
                R.anim.packet_zoomout);
    }

    public void updateChatMoney(float amount, String path, String type) {
        // Looks the chat fragment up by tag instead of using currentFragment. When no ChatFragment
        // is present, the call does nothing.
        ChatFragment chat = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chat != null) {
            chat.sendRedPacketPicture(amount, path, type);
        }
    }

    public void hideChatLoading() {
        // Same tag lookup and null check as updateChatMoney.
        ChatFragment chat = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chat != null) {
            chat.hideLoading();
        }
    }

    public void sendChatMessage(String path) {
        // Same tag lookup and null check as updateChatMoney. It forwards the path to the chat
        // fragment's viewPicture.
        ChatFragment chat = (ChatFragment) getSupportFragmentManager().findFragmentByTag(ChatFragment.class.getSimpleName());
        if (chat != null) {
            chat.viewPicture(path);
        }
    }
}
