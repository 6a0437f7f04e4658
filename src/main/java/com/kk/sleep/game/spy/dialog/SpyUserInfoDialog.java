/*
 * Shows one player's card in a spy room and acts on that player. newInstance packs the account id,
 * role mark, in-game flag and prop list into arguments. convert reads them, decides which sections
 * show, fills the prop picker and starts loadUserInfo, whose reply fills the game record and
 * reveals kick and gift if the server allows them. Clicks go through onClick to kick, sendProp,
 * setRole and the report, friend and gift screens. These handlers share role, checkedPropId and
 * userInfo as state, and gameApi must exist before any request, so convert has to run before any
 * of them.
 */
package com.kk.sleep.game.spy.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.friend.dialog.AddFriendDialog;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.game.spy.model.SpyKickRequest;
import com.kk.sleep.game.spy.model.SpySendPropRequest;
import com.kk.sleep.game.spy.model.SpySendPropResponse;
import com.kk.sleep.game.spy.model.SpyUserInfoResponse;
import com.kk.sleep.game.spy.widget.SpyPropView;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.SpyGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.NumberFormatter;
import com.kk.sleep.view.compoundlayout.RadioLayoutGroup;
import com.kk.sleep.view.gift.SendGiftDialogFragment;
import com.kk.sleep.view.roundimageview.RoundedImageView;

import java.util.ArrayList;

/**
 * Player card in the spy room: game record, kick, add friend, gift, props, and (during a game) a
 * local role mark for another player.
 */
public class SpyUserInfoDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.spy_userinfo_close_iv)
    ImageView spyUserinfoCloseIv;
    @BindView(R.id.spy_userinfo_report_tv)
    TextView spyUserinfoReportTv;
    @BindView(R.id.spy_userinfo_name_tv)
    TextView spyUserinfoNameTv;
    @BindView(R.id.spy_userinfo_game_num_tv)
    TextView spyUserinfoGameNumTv;
    @BindView(R.id.spy_userinfo_game_win_tv)
    TextView spyUserinfoGameWinTv;
    @BindView(R.id.spy_userinfo_game_zan_tv)
    TextView spyUserinfoGameZanTv;
    @BindView(R.id.spy_userinfo_content_ll)
    LinearLayout spyUserinfoContentLl;
    @BindView(R.id.spy_userinfo_kick_tv)
    TextView spyUserinfoKickTv;
    @BindView(R.id.spy_userinfo_add_tv)
    TextView spyUserinfoAddTv;
    @BindView(R.id.spy_userinfo_gift_tv)
    TextView spyUserinfoGiftTv;
    @BindView(R.id.spy_useinfo_header_iv)
    RoundedImageView spyUseinfoHeaderIv;
    @BindView(R.id.spy_userinfo_action_ll)
    LinearLayout spyUserinfoActionLl;
    @BindView(R.id.spy_userinfo_role_label_view)
    View mUserRoleLabelView;
    @BindView(R.id.role_villager)
    CheckedTextView mRoleVillager;
    @BindView(R.id.role_spy)
    CheckedTextView mRoleSpy;
    @BindView(R.id.prop_list_view)
    RadioLayoutGroup mPropListView;
    @BindView(R.id.balance)
    TextView mBalance;
    @BindView(R.id.send_prop)
    ImageView mSendProp;
    @BindView(R.id.prop_view)
    View mPropView;
    @BindView(R.id.user_info_view)
    View mUserInfoView;

    /**
     * Created in convert and cancelled in onDestroy, so its pending replies stop once the dialog
     * is destroyed.
     */
    private SpyGameAPI gameApi;
    /**
     * Null until loadUserInfo succeeds; buildUser falls back to the account id alone while it is
     * null.
     */
    private SpyUserInfoResponse userInfo;
    private OnRoleSetListener roleSetListener;
    private int accountId;
    /**
     * Local mark for this player: 1 is villager, 2 is spy, and 0 is none after a mark is toggled
     * off.
     */
    private int role;
    /**
     * Prop id chosen in the picker; -1 means nothing is chosen, and sendProp refuses to send in
     * that case.
     */
    private int checkedPropId = -1;

    /**
     * @param role 1 villager, 2 spy, other values unmarked
     */
    public static SpyUserInfoDialog newInstance(int accountId, boolean seatIsOwner, int role, boolean inGame,
                                                ArrayList<SpyJoinResponse.PropsBean> props) {
        SpyUserInfoDialog dialog = new SpyUserInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("account_id", accountId);
        bundle.putBoolean("seat_is_owner", seatIsOwner);
        bundle.putInt("role", role);
        bundle.putBoolean("in_game", inGame);
        bundle.putSerializable("props", props);
        dialog.setArguments(bundle);
        dialog.setMargin(30);
        return dialog;
    }

    public void setOnRoleSetListener(OnRoleSetListener listener) {
        this.roleSetListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.spy_user_info_dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {
        Bundle args = getArguments();
        accountId = args.getInt("account_id");
        role = args.getInt("role");
        boolean inGame = args.getBoolean("in_game");
        // True when the card shows the signed-in account, which hides the report, action and prop
        // sections below.
        boolean self = accountId == SleepApplication.getInstance().getAccountId();

        spyUserinfoCloseIv.setOnClickListener(this);
        spyUserinfoReportTv.setOnClickListener(this);
        spyUserinfoKickTv.setOnClickListener(this);
        spyUserinfoAddTv.setOnClickListener(this);
        spyUserinfoGiftTv.setOnClickListener(this);
        mRoleVillager.setOnClickListener(this);
        mRoleSpy.setOnClickListener(this);
        mSendProp.setOnClickListener(this);

        // Own card: record only.
        spyUserinfoReportTv.setVisibility(self ? View.GONE : View.VISIBLE);
        spyUserinfoActionLl.setVisibility(self ? View.GONE : View.VISIBLE);
        mPropView.setVisibility(self ? View.GONE : View.VISIBLE);
        // Kick and gift start hidden and appear only after loadUserInfo learns the server's
        // canKick and canSenGift answers, so a failed load leaves them hidden.
        spyUserinfoKickTv.setVisibility(View.GONE);
        spyUserinfoGiftTv.setVisibility(View.GONE);
        // Role marks appear only for another player while a game is running.
        mUserRoleLabelView.setVisibility(inGame && !self ? View.VISIBLE : View.GONE);
        // Checks the box that matches the role passed in, so a mark the caller supplies shows at
        // once.
        showRole();

        // Each prop becomes one SpyPropView in the radio group; a null list leaves the picker
        // empty.
        ArrayList<SpyJoinResponse.PropsBean> props = (ArrayList<SpyJoinResponse.PropsBean>) args.getSerializable("props");
        if (props != null) {
            for (SpyJoinResponse.PropsBean prop : props) {
                SpyPropView propView = new SpyPropView(getActivity());
                propView.bindProp(prop);
                mPropListView.addView(propView);
            }
        }
        mPropListView.setOnCheckedChangeListener(new RadioLayoutGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioLayoutGroup group, int checkedId) {
                // Reset first, so a checkedId that matches no child leaves no prop chosen.
                checkedPropId = -1;
                // Walks every child, marks as checked the one whose view id equals checkedId,
                // unchecks the rest and keeps the match's prop id. For example, with views 5 and 6
                // and checkedId 6, the second view is checked and its getPropId is stored.
                for (int i = 0; i < group.getChildCount(); i++) {
                    SpyPropView propView = (SpyPropView) group.getChildAt(i);
                    propView.setCheckState(propView.getId() == checkedId);
                    if (propView.getId() == checkedId) {
                        checkedPropId = propView.getPropId();
                    }
                }
            }
        });
        // With no signed-in user, showBalance gets null and shows 0.
        showBalance(SleepApplication.getInstance().getCurrentUser() == null ? null
                : SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());

        // Must be assigned before loadUserInfo, which enqueues a request on it right away.
        gameApi = RetrofitServiceProvider.getService(SpyGameAPI.class);
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RetrofitServiceProvider.cancelRequests(gameApi);
    }

    private void loadUserInfo() {
        gameApi.getUserInfo(accountId).enqueue(new ResponseCallback<ObjectResult<SpyUserInfoResponse>>() {
            @Override
            protected void onSuccess(ObjectResult<SpyUserInfoResponse> result) {
                // The reply can arrive after dismissal, so a detached fragment's views are left
                // alone, and an empty body keeps the placeholders.
                if (!isAdded() || result.data == null) {
                    return;
                }
                userInfo = result.data;
                spyUserinfoNameTv.setText(userInfo.getNickname());
                ImageUtils.loadImage(spyUseinfoHeaderIv, userInfo.getImage_url());
                spyUserinfoGameNumTv.setText(String.valueOf(userInfo.getTotal_cnt()));
                // win_rate is treated as a fraction and scaled to a percent before formatting:
                // 0.625 becomes 62.5, then NumberFormatter's text gets a percent sign.
                spyUserinfoGameWinTv.setText(NumberFormatter.formatFloat((float) (userInfo.getWin_rate() * 100.0)) + "%");
                spyUserinfoGameZanTv.setText(String.valueOf(userInfo.getPraise_cnt()));
                spyUserinfoKickTv.setVisibility(userInfo.canKick() ? View.VISIBLE : View.GONE);
                spyUserinfoGiftTv.setVisibility(userInfo.canSenGift() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected boolean interceptError(BaseError error) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spy_userinfo_close_iv:
                dismiss();
                break;
            case R.id.spy_userinfo_report_tv:
                ActivityNavigator.openReportUser(getActivity(), buildUser(), false);
                break;
            case R.id.spy_userinfo_kick_tv:
                kick();
                break;
            case R.id.spy_userinfo_add_tv:
                new AddFriendDialog(getActivity(), accountId).show();
                break;
            case R.id.spy_userinfo_gift_tv:
                // The gift screen opens with a User built from the loaded data, and this card is
                // dismissed right after.
                SendGiftDialogFragment.newInstance(buildUser(), 10, -1)
                        .show(getFragmentManager(), "spySendGift");
                dismiss();
                break;
            case R.id.role_villager:
                // Tapping the role already marked clears it to 0, and tapping the other sets it.
                // From 1, the villager box gives 0 and the spy box gives 2.
                setRole(role == 1 ? 0 : 1);
                break;
            case R.id.role_spy:
                setRole(role == 2 ? 0 : 2);
                break;
            case R.id.send_prop:
                sendProp();
                break;
        }
    }

    /**
     * Updates the local mark and the boxes first, then tells the listener, passing this card's
     * account id. Without a listener, the mark lives only in this dialog.
     */
    private void setRole(int newRole) {
        role = newRole;
        showRole();
        if (roleSetListener != null) {
            roleSetListener.onRoleSet(accountId, newRole);
        }
    }

    private void showRole() {
        mRoleVillager.setChecked(role == 1);
        mRoleSpy.setChecked(role == 2);
    }

    private void showBalance(String redBean) {
        mBalance.setText(redBean == null ? "0" : redBean);
    }

    /**
     * Asks the server to remove this player. On success a toast shows and the card closes, but
     * only while the dialog is still attached.
     */
    private void kick() {
        gameApi.kick(new SpyKickRequest(accountId)).enqueue(new ResponseCallback<ObjectResult>() {
            @Override
            protected void onSuccess(ObjectResult result) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), "已踢出", Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            protected boolean interceptError(BaseError error) {
                return false;
            }
        });
    }

    private void sendProp() {
        // No prop is picked yet, so the user is prompted and nothing is sent.
        if (checkedPropId < 0) {
            Toast.makeText(getActivity(), "请选择道具", Toast.LENGTH_SHORT).show();
            return;
        }
        gameApi.sendProp(new SpySendPropRequest(accountId, checkedPropId, 1))
                .enqueue(new ResponseCallback<ObjectResult<SpySendPropResponse>>() {
                    @Override
                    protected void onSuccess(ObjectResult<SpySendPropResponse> result) {
                        if (result.data != null) {
                            // The new red bean balance is stored app-wide before the attached
                            // check, so it is updated even if the dialog is already gone.
                            SleepApplication.getInstance().updateRedBeanBalance(result.data.red_bean);
                        }
                        if (isAdded()) {
                            dismiss();
                        }
                    }

                    @Override
                    protected boolean interceptError(BaseError error) {
                        return false;
                    }
                });
    }

    /**
     * Builds the User that the report and gift screens need. Before userInfo loads, it carries
     * only the account id, with no nickname or avatar.
     */
    private User buildUser() {
        User user = new User();
        user.setAccount_id(accountId);
        if (userInfo != null) {
            user.setNickname(userInfo.getNickname());
            user.setLogo_image_addr(userInfo.getImage_url());
        }
        return user;
    }

    /**
     * Receives a player's new local role mark from setRole: 1, 2 or 0.
     */
    public interface OnRoleSetListener {
        void onRoleSet(int accountId, int role);
    }
}
