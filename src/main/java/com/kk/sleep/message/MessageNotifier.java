/*
 * Turns newly synced chat and system messages into Android status-bar notifications. The batch
 * methods check the user's notify switch and play a sound only for the first notification of a
 * batch. The single-message methods pick the text and a notification id by message type.
 * buildNotification wraps an intent to the entry activity whose action depends on the
 * messageAction code. Notifications in one group share an id, so each new one replaces the
 * previous entry of that group.
 */
package com.kk.sleep.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.model.MessageSysData;
import com.kk.sleep.model.MessageNetItem;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.MessageSysItem;
import com.kk.sleep.model.User;
import com.kk.sleep.splash.ui.EntryActivity;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.PreferenceUtils;

import java.util.List;

public class MessageNotifier
{
    private static final String TAG = MessageNotifier.class.getSimpleName();

    private static NotificationManager notificationManager;
    /**
     * Read once at class load, so the application instance must already exist when this class is
     * first used.
     */
    private static final String appName = SleepApplication.getInstance().getResources().getString(R.string.app_name);

    /**
     * Uses the item's text, or the title when the item is null; with neither, nothing is posted.
     * All system notices share id 1280, so only the newest one stays visible.
     */
    public static void notifySysMessage(Context context, MessageSysItem mi, String title, boolean needSound)
    {
        String text = null;
        if (mi != null)
        {
            text = "系统消息:" + mi.getMessage();
        } else
        {
            if (title != null)
            {
                text = "系统消息:" + title;
            }
        }

        if (text != null)
        {
            Notification n = buildNotification(context, 144,
                appName, text, needSound, null);
            getNotificationManager(context).notify(1280, n);
        }
    }

    /**
     * Chooses by type: chat-style types get the sender's nick as a prefix under id 768, and types
     * 3, 4, 6 and unlisted types show the bare text under 1024. Types 14 and 16 go under 2048 with
     * a User bundle, so tapping opens the talk screen. A body that cannot be turned into text is
     * logged and skipped.
     */
    public static void notifyImMessage(Context context, String nick, MessageNetItem mi, boolean needSound)
    {
        String title = appName;
        String text = "";
        int type = mi.getType();

        switch (type)
        {
            case 0:
            case 1:
            case 2:
            case 7:
            case 10:
            case 11:
            case 13:
            case 17:
            case 100:
            case 101:
            case 102:
            {
                int notifyID = 768;
                try
                {
                    text = nick + ":" + MessageConverter.getDisplayText(type, mi.getBody());
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "parse fail type=" + type + "," + mi.getBody());
                    return;
                }

                // Actions 112 and 128 have no case in createNotificationIntent, so tapping opens
                // the entry screen with the default action.
                Notification n = buildNotification(context, 112,
                    title, text, needSound, null);

                getNotificationManager(context).notify(notifyID, n);
                break;
            }
            case 3:
            case 4:
            case 6:
            {
                int notifyID = 1024;
                try
                {
                    text = MessageConverter.getDisplayText(type, mi.getBody());
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "parse fail type=" + type + "," + mi.getBody());
                    return;
                }

                Notification n = buildNotification(context, 128,
                    title, text, needSound, null);
                getNotificationManager(context).notify(notifyID, n);
                break;
            }
            case 14:
            case 16:
            {
                int notifyID = 2048;
                try
                {
                    text = MessageConverter.getDisplayText(type, mi.getBody());
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "parse fail type=" + type + "," + mi.getBody());
                    return;
                }

                // The serialized User under the key data identifies the sender to the talk screen.
                Bundle b = new Bundle();
                User u = new User();
                u.setAccount_id(mi.getFrom_account_id());
                u.setNickname(nick);
                b.putSerializable("data", u);
                Notification n = buildNotification(context, 288,
                    title, text, needSound, b);

                getNotificationManager(context).notify(notifyID, n);
                break;
            }
            default:
                // 其他类型：通用显示
                try
                {
                    text = MessageConverter.getDisplayText(type, mi.getBody());
                } catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.log(TAG, "parse fail type=" + type + "," + mi.getBody());
                    return;
                }

                Notification n = buildNotification(context, 128,
                    title, text, needSound, null);
                getNotificationManager(context).notify(1024, n);
                break;
        }
    }

    /**
     * Maps the action code to an intent action for the entry activity: 288 gives talk, 272 gives
     * square, anything else the default. Extras are attached only when a bundle is given.
     */
    private static Intent createNotificationIntent(int messageAction, Context context, Bundle b)
    {
        Intent intent = new Intent(context, EntryActivity.class);

        String actionName = "from_message_notify";
        switch (messageAction)
        {
            case 288:
                actionName = "go_to_talk_fragment";
                break;
            case 272:
                actionName = "go_to_square_fragment";
                break;
            default:
                break;
        }
        intent.setAction(actionName);
        if (b != null)
        {
            intent.putExtras(b);
        }
        return intent;
    }

    /**
     * needSound is cleared after the first message, so a batch rings once however many
     * notifications it posts.
     */
    public static void notifyImMessages(List<MessageSetItem> list)
    {
        if (list == null || list.size() == 0 || !acceptsNotify())
        {
            return;
        }
        boolean needSound = true;
        for (MessageSetItem imDatas : list)
        {
            String nick = imDatas.getNickname();
            for (MessageNetItem mi : imDatas.getMessage_list())
            {
                notifyImMessage(SleepApplication.getInstance().getApplicationContext(), nick, mi, needSound);
                needSound = false;
            }
        }
    }

    /**
     * Posts one notice per item in the group, again sounding only for the first.
     */
    public static void notifySysMessages(MessageSysData gvd)
    {
        if (gvd == null || gvd.getCount() == 0 || !acceptsNotify())
        {
            return;
        }
        boolean needSound = true;
        for (MessageSysItem mi : gvd.getSys_msg_list())
        {
            notifySysMessage(SleepApplication.getInstance().getApplicationContext(), mi, null, needSound);
            needSound = false;
        }
    }

    /** The "accept message notify" switch of the notification settings (on unless turned off). */
    private static boolean acceptsNotify()
    {
        return PreferenceUtils.getBoolean(SleepApplication.getInstance(), "accept_message_notify", true);
    }

    public static Notification buildNotification(Context context,
                                                 int messageAction,
                                                 String title,
                                                 CharSequence text,
                                                 boolean useSound,
                                                 Bundle b)
    {
        // messageAction doubles as the PendingIntent request code, so each action gets its own
        // pending intent. FLAG_UPDATE_CURRENT refreshes the extras when one already exists for
        // that code.
        PendingIntent pending = PendingIntent.getActivity(context,
            messageAction,
            createNotificationIntent(messageAction, context, b),
            PendingIntent.FLAG_UPDATE_CURRENT);
        @SuppressWarnings("deprecation")
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.sleep_logo)
                .setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .getNotification();

        if (useSound)
        {
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    /**
     * Does nothing when there is no context or when no notification manager is returned.
     */
    public static void cancelNotifications(Context context)
    {
        if (context == null)
        {
            return;
        }

        NotificationManager nm = getNotificationManager(context);
        if (nm == null)
        {
            return;
        }

        nm.cancel(768);
        nm.cancel(1024);
        nm.cancel(1280);
        nm.cancel(1536);
    }

    /**
     * Caches the service on first use; later calls return the cached one whatever context is
     * passed.
     */
    private static NotificationManager getNotificationManager(Context context)
    {
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }
}
