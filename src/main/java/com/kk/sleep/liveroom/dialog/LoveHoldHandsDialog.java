/*
 * Shows live room candidates in a two-column grid and lets the current account either invite one
 * candidate to hold hands or give up. A row's choose button goes through the adapter's listener to
 * inviteCandidate, which sends a request tagged with request code 206. The give up button sends
 * one tagged 207. The dialog is the callback for both, so onHttpSuccess tells them apart only by
 * request code, and a failure hides the loading dialog but leaves this dialog open. setRoomId and
 * setCandidates should be called before the user acts, since both requests read roomId.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.model.LoveRoomSeatListResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.GridSpacingItemDecoration;
import com.kk.sleep.view.MenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Because the dialog is its own HTTP callback, onOperationResult only dismisses it for request
 * codes 206 and 207.
 */
public class LoveHoldHandsDialog extends Dialog implements View.OnClickListener,
        HttpRequestHelper.ResultCallback {

    /**
     * Dialog所在的宿主Activity
     */
    private Activity activity;

    /**
     * Both requests read this value; it stays 0 until setRoomId is called.
     */
    private int roomId;

    @BindView(R.id.top_icon)
    ImageView mTopIcon;                         // 顶部图标
    @BindView(R.id.close)
    View mClose;                                // 关闭按钮
    @BindView(R.id.give_up)
    View mGiveUp;                               // 放弃按钮
    @BindView(R.id.cancel)
    View mCancel;                               // 取消按钮
    @BindView(R.id.candidate_view)
    RecyclerView mCandidateView;                // 候选列表
    // 候选适配器
    private CandidateAdapter adapter;

    private MenuDialog loadingDialog;           // 网络请求loading条

    private LiveRoomRequests roomRequest = (LiveRoomRequests) new RequestFactory(this).create(20);

    /**
     * Throws IllegalStateException when the context is not an Activity. The activity is kept for
     * the success toast.
     */
    public LoveHoldHandsDialog(Context context) {
        super(context, R.style.menudialogStyle);
        if (!(context instanceof Activity)) {
            throw new IllegalStateException("context must be instance of Activity");
        }
        this.activity = (Activity) context;
        // 窗口无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 初始化view
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // Cancel and close both just dismiss; only give up sends a request.
        switch (v.getId()) {
            case R.id.give_up:
                giveUpSeat();
                break;
            case R.id.cancel:
            case R.id.close:
                dismiss();
                break;
        }
    }

    public void onOperationResult(String resultData, RequestState mRequestState) {
        hideLoading();
        // Case 206 records the analytics event and then falls through into 207, so both show the
        // same toast and dismiss. Any other code only hides the loading dialog.
        switch (mRequestState.requestCode) {
            case 206:
                Analytics.record(getContext(), R.string.V310_loveroom_windowtogether);
                // 继续执行下一分支
            case 207:
                Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object resultData, RequestState mRequestState) {
        onOperationResult((String) resultData, mRequestState);
    }

    @Override
    public void onHttpFail(int errorCode, String description, RequestState mRequestState) {
        // The dialog is not dismissed on failure, so the user can choose again.
        hideLoading();
        ErrorHandler.handle(errorCode, description);
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * 设置候选列表数据
     * @param candidates 候选列表
     */
    public void setCandidates(List<LoveRoomSeatListResponse.DataBean> candidates) {
        // A null list is ignored and the current items stay shown. The adapter keeps the caller's
        // list object.
        if (candidates == null) return;

        // 更新适配器
        adapter.setItems(candidates);
    }

    /**
     * 邀请候选用户
     * @param invitedId 候选id
     */
    private void inviteCandidate(int invitedId) {
        // The current account id is sent as the inviter and the candidate's account_id as the
        // invitee.
        showLoading();
        roomRequest.holdHands(roomId, SleepApplication.getInstance().getAccountId(), invitedId,
                this, new RequestState(206));
    }

    /**
     * 放弃牵手
     */
    private void giveUpSeat() {
        // With an account id of zero nothing is sent and no loading dialog appears, so the press
        // has no effect.
        int loverId = SleepApplication.getInstance().getAccountId();
        if (loverId != 0) {
            showLoading();
            roomRequest.giveUpHoldHands(roomId, loverId,
                    this, new RequestState(207));
        }
    }

    /**
     * 显示loading条
     */
    private void showLoading() {
        // The loading dialog is built lazily and kept, so every request reuses one instance.
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(getContext(),
                    SleepApplication.getInstance().getString(R.string.loading));
        }
        loadingDialog.show();
    }

    /**
     * 隐藏loading条
     */
    private void hideLoading() {
        // The null check makes a hide before any show do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The adapter and its listener are set up here, inside the constructor, so setCandidates can
     * be called on any constructed dialog.
     */
    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_love_hold_hands, null);
        ButterKnife.bind(this, mView);
        setContentView(mView);

        adapter = new CandidateAdapter();
        adapter.setListener(new OnCandidateChosenListener() {
            @Override
            public void onCandidateChosen(int position, LoveRoomSeatListResponse.DataBean candidate) {
                inviteCandidate(candidate.account_id);
            }
        });
        // Two grid columns match the span count of 2 given to the spacing decoration, whose 16 dp
        // gap is converted to pixels for this screen.
        mCandidateView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mCandidateView.addItemDecoration(new GridSpacingItemDecoration(2,
                ScreenUtils.dpToPx(context, 16.0F), false));
        mCandidateView.setAdapter(adapter);

        mGiveUp.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    /**
     * Called with the row position and its data when that row's choose button is pressed.
     */
    interface OnCandidateChosenListener {
        void onCandidateChosen(int position, LoveRoomSeatListResponse.DataBean candidate);
    }

    /**
     * Rows are drawn straight from items. The adapter keeps no selection, and each button press
     * goes directly to the listener.
     */
    class CandidateAdapter extends RecyclerView.Adapter {

        class ItemViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.avatar)
            CircleImageView mAvatar;                    // 头像
            @BindView(R.id.name)
            TextView mName;                             // 昵称
            @BindView(R.id.lover_label)
            ImageView mLoverLabel;                      // 情侣修饰
            @BindView(R.id.choose)
            ImageView mChoose;                          // 选择按钮

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

        }

        /**
         * 数据源
         */
        private List<LoveRoomSeatListResponse.DataBean> items = new ArrayList<>(4);

        /**
         * 选择按钮点击listener
         */
        private OnCandidateChosenListener listener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choose_lover_dialog_candidate, parent, false);
            return new ItemViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // dataBean is captured, together with position, by this row's click handler below.
            final LoveRoomSeatListResponse.DataBean dataBean = items.get(position);
            Glide.with(getContext())
                    .load(dataBean.img_url)
                    .dontAnimate()
                    .placeholder(R.drawable.love_choose_lover_dialog_default_avatar)
                    .into(((ItemViewHolder) holder).mAvatar);

            // 昵称为空时显示暂无参与
            String name;
            // An empty or null nickname shows the placeholder text and also disables the choose
            // button below.
            if (TextUtils.isEmpty(dataBean.nickname)) {
                name = "暂无参与";
            } else {
                name = dataBean.nickname;
            }
            ((ItemViewHolder) holder).mName.setText(name);
            // 是否可以邀请
            boolean canInvite = dataBean.is_off != 1 && !TextUtils.isEmpty(dataBean.nickname);
            // 设置选择按钮资源
            ((ItemViewHolder) holder).mChoose.setImageResource(R.drawable.love_hold_hands_btn);

            // 设置按钮是否可点击
            ((ItemViewHolder) holder).mChoose.setEnabled(canInvite);
            ((ItemViewHolder) holder).mChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are only delivered when a listener has been set.
                    if (listener != null) {
                        listener.onCandidateChosen(position, dataBean);
                    }
                }
            });

            // 是否是情侣
            ((ItemViewHolder) holder).mLoverLabel.setVisibility(dataBean.is_touched == 1 ?
                    View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            // Returns zero until setItems supplies a list, because items starts empty.
            return items.size();
        }

        public void setListener(OnCandidateChosenListener listener) {
            this.listener = listener;
        }

        void setItems(List<LoveRoomSeatListResponse.DataBean> items) {
            // Replaces the whole list and redraws every row; no per-item change is reported.
            this.items = items;
            notifyDataSetChanged();
        }

    }

}
