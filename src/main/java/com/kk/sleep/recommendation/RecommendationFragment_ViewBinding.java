/*
 * Binds the recommendation fragment's views and one string into the fragment's fields, and later
 * clears the view fields again. The constructor looks up each view by id in the given source view
 * and stores it on the target. It also reads a follower-count format string from the source view's
 * resources. unbind must run at most once after construction: it nulls every view field and then
 * drops the target reference.
 */
package com.kk.sleep.recommendation;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.recommendation.tantan.ScanningView;
import com.kk.sleep.view.ReboundButton;

/**
 * The type parameter lets the same binder fill fields on any subclass of RecommendationFragment.
 */
public class RecommendationFragment_ViewBinding<T extends RecommendationFragment> implements Unbinder {
    protected T target;

    /**
     * Every lookup uses the "required" Utils helpers, so a missing id or a view of the wrong type
     * stops binding with an exception; the quoted field name in each call only labels that error
     * message.
     */
    public RecommendationFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", RecyclerView.class);
        target.mDislike = Utils.findRequiredViewAsType(source, R.id.dislike, "field 'mDislike'", ReboundButton.class);
        target.mLike = Utils.findRequiredViewAsType(source, R.id.like, "field 'mLike'", ReboundButton.class);
        target.mButtonView = Utils.findRequiredView(source, R.id.button_view, "field 'mButtonView'");
        target.mFollowerCountView = Utils.findRequiredView(source, R.id.follower_count_view, "field 'mFollowerCountView'");
        target.mFollowerCount = Utils.findRequiredViewAsType(source, R.id.follower_count, "field 'mFollowerCount'", TextView.class);
        target.mFollowerDescription = Utils.findRequiredViewAsType(source, R.id.follower_description, "field 'mFollowerDescription'", TextView.class);
        target.mCardLayout = Utils.findRequiredView(source, R.id.card_layout, "field 'mCardLayout'");
        target.mLoadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
        target.mScanningView = Utils.findRequiredViewAsType(source, R.id.scanning_view, "field 'mScanningView'", ScanningView.class);
        target.mScanningHint = Utils.findRequiredViewAsType(source, R.id.scanning_hint, "field 'mScanningHint'", TextView.class);
        target.mGuideLayoutStub = Utils.findRequiredViewAsType(source, R.id.guide_layout, "field 'mGuideLayoutStub'", ViewStub.class);
        target.mRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'mRetry'", Button.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
        target.mBackToMain = Utils.findRequiredViewAsType(source, R.id.back_to_main, "field 'mBackToMain'", Button.class);
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);

        // The format string is read from the source view's own resources, so it follows that
        // view's configuration.
        Resources res = source.getResources();
        target.mFollowerCountFormat = res.getString(R.string.tan_tan_recommendation_follower_count_format);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCardView = null;
        target.mDislike = null;
        target.mLike = null;
        target.mButtonView = null;
        target.mFollowerCountView = null;
        target.mFollowerCount = null;
        target.mFollowerDescription = null;
        target.mCardLayout = null;
        target.mLoadingLayout = null;
        target.mScanningView = null;
        target.mScanningHint = null;
        target.mGuideLayoutStub = null;
        target.mRetry = null;
        target.mEmptyView = null;
        target.mBackToMain = null;
        target.mClose = null;

        // The string field is left untouched; only the view references and the target link are
        // released.
        this.target = null;
    }
}
