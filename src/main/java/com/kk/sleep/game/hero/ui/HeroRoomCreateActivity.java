/*
 * Hosts the room fragment and blocks leaving during a countdown. Both the back key and finish
 * check the fragment: with status 0, a countdown above zero and a room with master_info, a
 * fragment dialog is shown instead of closing.
 */
package com.kk.sleep.game.hero.ui;

import com.kk.sleep.base.ui.BaseShowFragmentActivity;
import com.kk.sleep.game.hero.back.HeroContract;
import com.kk.sleep.utils.FragmentUtils;

/**
 * 房间页面容器
 */
public class HeroRoomCreateActivity extends BaseShowFragmentActivity implements HeroContract {

    private HeroRoomCreateFragment fragment;
    @Override
    protected void initData() {
        fragment = HeroRoomCreateFragment.newInstance();
        FragmentUtils.replaceFragmentNoStack(getSupportFragmentManager(), getFramentLayout(), HeroRoomCreateFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        int roomStatus = fragment.getRoomStatus();
        if(roomStatus == 0) {
            int countDown = fragment.getCountDownSeconds();
            // 倒计时中且有房主时, 提示退出
            if(countDown > 0) {
                if(fragment.getRoomInfo() != null && fragment.getRoomInfo().master_info != null) {
                    fragment.showBeanSelectDialog(1);
                }else {
                    closeActivity();
                }
            }else {
                closeActivity();
            }
        }else {
            closeActivity();
        }
    }

    /**
     * 关闭当前页
     *
     * @return void
     */
    private void closeActivity(){
        // super.finish is called directly, after the fragment's handleBackPressed, to skip the
        // overridden finish, which would run the checks again.
        fragment.handleBackPressed();
        super.finish();
    }
    @Override
    public void finish() {
        int roomStatus = fragment.getRoomStatus();
        if(roomStatus == 0) {
            int countDown = fragment.getCountDownSeconds();
            // 倒计时中且有房主时, 提示退出
            if(countDown > 0) {
                if(fragment.getRoomInfo() != null && fragment.getRoomInfo().master_info != null) {
                    // Unlike onBackPressed, this path shows the confirm dialog rather than the
                    // select dialog.
                    fragment.showBeanConfirmDialog(1);
                }else {
                    closeActivity();
                }
            }else {
                closeActivity();
            }
        }else {
            closeActivity();
        }
    }

    /**
     * Replaces the instance whose status, countdown and room info the back and finish checks read.
     */
    public void setFragment(HeroRoomCreateFragment fragment) {
        this.fragment = fragment;
    }
}
