/*
 * Binds the profile fragment's views and two hint format strings into its fields, and clears the
 * view fields when unbound. The constructor finds each view by id in the source view, requiring it
 * to exist with the expected type. It reads both format strings from the source's resources.
 * unbind nulls the view references and the target, so it can run only once.
 */
package com.kk.sleep.recommendation;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.recommendation.tantan.ScaledRoundedImageView;

public class RecommendationProfileFragment_ViewBinding<T extends RecommendationProfileFragment> implements Unbinder {
    protected T target;

    /**
     * Each "required" lookup throws when the id is absent or the view has the wrong type; the
     * quoted field name appears in that error.
     */
    public RecommendationProfileFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mErrorView'", LinearLayout.class);
        target.mWarning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'mWarning'", TextView.class);
        target.mStatusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'mStatusLabel'", ImageView.class);
        target.mPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPicture'", ScaledRoundedImageView.class);
        target.mRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'mRecord'", ImageView.class);
        target.mRecordHint = Utils.findRequiredViewAsType(source, R.id.record_hint, "field 'mRecordHint'", TextView.class);
        target.mRecordLayout = Utils.findRequiredViewAsType(source, R.id.record_layout, "field 'mRecordLayout'", LinearLayout.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", Button.class);
        target.mProfileView = Utils.findRequiredView(source, R.id.profile_layout, "field 'mProfileView'");

        // Both strings later take an integer duration through String.format in the fragment.
        Resources res = source.getResources();
        target.mRecordDurationHintFormat = res.getString(R.string.tan_tan_recommendation_profile_record_duration_format);
        target.mRerecordHintFormat = res.getString(R.string.tan_tan_recommendation_profile_rerecord_format);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means bindings were already cleared, so a repeated call throws instead of
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mErrorView = null;
        target.mWarning = null;
        target.mStatusLabel = null;
        target.mPicture = null;
        target.mRecord = null;
        target.mRecordHint = null;
        target.mRecordLayout = null;
        target.mSubmit = null;
        target.mProfileView = null;

        // The format strings stay set on the target; only the views and the target link are
        // released.
        this.target = null;
    }
}
