/*
 * Opens the detail page for one group notice: it reads the MessageSysItemByGroup from the
 * "extras_message" extra and shows a GroupNoticeDetailFragment for it, without a back-stack entry.
 */
package com.kk.sleep.message.chat;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 派对通知详细页
 */
public class GroupNoticeDetailActivity extends BaseShowFragmentActivity {

  @Override
  protected void initData() {
    MessageSysItemByGroup notice = (MessageSysItemByGroup) this.getIntent().getSerializableExtra("extras_message");
    FragmentUtils.replaceFragmentNoStack(this.getSupportFragmentManager(),
      getFramentLayout(), GroupNoticeDetailFragment.newInstance(notice));
  }
}
