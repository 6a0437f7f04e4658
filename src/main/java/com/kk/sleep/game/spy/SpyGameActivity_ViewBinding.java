/*
 * Binds SpyGameActivity's views by id into the activity's fields and clears them again. The
 * constructor looks up each id under the given root, checks the view's type and assigns it, then
 * reads two format strings from resources. unbind nulls the view fields and forgets the target, so
 * it can run only once per binding.
 */
package com.kk.sleep.game.spy;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.kk.sleep.R;
import com.kk.sleep.chatroom.view.VipEnterAnimationLayout;
import com.kk.sleep.game.spy.widget.SpyCountdownView;
import com.kk.sleep.game.spy.widget.SpyQuickMessageView;
import com.kk.sleep.game.spy.widget.SpyRoleView;
import com.kk.sleep.liveroom.anim.PathImagView;
import com.kk.sleep.view.StrokeTextView;
import com.kk.sleep.view.gif.GifImageView;

/**
 * Generic over T so that any subclass of SpyGameActivity can use this binding; it writes the
 * fields directly, so they must not be private.
 */
public class SpyGameActivity_ViewBinding<T extends SpyGameActivity> implements Unbinder {

    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    protected T target;

    /**
     * Every lookup is required. If an id is missing under view, or its view has a different type,
     * ButterKnife throws an IllegalStateException that names the field from the quoted text, and
     * the fields after it stay unassigned.
     */
    public SpyGameActivity_ViewBinding(T target, View view) {
        this.target = target;

        // The quoted text only feeds the error message; renaming a field means changing its
        // assignment here and in unbind, along with this text.
        target.mStepDescription = Utils.findRequiredViewAsType(view, R.id.step_description, "field 'mStepDescription'", TextView.class);
        target.mCountdownView = Utils.findRequiredViewAsType(view, R.id.countdown_view, "field 'mCountdownView'", SpyCountdownView.class);
        target.mStepTitle = Utils.findRequiredViewAsType(view, R.id.step_title, "field 'mStepTitle'", StrokeTextView.class);
        target.mGameRoleInfo = Utils.findRequiredViewAsType(view, R.id.game_role_info, "field 'mGameRoleInfo'", TextView.class);
        target.mSettings = Utils.findRequiredViewAsType(view, R.id.settings, "field 'mSettings'", ImageView.class);
        target.mExit = Utils.findRequiredViewAsType(view, R.id.exit, "field 'mExit'", ImageView.class);
        target.mSpeak = Utils.findRequiredViewAsType(view, R.id.speak, "field 'mSpeak'", ImageView.class);
        target.mChat = Utils.findRequiredViewAsType(view, R.id.chat, "field 'mChat'", ImageView.class);
        target.mActionPrepare = Utils.findRequiredViewAsType(view, R.id.action_prepare, "field 'mActionPrepare'", ImageView.class);
        target.mActionPrepareIndicator = Utils.findRequiredViewAsType(view, R.id.action_prepare_indicator, "field 'mActionPrepareIndicator'", ImageView.class);
        target.mActionStartGame = Utils.findRequiredViewAsType(view, R.id.action_start_game, "field 'mActionStartGame'", ImageView.class);
        target.mActionGiveUpVote = Utils.findRequiredViewAsType(view, R.id.action_give_up_vote, "field 'mActionGiveUpVote'", ImageView.class);
        target.mActionPass = Utils.findRequiredViewAsType(view, R.id.action_pass, "field 'mActionPass'", ImageView.class);
        target.mRoleView = Utils.findRequiredViewAsType(view, R.id.role_view, "field 'mRoleView'", SpyRoleView.class);
        target.mPlayerListLeft = Utils.findRequiredViewAsType(view, R.id.player_list_left, "field 'mPlayerListLeft'", RecyclerView.class);
        target.mPlayerListRight = Utils.findRequiredViewAsType(view, R.id.player_list_right, "field 'mPlayerListRight'", RecyclerView.class);
        target.mMessageView = Utils.findRequiredViewAsType(view, R.id.message_view, "field 'mMessageView'", RecyclerView.class);
        target.mEnterAnimationLayout = Utils.findRequiredViewAsType(view, R.id.enter_animation_layout, "field 'mEnterAnimationLayout'", VipEnterAnimationLayout.class);
        target.mVoteHintView = Utils.findRequiredViewAsType(view, R.id.vote_hint_view, "field 'mVoteHintView'", ImageView.class);
        // The field is named pathImagView while its id is pathImageView; each must match its own
        // declaration in the activity and in the layout.
        target.pathImagView = Utils.findRequiredViewAsType(view, R.id.pathImageView, "field 'pathImagView'", PathImagView.class);
        target.mLottieAnimationView = Utils.findRequiredViewAsType(view, R.id.lottie_animation_view, "field 'mLottieAnimationView'", LottieAnimationView.class);
        target.mSpeakingAnimationView = Utils.findRequiredViewAsType(view, R.id.speaking_animation_view, "field 'mSpeakingAnimationView'", ImageView.class);
        // Looked up as a plain View with no type check, so any view class may carry this id.
        target.mNetworkHintView = Utils.findRequiredView(view, R.id.network_hint_view, "field 'mNetworkHintView'");
        // Binds the stub itself; whatever the stub later inflates is not bound here.
        target.mGiftViewStub = Utils.findRequiredViewAsType(view, R.id.gift_view_stub, "field 'mGiftViewStub'", ViewStub.class);
        target.mInviteImageView = Utils.findRequiredViewAsType(view, R.id.invite, "field 'mInviteImageView'", ImageView.class);
        target.mQuickMessageButton = Utils.findRequiredViewAsType(view, R.id.quick_message_button, "field 'mQuickMessageButton'", ImageView.class);
        target.mQuickMessageView = Utils.findRequiredViewAsType(view, R.id.quick_message_view, "field 'mQuickMessageView'", SpyQuickMessageView.class);
        target.mGifImageView = Utils.findRequiredViewAsType(view, R.id.spy_gif_iv, "field 'mGifImageView'", GifImageView.class);

        // Resources come from the bound view, so the strings follow that view's configuration.
        Resources res = view.getResources();
        // These are strings rather than views, so unbind leaves both in place.
        target.mPrepareHintFormat = res.getString(R.string.spy_game_prepare_hint_format);
        target.mRoundFormat = res.getString(R.string.spy_game_round_format);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind on the same binding throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the view fields lets the views be collected while the activity object lives on.
        target.mStepDescription = null;
        target.mCountdownView = null;
        target.mStepTitle = null;
        target.mGameRoleInfo = null;
        target.mSettings = null;
        target.mExit = null;
        target.mSpeak = null;
        target.mChat = null;
        target.mActionPrepare = null;
        target.mActionPrepareIndicator = null;
        target.mActionStartGame = null;
        target.mActionGiveUpVote = null;
        target.mActionPass = null;
        target.mRoleView = null;
        target.mPlayerListLeft = null;
        target.mPlayerListRight = null;
        target.mMessageView = null;
        target.mEnterAnimationLayout = null;
        target.mVoteHintView = null;
        target.pathImagView = null;
        target.mLottieAnimationView = null;
        target.mSpeakingAnimationView = null;
        target.mNetworkHintView = null;
        target.mGiftViewStub = null;
        target.mInviteImageView = null;
        target.mQuickMessageButton = null;
        target.mQuickMessageView = null;
        target.mGifImageView = null;

        // Marks this binding as spent, which makes the check above fail on any later call.
        this.target = null;
    }
}
