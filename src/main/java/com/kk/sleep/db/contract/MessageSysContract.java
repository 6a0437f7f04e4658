/*
 * Gives ContentResolver calls the URI of the message_sys rows under authority sleepappdb.
 */
package com.kk.sleep.db.contract;

import android.net.Uri;

/**
 * The SleepProvider table "message_sys".
 */
public class MessageSysContract {

    public static final Uri CONTENT_URI = Uri.parse("content://sleepappdb/message_sys");
}
