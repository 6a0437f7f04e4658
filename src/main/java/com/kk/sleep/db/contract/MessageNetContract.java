/*
 * Gives ContentResolver calls the URI of the message rows under authority sleepappdb.
 */
package com.kk.sleep.db.contract;

import android.net.Uri;

/**
 * The SleepProvider table "message".
 */
public class MessageNetContract {

    public static final Uri CONTENT_URI = Uri.parse("content://sleepappdb/message");
}
