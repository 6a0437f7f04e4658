/*
 * Hosts the group chat screen: with needAotohideKey set to false, it shows a GroupChatFragment
 * built from the GroupInfo in the "data" extra, without a back-stack entry.
 */
package com.kk.sleep.message.chat;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.utils.FragmentUtils;

public class GroupChatActivity extends BaseShowFragmentActivity {

    @Override
    protected void initData() {
        needAotohideKey = false;
        // 显示聊天界面
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(),
                GroupChatFragment.newInstance((GroupInfo) getIntent().getSerializableExtra("data")));
    }
}
