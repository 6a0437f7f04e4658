/*
 * Fills the dialog's eight @BindView fields from the inflated card and clears them again on
 * unbind. The constructor looks up each view by id and checks its type. A missing id or a view of
 * another class stops binding with an exception that names the field. unbind can run only once; a
 * second call throws because target has already been set to null.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;

public class LoveFunctionDialog_ViewBinding<T extends LoveFunctionDialog> implements Unbinder {
    protected T target;

    public LoveFunctionDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted description is used only in the error message when the lookup fails.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.img, "field 'mAvatar'", CircleImageView.class);
        target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", NameLevelView.class);
        target.mKeyPoint = Utils.findRequiredViewAsType(source, R.id.key_point, "field 'mKeyPoint'", TextView.class);
        target.mTicketTv = Utils.findRequiredViewAsType(source, R.id.ticket_tv, "field 'mTicketTv'", TextView.class);
        target.mFanNum = Utils.findRequiredViewAsType(source, R.id.fan_num, "field 'mFanNum'", TextView.class);
        target.mFocus = Utils.findRequiredViewAsType(source, R.id.focus, "field 'mFocus'", ImageView.class);
        target.mBanTyping = Utils.findRequiredViewAsType(source, R.id.ban_typing, "field 'mBanTyping'", TextView.class);
        target.mFunctionButtonView = Utils.findRequiredViewAsType(source, R.id.function_button_view, "field 'mFunctionButtonView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mLevel = null;
        target.mKeyPoint = null;
        target.mTicketTv = null;
        target.mFanNum = null;
        target.mFocus = null;
        target.mBanTyping = null;
        target.mFunctionButtonView = null;

        this.target = null;
    }
}
