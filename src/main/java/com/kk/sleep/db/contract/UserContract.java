package com.kk.sleep.db.contract;

import android.net.Uri;

/**
 * The SleepProvider table "user".
 */
public class UserContract {

    public static final Uri CONTENT_URI = Uri.parse("content://sleepappdb/user");
}
