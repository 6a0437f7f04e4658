/*
 * Connects LoveResultDialog's @BindView fields to views inside the inflated dialog layout and
 * detaches them again. The constructor looks up each id in the source view and assigns the result
 * straight into the target's fields, which is why those fields are package-visible rather than
 * private. unbind clears every field and then the target, so a second unbind fails.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

/**
 * Implements Unbinder, so the object that ButterKnife.bind returns can undo these assignments.
 */
public class LoveResultDialog_ViewBinding<T extends LoveResultDialog> implements Unbinder {
    /**
     * Becomes null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * source is the inflated layout root passed to ButterKnife.bind. Each lookup throws, naming
     * the field, if the id is missing or, for typed lookups, if the view has another type, so the
     * layout must contain every id listed here.
     */
    public LoveResultDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.mTopIcon = Utils.findRequiredViewAsType(source, R.id.top_icon, "field 'mTopIcon'", ImageView.class);
        target.mTopSuccessBackground = Utils.findRequiredViewAsType(source, R.id.top_success_bg, "field 'mTopSuccessBackground'", ImageView.class);
        target.mFromAvatar = Utils.findRequiredViewAsType(source, R.id.from_avatar, "field 'mFromAvatar'", CircleImageView.class);
        target.mFromName = Utils.findRequiredViewAsType(source, R.id.from_name, "field 'mFromName'", TextView.class);
        target.mFromUser = Utils.findRequiredViewAsType(source, R.id.from_user, "field 'mFromUser'", LinearLayout.class);
        target.mHeartIcon = Utils.findRequiredViewAsType(source, R.id.heart_icon, "field 'mHeartIcon'", ImageView.class);
        target.mToAvatar = Utils.findRequiredViewAsType(source, R.id.to_avatar, "field 'mToAvatar'", CircleImageView.class);
        target.mToName = Utils.findRequiredViewAsType(source, R.id.to_name, "field 'mToName'", TextView.class);
        target.mToUser = Utils.findRequiredViewAsType(source, R.id.to_user, "field 'mToUser'", LinearLayout.class);
        target.mRestart = Utils.findRequiredViewAsType(source, R.id.restart, "field 'mRestart'", Button.class);
        target.mShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'mShare'", Button.class);
        // mClose, mContentView, mResultView and mShareView are plain View fields, so they use the
        // untyped lookup with no type check.
        target.mClose = Utils.findRequiredView(source, R.id.close, "field 'mClose'");
        target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
        target.mResultView = Utils.findRequiredView(source, R.id.result_view, "field 'mResultView'");
        target.mShareView = Utils.findRequiredView(source, R.id.share_view, "field 'mShareView'");
        target.mShareFromAvatar = Utils.findRequiredViewAsType(source, R.id.share_from_avatar, "field 'mShareFromAvatar'", CircleImageView.class);
        target.mShareFromName = Utils.findRequiredViewAsType(source, R.id.share_from_name, "field 'mShareFromName'", TextView.class);
        target.mShareFromUser = Utils.findRequiredViewAsType(source, R.id.share_from_user, "field 'mShareFromUser'", LinearLayout.class);
        target.mShareHeartIcon = Utils.findRequiredViewAsType(source, R.id.share_heart_icon, "field 'mShareHeartIcon'", ImageView.class);
        target.mShareToAvatar = Utils.findRequiredViewAsType(source, R.id.share_to_avatar, "field 'mShareToAvatar'", CircleImageView.class);
        target.mShareToName = Utils.findRequiredViewAsType(source, R.id.share_to_name, "field 'mShareToName'", TextView.class);
        target.mShareToUser = Utils.findRequiredViewAsType(source, R.id.share_to_user, "field 'mShareToUser'", LinearLayout.class);
        target.mShareResultMessage = Utils.findRequiredViewAsType(source, R.id.share_result_message, "field 'mShareResultMessage'", ImageView.class);
        target.mShareLogo = Utils.findRequiredViewAsType(source, R.id.share_logo, "field 'mShareLogo'", ImageView.class);
        target.mShareContentView = Utils.findRequiredViewAsType(source, R.id.share_content_view, "field 'mShareContentView'", LinearLayout.class);
        target.mShareTopIcon = Utils.findRequiredViewAsType(source, R.id.share_top_icon, "field 'mShareTopIcon'", ImageView.class);
    }

    /**
     * Nulls every field the constructor set, so the dialog no longer holds the views.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTopIcon = null;
        target.mTopSuccessBackground = null;
        target.mFromAvatar = null;
        target.mFromName = null;
        target.mFromUser = null;
        target.mHeartIcon = null;
        target.mToAvatar = null;
        target.mToName = null;
        target.mToUser = null;
        target.mRestart = null;
        target.mShare = null;
        target.mClose = null;
        target.mContentView = null;
        target.mResultView = null;
        target.mShareView = null;
        target.mShareFromAvatar = null;
        target.mShareFromName = null;
        target.mShareFromUser = null;
        target.mShareHeartIcon = null;
        target.mShareToAvatar = null;
        target.mShareToName = null;
        target.mShareToUser = null;
        target.mShareResultMessage = null;
        target.mShareLogo = null;
        target.mShareContentView = null;
        target.mShareTopIcon = null;

        this.target = null;
    }
}
