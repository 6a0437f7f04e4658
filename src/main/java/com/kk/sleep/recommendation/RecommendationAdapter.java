/*
 * Turns a list of recommendation records into swipeable cards for a RecyclerView. Each bind fills
 * a card's nickname, avatar, zodiac, age with gender icon, live label, action button and audio
 * button. It also wires click handlers that open the gallery, a live room, chat, the profile
 * screen or audio playback. The list is held by reference, so the caller can change it in place
 * and then notify. Audio icons are registered on the player instance in the same order as the play
 * states bindSound maps to icons.
 */
package com.kk.sleep.recommendation;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.component.audiorecord.SoundPlayer;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.model.TanTanRecommendation;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ZodiacDrawableUtil;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handlers cast context to Activity, so the adapter must be built with an Activity; the
 * fragment passes getActivity().
 */
public class RecommendationAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * One animation instance serves every card; bindSound attaches it only to a card whose record
     * is in play state 1.
     */
    private Animation loadingAnimation;
    private DisplayImageOptions imageOptions;

    /**
     * Starts empty, so getItemCount is zero until setItems supplies a list.
     */
    private List<TanTanRecommendation.Recommendation> items = new ArrayList<>(8);

    public RecommendationAdapter(Context context) {
        this.context = context;
        // The linear interpolator keeps the loading icon turning at a constant rate instead of
        // easing in and out.
        loadingAnimation = AnimationUtils.loadAnimation(
                SleepApplication.getInstance(),
                R.anim.audio_loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());

        // One default avatar drawable covers the empty-URI, loading and failed cases, and decoded
        // images are kept in the memory cache.
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageForEmptyUri(R.drawable.tan_tan_recommend_card_avatar_default)
                .showImageOnLoading(R.drawable.tan_tan_recommend_card_avatar_default)
                .showImageOnFail(R.drawable.tan_tan_recommend_card_avatar_default).build();
        // Registering the icons in the constructor means the player uses this adapter's drawables
        // from the first card on.
        setPlayIcons();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendation_card_new, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every bind overwrites each view and listener because holders are reused for other
        // records. The bind helpers each touch different views, so their order here does not
        // matter.
        final TanTanRecommendation.Recommendation recommendation = items.get(position);
        bindNickname((ItemViewHolder) holder, recommendation);
        bindAvatar((ItemViewHolder) holder, recommendation);
        bindZodiac((ItemViewHolder) holder, recommendation);
        bindAgeGender((ItemViewHolder) holder, recommendation);
        bindBroadcastingLabel((ItemViewHolder) holder, recommendation);
        bindFunction((ItemViewHolder) holder, recommendation);
        bindSound((ItemViewHolder) holder, recommendation);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<TanTanRecommendation.Recommendation> items) {
        // The list is stored by reference, not copied, so later in-place changes by the caller
        // appear after a notify call; a null list would make getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        RoundedImageView mAvatar;
        @BindView(R.id.nickname)
        TextView mNickname;
        @BindView(R.id.sound)
        ImageView mSound;
        @BindView(R.id.age)
        TextView mAge;
        @BindView(R.id.zodiac)
        TextView mZodiac;
        @BindView(R.id.function)
        Button mFunction;
        @BindView(R.id.card_view)
        RelativeLayout mCardView;
        @BindView(R.id.broadcasting_label)
        ImageView mBroadcastingLabel;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Corner radius is set once per holder when the view is created, not on each bind.
            mAvatar.setCornerRadius(8.0F);
        }
    }

    // Bind nickname
    private void bindNickname(ItemViewHolder holder, TanTanRecommendation.Recommendation recommendation) {
        holder.mNickname.setText(recommendation.getNickname());
    }

    // Bind avatar
    private void bindAvatar(ItemViewHolder holder, final TanTanRecommendation.Recommendation recommendation) {
        ImageUtils.displayImage(recommendation.getPhoto_url(), holder.mAvatar, imageOptions);
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recommendation is captured final, so the listener opens the gallery for the
                // record bound now; the next bind replaces the listener.
                ActivityNavigator.openGalleryByAccountAndType((Activity) context, recommendation.getAccount_id(), 1, false);
            }
        });
    }

    // Bind zodiac
    private void bindZodiac(ItemViewHolder holder, TanTanRecommendation.Recommendation recommendation) {
        holder.mZodiac.setText(recommendation.getZodiac());
        ZodiacDrawableUtil.setZodiacDrawable(SleepApplication.getInstance(), holder.mZodiac, recommendation.getZodiac());
    }

    // Bind age and gender
    private void bindAgeGender(ItemViewHolder holder, TanTanRecommendation.Recommendation recommendation) {
        holder.mAge.setText(String.valueOf(recommendation.getAge()));
        // Only the exact string "m" picks the male icon; any other value, null included, gets the
        // female icon.
        if ("m".equals(recommendation.getGender())) {
            holder.mAge.setCompoundDrawablesWithIntrinsicBounds(SleepApplication.getInstance().getResources()
                    .getDrawable(R.drawable.male), null, null, null);
        } else {
            holder.mAge.setCompoundDrawablesWithIntrinsicBounds(SleepApplication.getInstance().getResources()
                    .getDrawable(R.drawable.female), null, null, null);
        }
    }

    // Bind broadcasting label
    private void bindBroadcastingLabel(ItemViewHolder holder, final TanTanRecommendation.Recommendation recommendation) {
        // Only the value 1 shows the label. INVISIBLE rather than GONE keeps its space, so the
        // card layout does not shift between live and non-live records.
        if (recommendation.getIs_live() == 1) {
            holder.mBroadcastingLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mBroadcastingLabel.setVisibility(View.INVISIBLE);
        }
        holder.mBroadcastingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomEnterGuard.getInstance().enterRoom(recommendation.getRoom_id(),recommendation.getAccount_id(),(Activity) context);
            }
        });
    }

    // Bind sound
    private void bindSound(ItemViewHolder holder, final TanTanRecommendation.Recommendation recommendation) {
        // A recycled holder may still carry the loading animation from a previous record, so it is
        // cleared before the new state is applied.
        holder.mSound.setAnimation(null);
        holder.mSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is checked again at click time, although an empty URL also hides the
                // button below.
                if (!TextUtils.isEmpty(recommendation.getAudioUrl())) {
                    SoundPlayer.getInstance(SleepApplication.getInstance()).play((ImageView)view, recommendation);

                }
            }
        });


        // Play state picks the icon: 0 shows play, 1 shows the loading icon with the rotating
        // animation, and 2 shows stop. Any other value keeps the play icon set just above.
        if (!TextUtils.isEmpty(recommendation.getAudioUrl())) {
            holder.mSound.setVisibility(View.VISIBLE);
            holder.mSound.setImageResource(R.drawable.tan_tan_recommend_card_play);
            holder.mSound.setTag(R.attr.position);
            switch (recommendation.getPlayState()) {
                case 0:
                    holder.mSound.setImageResource(R.drawable.tan_tan_recommend_card_play);
                    break;
                case 1:
                    holder.mSound.setImageResource(R.drawable.loading_icon);
                    holder.mSound.setAnimation(loadingAnimation);
                    break;
                case 2:
                    holder.mSound.setImageResource(R.drawable.tan_tan_recommend_card_stop);
                    break;
            }
        } else {
            holder.mSound.setVisibility(View.INVISIBLE);
        }
    }

    // Bind function
    private void bindFunction(ItemViewHolder holder, final TanTanRecommendation.Recommendation recommendation) {
        // The tag records which action the button offers. Tag 0 means chat, for guests or
        // "mode_user". Tag 1 means edit, in "mode_sleep" on the current account's own card. Tag 2
        // covers all other cases. Example: a signed-in user in "mode_sleep" viewing someone else's
        // card gets tag 2.
        if (SleepApplication.getInstance().isGuest() || "mode_user".equals(SleepApplication.getInstance().getMode())) {
            holder.mFunction.setText(R.string.tan_tan_recommendation_function_chat);
            holder.mFunction.setTag(0);
        } else {
            if ("mode_sleep".equals(SleepApplication.getInstance().getMode())
                    && SleepApplication.getInstance().getAccountId() == recommendation.getAccount_id()) {
                holder.mFunction.setText(R.string.tan_tan_recommendation_function_edit);
                holder.mFunction.setTag(1);
            } else {
                holder.mFunction.setText(R.string.tan_tan_recommendation_function_my_info);
                holder.mFunction.setTag(2);
            }
        }
        holder.mFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPlayer.getInstance(SleepApplication.getInstance()).stop();
                // The guest check is repeated at click time, so a guest always goes to logout
                // whatever tag the button carries.
                if (SleepApplication.getInstance().isGuest()) {
                    ActivityNavigator.logout((Activity) context, false);
                } else {
                    // Tags 1 and 2 open the same profile screen and log the same event; only the
                    // button label differs.
                    switch ((Integer) view.getTag()) {
                        case 0:
                            ActivityNavigator.openUserChat((Activity) context, toUser(recommendation));
                            break;
                        case 1:
                            ActivityNavigator.openActivity((Activity) context, RecommendationProfileActivity.class, false);
                            Analytics.trackEvent(context, R.string.V290_sleepclickmyrecommend);
                            break;
                        case 2:
                            ActivityNavigator.openActivity((Activity) context, RecommendationProfileActivity.class, false);
                            Analytics.trackEvent(context, R.string.V290_sleepclickmyrecommend);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a User from the card's fields for the chat screen; type is fixed at 1 and the audio
     * address comes from getAudio_url.
     */
    private User toUser(TanTanRecommendation.Recommendation recommendation) {
        User user = new User();
        user.setAccount_id(recommendation.getAccount_id());
        user.setGender(recommendation.getGender());
        user.setType(1);
        user.setAge(recommendation.getAge());
        user.setIs_live(recommendation.getIs_live());
        user.setNickname(recommendation.getNickname());
        user.setAudio_addr(recommendation.getAudio_url());
        return user;
    }

    /**
     * Argument order play, loading, stop matches play states 0, 1 and 2 in bindSound; it is public
     * so the fragment can reapply the icons on resume.
     */
    public void setPlayIcons() {
        SoundPlayer.getInstance(SleepApplication.getInstance()).
                setIconResources(R.drawable.tan_tan_recommend_card_play,
                        R.drawable.loading_icon,
                        R.drawable.tan_tan_recommend_card_stop);
    }
}
