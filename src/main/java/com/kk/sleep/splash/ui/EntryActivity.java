/*
 * Routes every launch. A link with share_page_type is parsed into three ints. The link then goes
 * to a room or call screen directly under this one, or by event to a live room still open lower in
 * the stack, or into preferences. In the last case, and for launches without a share link, the
 * launch intent's action and extras go to MainActivity. Each path finishes this activity.
 */
package com.kk.sleep.splash.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseActivity;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.spy.SpyGameActivity;
import com.kk.sleep.main.MainActivity;
import com.kk.sleep.networkcall.ui.VoiceCallActivity;
import com.kk.sleep.randomcall.ui.RandomCallActivity;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.List;

/**
 * 启动入口：图标、通知栏消息均由此进入主页，action 与 extras 原样交给 MainActivity。
 * 分享链接（share_page_type / share_room_type / share_room_id）交给正在前台的房间或通话，
 * 房间在后台时发事件 113，否则存入偏好由主页打开。
 */
public class EntryActivity extends BaseActivity {

    private static final String[] SHARE_KEYS = {"share_page_type", "share_room_type", "share_room_id"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri link = getIntent().getData();
        // Only share_page_type decides whether the link counts as a share; the other two keys may
        // be absent.
        if (link != null && link.getQueryParameter(SHARE_KEYS[0]) != null) {
            Bundle share = new Bundle();
            for (String key : SHARE_KEYS) {
                try {
                    // A missing or non-numeric value becomes 0, because parseInt also throws
                    // NumberFormatException for null.
                    share.putInt(key, Integer.parseInt(link.getQueryParameter(key)));
                } catch (NumberFormatException e) {
                    share.putInt(key, 0);
                }
            }
            List<Activity> open = SleepApplication.getActivities();
            // The second-to-last entry is treated as the screen that was showing under this one.
            // With fewer than two entries, top stays null and fails every instanceof below.
            Activity top = open.size() > 1 ? open.get(open.size() - 2) : null;
            if (top instanceof LiveRoomActivity || top instanceof SpyGameActivity
                    || top instanceof VoiceCallActivity || top instanceof RandomCallActivity) {
                // clear-top hands the link to the open instance (onNewIntent) rather than a new one
                startActivity(new Intent(this, top.getClass()).putExtras(share)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
                return;
            }
            // A live room that is open deeper in the stack and not finishing gets the room id
            // through the event bus. It is then brought forward with a plain intent, without the
            // share extras.
            for (Activity activity : open) {
                if (activity instanceof LiveRoomActivity && !activity.isFinishing()) {
                    EventMessage enter = new EventMessage(113);
                    enter.payload = share.getInt("share_room_id");
                    EventBusHelper.post(enter);
                    startActivity(new Intent(this, LiveRoomActivity.class));
                    finish();
                    return;
                }
            }
            // Reached only when no open screen took the link; the three parsed values are stored
            // for the main page to read.
            for (String key : SHARE_KEYS) {
                PreferenceUtils.putInt(this, key, share.getInt(key));
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(getIntent().getAction());
        // getExtras is null when the launch intent carries none, and then no extras are copied.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
