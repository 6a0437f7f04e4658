/*
 * Shows seat candidates in a two-column grid inside a dialog, and turns a pick into a mystery-gift
 * dialog for that person. The constructor inflates and binds the layout and wires the adapter to a
 * listener. The picked row's nickname and account id go through that listener into
 * sendMysteryGift, together with the seat index stored by setSeatIndex. Close and cancel only
 * dismiss the dialog.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LoveChooseLoverDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.top_icon)
    ImageView mTopIcon;
    @BindView(R.id.close)
    View mClose;
    @BindView(R.id.cancel)
    Button mCancel;
    @BindView(R.id.candidate_view)
    RecyclerView mCandidateView;

    private Activity activity;
    private CandidateAdapter candidateAdapter;
    /**
     * Stays 0 until setSeatIndex runs and is read only when a gift dialog is built, so it must be
     * set before a candidate is picked.
     */
    private int seatIndex;


    public LoveChooseLoverDialog(Context context) {
        super(context, R.style.menudialogStyle);
        // The gift dialog is created from this Activity, so any other Context is rejected when the
        // dialog is built.
        if (!(context instanceof Activity))
            throw new IllegalStateException("context must be instance of Activity");
        this.activity = (Activity) context;
        // Has to run before initView calls setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setSeatIndex(int i) {
        this.seatIndex = i;
    }


    /**
     * A null list keeps the current candidates, while an empty list clears the grid.
     */
    public void setCandidates(List<LoveRoomSeatListResponse.DataBean> candidates) {
        if (candidates != null)
            candidateAdapter.replaceCandidates(candidates);
    }

    interface OnCandidateChosenListener {
        void onCandidateChosen(int position, LoveRoomSeatListResponse.DataBean candidate);
    }

    /**
     * The gift dialog is shown before this one is dismissed, and it takes the seat index as it
     * stands at the moment of the pick.
     */
    private void sendMysteryGift(String nickName, int accountId) {
        LoveSendMysteryGiftDialog giftDialog = new LoveSendMysteryGiftDialog(activity);
        giftDialog.setAccountId(accountId);
        giftDialog.setNickname(nickName);
        giftDialog.setSeatIndex(seatIndex);
        giftDialog.show();
        dismiss();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_love_choose_lover, null);
        // Fields are bound against the inflated view before it becomes the dialog's content, so
        // they are ready for the setup below.
        ButterKnife.bind(this, view);
        this.setContentView(view);

        candidateAdapter = new CandidateAdapter();
        candidateAdapter.setListener(new OnCandidateChosenListener() {
            @Override
            public void onCandidateChosen(int position, LoveRoomSeatListResponse.DataBean candidate) {
                sendMysteryGift(candidate.nickname, candidate.account_id);
            }
        });
        mCandidateView.setLayoutManager(new GridLayoutManager(context, 2));
        // The span of 2 matches the grid manager's column count, and the 16 dp gap is turned into
        // pixels for the screen density.
        mCandidateView.addItemDecoration(new GridSpacingItemDecoration(2, ScreenUtils.dp2px(context, 16.0F), false));
        mCandidateView.setAdapter(candidateAdapter);
        mCancel.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    class CandidateAdapter extends RecyclerView.Adapter {
        /**
         * The capacity of 5 is only a sizing hint. The adapter owns this list, and
         * replaceCandidates refills it.
         */
        private List<LoveRoomSeatListResponse.DataBean> candidates = new ArrayList<>(5);

        class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.avatar)
            CircleImageView mAvatar;
            @BindView(R.id.name)
            TextView mName;
            @BindView(R.id.lover_label)
            ImageView mLoverLabel;
            @BindView(R.id.choose)
            ImageView mChoose;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        private OnCandidateChosenListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_lover_dialog_candidate, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Held final so the click handler below receives the candidate bound to this row.
            final LoveRoomSeatListResponse.DataBean candidate = candidates.get(position);
            com.bumptech.glide.Glide.with(getContext())
                    .load(candidate.img_url).dontAnimate()
                    .placeholder(R.drawable.love_choose_lover_dialog_default_avatar)
                    .into(((ItemViewHolder) holder).mAvatar);
            ((ItemViewHolder) holder).mName.setText(TextUtils.isEmpty(candidate.nickname) ? "暂无参与" : candidate.nickname);
            // The pick button is enabled only for a non-empty nickname, so rows showing the
            // placeholder text cannot be chosen. Its state and background are set on every bind
            // because rows are recycled.
            boolean unActived = !TextUtils.isEmpty(candidate.nickname);
            ((ItemViewHolder) holder).mChoose.setBackgroundResource(R.drawable.love_choose_lover_btn);
            ((ItemViewHolder) holder).mChoose.setEnabled(unActived);
            ((ItemViewHolder) holder).mChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click does nothing.
                    if (listener != null) {
                        listener.onCandidateChosen(position, candidate);
                    }
                }
            });
            ((ItemViewHolder) holder).mLoverLabel.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return candidates.size();
        }

        public void setListener(OnCandidateChosenListener listener) {
            this.listener = listener;
        }

        /**
         * The elements are copied into the adapter's own list, so later edits to the caller's list
         * appear only after another replace. notifyDataSetChanged then redraws every row.
         */
        void replaceCandidates(List<LoveRoomSeatListResponse.DataBean> candidates) {
            this.candidates.clear();
            this.candidates.addAll(candidates);
            notifyDataSetChanged();
        }
    }
}
