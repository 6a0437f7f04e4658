/*
 * Binds one seat of the spy game to a recycler item: the avatar and its self-or-other background,
 * the seat number icon, nickname, status label, role badge, death mask, speaking indicator and
 * vote button. The owner sets shared state through the setters (game phase, speaking seat, voting
 * flags, pending account ids and listener), and every item reads that state when bindSeat runs.
 * Subclasses supply the layout, the speaking animator and the label and background drawables. Taps
 * on the vote button and avatar are forwarded to the SeatActionListener with the seat's account
 * id.
 */
package com.kk.sleep.game.spy.adapter;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.game.spy.helper.SpyDrawableCache;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 座位
 */
public abstract class BaseSeatViewBinder extends ItemViewBinder {

    /**
     * 当前发言座位
     */
    private int speakingSeatId;
    /**
     * 是否支持投票
     */
    private boolean votingEnabled;
    /**
     * 是否已投票
     */
    private boolean hasVoted;

    /**
     * Read when a click happens, not when the item is bound, so replacing or clearing it also
     * affects click handlers already attached to views.
     */
    private SeatActionListener voteListener;

    /**
     * Only the value 2 is treated specially in bindSeat, where it switches the label and role to
     * in-game display; any other value shows owner and ready labels and hides the role.
     */
    private int gamePhase;

    /**
     * Starts empty and non-null, and bindSeat removes an id once that seat's mask is shown.
     * setPendingAccountIds stores the caller's list without copying, so those removals change the
     * caller's list too.
     */
    private List<Integer> pendingAccountIds = new ArrayList<>();

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /**
     * Subclasses can override this to build a different holder; getLayoutId picks the layout,
     * which is inflated without attaching it to parent.
     */
    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object seat) {
        bindSeat((ViewHolder) holder, (SpyJoinResponse.SeatBean) seat);
    }

    /**
     * Every view is set in both the occupied and the empty branch because holders are recycled and
     * would otherwise keep state from a previous seat.
     */
    protected void bindSeat(ViewHolder holder, final SpyJoinResponse.SeatBean seat) {
        // The click handler captures the final seat argument, so a tap reports the account of the
        // seat most recently bound to this holder.
        holder.mVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voteListener != null) {
                    voteListener.onVote(seat.account_id);
                }
            }
        });
        holder.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // account_id 0 marks an empty seat, so taps on an empty avatar are ignored; the
                // vote handler has no such check.
                if (voteListener != null && seat.account_id != 0) {
                    voteListener.onAvatarClick(seat.account_id, seat.is_owner == 1, seat.role);
                }
            }
        });

        // Compares with the logged-in account held by the application singleton to pick the self
        // or other background.
        if (seat.account_id == SleepApplication.getInstance().getAccountId()) {
            holder.mAvatarBg.setImageResource(getSelfAvatarRes());
        } else {
            holder.mAvatarBg.setImageResource(getOtherAvatarRes());
        }

        holder.mSeatId.setImageDrawable(SpyDrawableCache.getNewIcon(seat.seat_id));

        holder.mNickname.setText(seat.nickname);
        if (seat.account_id != 0) {
            ImageUtils.loadImage(holder.mAvatar, seat.image_url);
            holder.mAvatar.setBorderWidth(ScreenUtils.dipToPx(holder.itemView.getContext(), 1.5F));
            holder.mNickname.setVisibility(View.VISIBLE);

            // Within phase 2, pk takes precedence over leave: a seat with is_pk 1 and is_leave 1
            // shows the pk tag.
            if (gamePhase == 2) {
                // 游戏已开始
                if (seat.is_pk == 1) {
                    holder.mLabel.setVisibility(View.VISIBLE);
                    holder.mLabel.setImageResource(R.drawable.spy_user_tag_pk);
                } else if (seat.is_leave == 1) {
                    holder.mLabel.setVisibility(View.VISIBLE);
                    holder.mLabel.setImageResource(getLeaveLabelRes());
                } else {
                    holder.mLabel.setVisibility(View.INVISIBLE);
                }
                // Role 1 shows the villager badge and role 2 the cover badge; any other value
                // hides the badge.
                switch (seat.role) {
                    case 1:
                        holder.mRole.setImageResource(R.drawable.spy_seat_label_villager);
                        holder.mRole.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.mRole.setImageResource(R.drawable.spy_seat_label_cover);
                        holder.mRole.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.mRole.setVisibility(View.INVISIBLE);
                        break;
                }
            } else {

                // Before the game starts, owner takes precedence over ready: an owner with
                // ready_status 1 still shows the master tag.
                if (seat.is_owner == 1) {
                    holder.mLabel.setVisibility(View.VISIBLE);
                    holder.mLabel.setImageResource(R.drawable.spy_user_tag_master);
                } else if (seat.ready_status == 1) {
                    holder.mLabel.setVisibility(View.VISIBLE);
                    holder.mLabel.setImageResource(getReadyLabelRes());
                } else {
                    holder.mLabel.setVisibility(View.INVISIBLE);
                }

                holder.mRole.setVisibility(View.INVISIBLE);
            }

            if (seat.is_die == 1) {
                holder.mAvatarDeathMask.setVisibility(View.VISIBLE);
            } else {
                holder.mAvatarDeathMask.setVisibility(View.INVISIBLE);
            }

            // A speakingSeatId of 0 means nobody is speaking, so a seat whose seat_id is 0 never
            // shows the indicator.
            if (speakingSeatId != 0 && speakingSeatId == seat.seat_id) {
                holder.mSpeakingIndicator.setVisibility(View.VISIBLE);

                // The animator is created once per holder and reused on later binds.
                if (holder.speakingAnimator == null) {
                    holder.speakingAnimator = createSpeakingAnimator(holder.mSpeakingIndicator);
                }

                // The isRunning check keeps a rebind of the same speaking seat from restarting the
                // animation partway through.
                if (!holder.speakingAnimator.isRunning()) {
                    holder.speakingAnimator.start();
                }
            } else {
                holder.mSpeakingIndicator.setVisibility(View.INVISIBLE);

                // Cancelling here stops an animation a recycled holder may still be running from a
                // previous speaking seat.
                if (holder.speakingAnimator != null) {
                    holder.speakingAnimator.cancel();
                }
            }

            // Each matching pending id triggers the one-second speaking mask once and is then
            // removed, so later rebinds of the same seat do not trigger it again.
            for (int i = 0; i < pendingAccountIds.size(); i++) {
                if (pendingAccountIds.get(i) == seat.account_id) {
                    holder.showSpeakingMask();
                    pendingAccountIds.remove(i);
                }
            }

            // The vote button appears only while voting is on, the local user has not yet voted
            // and the seat is marked votable with can_voted 1.
            if (votingEnabled && !hasVoted && seat.can_voted == 1) {
                holder.mVote.setVisibility(View.VISIBLE);
            } else {
                holder.mVote.setVisibility(View.INVISIBLE);
            }
        } else {
            // Empty seat: zero border, placeholder image, and every overlay hidden, including the
            // speaking mask that the occupied branch leaves to its hide timer.
            holder.mAvatar.setBorderWidth(ScreenUtils.dipToPx(holder.itemView.getContext(), 0f));
            holder.mAvatar.setImageResource(R.drawable.spy_user_seat_empty);
            holder.mNickname.setVisibility(View.INVISIBLE);
            holder.mLabel.setVisibility(View.INVISIBLE);
            holder.mRole.setVisibility(View.INVISIBLE);
            holder.mAvatarDeathMask.setVisibility(View.INVISIBLE);

            holder.mSpeakingIndicator.setVisibility(View.INVISIBLE);
            holder.mAvatarSpeakingMask.setVisibility(View.INVISIBLE);

            holder.mVote.setVisibility(View.INVISIBLE);
        }
    }

    abstract int getLayoutId();

    abstract ObjectAnimator createSpeakingAnimator(View target);

    abstract int getOtherAvatarRes();

    abstract int getSelfAvatarRes();

    abstract int getLeaveLabelRes();

    abstract int getReadyLabelRes();

    /**
     * None of the setters refresh any view; a new value takes effect the next time each item is
     * bound.
     */
    public void setGamePhase(int gamePhase) {
        this.gamePhase = gamePhase;
    }

    public void setPendingAccountIds(List<Integer> pendingAccountIds) {
        this.pendingAccountIds = pendingAccountIds;
    }

    public void setSpeakingSeatId(int speakingSeatId) {
        this.speakingSeatId = speakingSeatId;
    }

    public void setVotingEnabled(boolean votingEnabled) {
        this.votingEnabled = votingEnabled;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }

    public void setVoteListener(SeatActionListener voteListener) {
        this.voteListener = voteListener;
    }

    /**
     * Holds the seat views plus a per-holder animator and a main-thread timer that hides the
     * speaking mask.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_bg)
        ImageView mAvatarBg;
        @BindView(R.id.avatar)
        RoundedImageView mAvatar;
        @BindView(R.id.avatar_death_mask)
        ImageView mAvatarDeathMask;
        @BindView(R.id.avatar_speaking_mask)
        ImageView mAvatarSpeakingMask;
        @BindView(R.id.vote)
        ImageView mVote;
        @BindView(R.id.label)
        ImageView mLabel;
        @BindView(R.id.role)
        ImageView mRole;
        @BindView(R.id.seat_id)
        ImageView mSeatId;
        @BindView(R.id.nickname)
        TextView mNickname;

        @BindView(R.id.speaking_indicator)
        ImageView mSpeakingIndicator;

        /**
         * Created lazily by bindSeat the first time this holder shows the speaking seat, then kept
         * for the holder's life.
         */
        private ObjectAnimator speakingAnimator;

        /**
         * Bound to the main looper so the hide task changes the view on the UI thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        Runnable hideMaskTask = new Runnable() {
            @Override
            public void run() {
                mAvatarSpeakingMask.setVisibility(View.INVISIBLE);
            }
        };


        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // mutate gives this holder its own drawable state, so starting the frame animation
            // does not affect other views that load the same resource; it starts once here and
            // keeps running while the mask is hidden or shown.
            Drawable drawable = mAvatarSpeakingMask.getDrawable().mutate();
            if (drawable instanceof AnimationDrawable) {
                if (!((AnimationDrawable) drawable).isRunning()) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }

        /**
         * Shows the mask and restarts a one-second hide timer, because
         * removeCallbacksAndMessages(null) drops any earlier hide task. For example, calls at 0 s
         * and 0.6 s keep the mask visible until 1.6 s.
         */
        void showSpeakingMask() {
            if (mAvatarSpeakingMask.getVisibility() != View.VISIBLE) {
                mAvatarSpeakingMask.setVisibility(View.VISIBLE);
            }
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(hideMaskTask, 1000);
        }
    }

    /**
     * Implemented by the owner of the binder; in onAvatarClick the boolean is true when the seat's
     * is_owner equals 1.
     */
    public interface SeatActionListener {
        void onVote(int accountId);

        void onAvatarClick(int accountId, boolean isHead, int role);
    }
}
