package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Title line of a section on the profile page (e.g. "成就馆(3)").
 */
public class UserInfoTitleBarView extends TextView {

    public UserInfoTitleBarView(Context context) {
        this(context, null);
    }

    public UserInfoTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
