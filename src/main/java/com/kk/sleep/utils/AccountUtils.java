package com.kk.sleep.utils;

import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;

/**
 * Styles a user's name by whose account it is: the signed-in user's own name is shown in gold.
 */
public class AccountUtils {

    public static void applyNameStyle(TextView nameView, int accountId) {
        if (accountId != 0 && accountId == SleepApplication.getInstance().getAccountId()) {
            nameView.setTextColor(ImageUtils.getColor(R.color.vip_gold_text));
        }
    }
}
