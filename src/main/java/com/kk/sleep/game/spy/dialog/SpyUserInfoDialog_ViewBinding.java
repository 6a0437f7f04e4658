/*
 * Binds 20 views from a source view into fields of a SpyUserInfoDialog and clears them again. The
 * constructor looks up each id through ButterKnife's required-view helpers, which fail at bind
 * time if a view is absent, or if a typed view has the wrong class. The quoted field description
 * is used in that failure message. unbind nulls every field and then the target itself, so a
 * second unbind throws IllegalStateException.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.kk.sleep.R;
import com.kk.sleep.view.compoundlayout.RadioLayoutGroup;
import com.kk.sleep.view.roundimageview.RoundedImageView;

public class SpyUserInfoDialog_ViewBinding<T extends SpyUserInfoDialog> implements Unbinder {
    /**
     * Null after unbind, and unbind uses that null to detect that the bindings were already
     * cleared.
     */
    protected T target;

    /**
     * Writes straight into the target's fields, so those fields must not be private to
     * SpyUserInfoDialog for this class to compile.
     */
    public SpyUserInfoDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.spyUserinfoCloseIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_close_iv, "field 'spyUserinfoCloseIv'", ImageView.class);
        target.spyUserinfoReportTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_report_tv, "field 'spyUserinfoReportTv'", TextView.class);
        target.spyUserinfoNameTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_name_tv, "field 'spyUserinfoNameTv'", TextView.class);
        target.spyUserinfoGameNumTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_game_num_tv, "field 'spyUserinfoGameNumTv'", TextView.class);
        target.spyUserinfoGameWinTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_game_win_tv, "field 'spyUserinfoGameWinTv'", TextView.class);
        target.spyUserinfoGameZanTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_game_zan_tv, "field 'spyUserinfoGameZanTv'", TextView.class);
        target.spyUserinfoContentLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_content_ll, "field 'spyUserinfoContentLl'", LinearLayout.class);
        target.spyUserinfoKickTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_kick_tv, "field 'spyUserinfoKickTv'", TextView.class);
        target.spyUserinfoAddTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_add_tv, "field 'spyUserinfoAddTv'", TextView.class);
        target.spyUserinfoGiftTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_gift_tv, "field 'spyUserinfoGiftTv'", TextView.class);
        // The field name spyUseinfoHeaderIv and the id spy_useinfo_header_iv must stay spelled
        // alike with the dialog's declaration.
        target.spyUseinfoHeaderIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_useinfo_header_iv, "field 'spyUseinfoHeaderIv'", RoundedImageView.class);
        target.spyUserinfoActionLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spy_userinfo_action_ll, "field 'spyUserinfoActionLl'", LinearLayout.class);
        // Bound as a plain View with no type check, like mPropView and mUserInfoView below.
        target.mUserRoleLabelView = butterknife.internal.Utils.findRequiredView(source, R.id.spy_userinfo_role_label_view, "field 'mUserRoleLabelView'");
        target.mRoleVillager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.role_villager, "field 'mRoleVillager'", CheckedTextView.class);
        target.mRoleSpy = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.role_spy, "field 'mRoleSpy'", CheckedTextView.class);
        target.mPropListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.prop_list_view, "field 'mPropListView'", RadioLayoutGroup.class);
        target.mBalance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.balance, "field 'mBalance'", TextView.class);
        target.mSendProp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.send_prop, "field 'mSendProp'", ImageView.class);
        target.mPropView = butterknife.internal.Utils.findRequiredView(source, R.id.prop_view, "field 'mPropView'");
        target.mUserInfoView = butterknife.internal.Utils.findRequiredView(source, R.id.user_info_view, "field 'mUserInfoView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because target was nulled the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.spyUserinfoCloseIv = null;
        target.spyUserinfoReportTv = null;
        target.spyUserinfoNameTv = null;
        target.spyUserinfoGameNumTv = null;
        target.spyUserinfoGameWinTv = null;
        target.spyUserinfoGameZanTv = null;
        target.spyUserinfoContentLl = null;
        target.spyUserinfoKickTv = null;
        target.spyUserinfoAddTv = null;
        target.spyUserinfoGiftTv = null;
        target.spyUseinfoHeaderIv = null;
        target.spyUserinfoActionLl = null;
        target.mUserRoleLabelView = null;
        target.mRoleVillager = null;
        target.mRoleSpy = null;
        target.mPropListView = null;
        target.mBalance = null;
        target.mSendProp = null;
        target.mPropView = null;
        target.mUserInfoView = null;

        // Clearing target last is what makes a repeated unbind fail at the guard above.
        this.target = null;
    }
}
