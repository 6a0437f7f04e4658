/*
 * Builds the "mine" profile page: avatar, headwear, nickname, id, follower and following counts,
 * charm or wealth value, a level bar, a sign-in button and entries that open other screens.
 * initData reads the guest flag and the mode from SleepApplication and lays the page out for one
 * of three modes: sleep, user or guest. For a signed-in user it fills the views from cached user
 * data and then fires an info request. Every HTTP result comes back through onHttpSuccess or
 * onHttpFail and is routed by request code: 3 refreshes counts and level, 5 opens the sign dialog,
 * and 4 applies a sign-in. Event-bus messages, registered in initData and unregistered in
 * onDetach, update the online state, avatar, nickname and headwear, and rebuild the layout when
 * the guest status flips.
 */
package com.kk.sleep.mine.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.ui.GroupListActivity;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepSettingsApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.mine.blacklist.ui.BlackListActivity;
import com.kk.sleep.mine.callsetting.ui.CallSettingActivity;
import com.kk.sleep.mine.editor.ui.EditorActivity;
import com.kk.sleep.mine.fans.ui.FansActivity;
import com.kk.sleep.mine.invite.InvitesActivity;
import com.kk.sleep.mine.makemoney.ui.MakeMoneyActivity;
import com.kk.sleep.mine.notifcation.NotificationSettingsActivity;
import com.kk.sleep.mine.phonehistroy.ui.PhoneHistroyActivity;
import com.kk.sleep.mine.pruse.MyPruseActivity;
import com.kk.sleep.mine.ticket.MySleepTicketActivity;
import com.kk.sleep.model.SignData;
import com.kk.sleep.model.SignModel;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.reward.mine.MyRewardActivity;
import com.kk.sleep.setting.SettingActivity;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.PreferenceUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.ExpLineView;
import com.kk.sleep.view.SignDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;

/**
 * Passes itself as the ResultCallback for every request, so one pair of callbacks serves all three
 * request codes. It also acts as the sign dialog's listener, so the dialog's button leads back
 * into onSignButtonClick.
 */
public class MineFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback, SignDialog.OnSignButtonClickListener {

    private CircleImageView avatarImage;
    private TextView nameAndSexText;
    private TextView onlineStateText;
    private TextView notificationText;
    private TextView moneyText;
    private LinearLayout concernedLayout;
    private TextView priceText;
    private TextView blacklistText;
    private TextView settingText;
    private TextView verifiedText;
    private TextView historyText;
    private TextView sleepIdText;
    private LinearLayout userLayout;
    private ImageView gotoSpaceIcon;
    private LinearLayout fansLayout;
    private TextView fansCountText;
    private TextView concernedCountText;
    private TextView myGiftText;
    private TextView charmWealthTitle;
    private LinearLayout charmWealthLayout;
    private TextView charmWealthCount;
    private TextView propMarketText;
    private ExpLineView expLineView;
    private TextView levelPreText;
    private TextView levelNextText;
    private TextView expHeadTitle;
    private LinearLayout expLayout;
    private ImageView headdressImage;
    private RelativeLayout faceLayout;
    private TextView myRewardText;
    private TextView sleepTicketText;
    private TextView groupText;
    private TextView inviteText;
    private TextView signText;
    private TextView fruitionText;

    /**
     * Created in initData from factory code 1. It is used only for the user-info request, which is
     * tagged with request code 3.
     */
    private BalanceRequest userInfoVolley;
    /**
     * Created from factory code 12. It serves two requests: getSignInfo, tagged 5, which loads the
     * dialog, and signIn, tagged 4, which performs the sign-in.
     */
    private SleepSettingsApi signVolley;

    /**
     * Assigned only when the user is not a guest, so a guest keeps false and always falls into the
     * non-sleep branches.
     */
    private boolean isSleepMode = false;
    /**
     * Starts as true and is overwritten in initData and again on event type 7. Click handling and
     * the right title button both branch on it.
     */
    private boolean isGuest = true;

    /**
     * Replaced by a new dialog on every code-5 response. The code-4 success and failure paths
     * touch it only while it is showing.
     */
    private SignDialog signDialog;

    /**
     * Holds one of "mode_sleep", "mode_user" or "mode_guest". It is passed as the action to the
     * wallet and editor screens.
     */
    private String userMode;
    private ImageView levelIcon;


    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        // Expects the helper to deliver the response body as a String; the actual dispatch happens
        // in handleResponse.
        String response = (String) result;
        handleResponse(response, requestState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void findView(View view) {
        avatarImage = (CircleImageView) view.findViewById(R.id.mine_face_image);
        faceLayout = (RelativeLayout) view.findViewById(R.id.mine_face_rl);
        nameAndSexText = (TextView) view.findViewById(R.id.mine_name_and_sex);
        onlineStateText = (TextView) view.findViewById(R.id.mine_online_state_tv);
        notificationText = (TextView) view.findViewById(R.id.mine_notification_setting);
        moneyText = (TextView) view.findViewById(R.id.mine_money);
        concernedLayout = (LinearLayout) view.findViewById(R.id.mine_concerned);
        priceText = (TextView) view.findViewById(R.id.mine_price);
        blacklistText = (TextView) view.findViewById(R.id.mine_blacklist);
        settingText = (TextView) view.findViewById(R.id.mine_setting);
        verifiedText = (TextView) view.findViewById(R.id.mine_verified);
        historyText = (TextView) view.findViewById(R.id.mine_history);
        sleepIdText = (TextView) view.findViewById(R.id.mine_sleep_id_tv);
        userLayout = (LinearLayout) view.findViewById(R.id.mine_user_ll);
        gotoSpaceIcon = (ImageView) view.findViewById(R.id.mine_goto_space);
        fansLayout = (LinearLayout) view.findViewById(R.id.mine_fans);
        fansCountText = (TextView) view.findViewById(R.id.mine_fans_count);
        concernedCountText = (TextView) view.findViewById(R.id.mine_concerned_count);
        myGiftText = (TextView) view.findViewById(R.id.mine_my_gift);
        charmWealthTitle =  (TextView) view.findViewById(R.id.mine_charm_wealth_title);
        charmWealthLayout = (LinearLayout) view.findViewById(R.id.mine_charm_wealth_ll);
        charmWealthCount = (TextView) view.findViewById(R.id.mine_charm_wealth_count);
        propMarketText = (TextView) view.findViewById(R.id.mine_prop_market);
        levelPreText = (TextView) view.findViewById(R.id.exp_level_pre_tv);
        levelNextText = (TextView) view.findViewById(R.id.exp_level_next_tv);
        expLineView = (ExpLineView) view.findViewById(R.id.exp_line);
        expHeadTitle = (TextView) view.findViewById(R.id.exp_head_title);
        expLayout = (LinearLayout) view.findViewById(R.id.exp_layout);
        // exp_jump is only made visible and kept in no field, so nothing else here changes it.
        view.findViewById(R.id.exp_jump).setVisibility(View.VISIBLE);
        headdressImage = (ImageView) view.findViewById(R.id.headdress_imageview);
        myRewardText = (TextView) view.findViewById(R.id.mine_my_reward);
        sleepTicketText = (TextView) view.findViewById(R.id.mine_sleep_ticket);
        groupText = (TextView) view.findViewById(R.id.mine_group);
        inviteText = (TextView) view.findViewById(R.id.mine_invite);
        levelIcon = (ImageView) view.findViewById(R.id.exp_level_icon);
        fruitionText = (TextView) view.findViewById(R.id.mine_fruition);
        signText = (TextView) view.findViewById(R.id.mine_sign_tv);
    }

    @Override
    protected void initData() {
        // Uses the view fields below, so findView must already have run when this is called.
        setTitleContent("我的");
        // 注册订阅服务
        EventBusHelper.register(this);

        //请求账号信息
        userInfoVolley = (BalanceRequest) getVolleyFactory().create(1);
        //获取是否签到状态
        signVolley = (SleepSettingsApi) getVolleyFactory().create(12);


        //是否是游客模式
        isGuest = SleepApplication.getInstance().isGuest();
        //是否是睡眠模式
        if (!isGuest) {
            // The literal goes first in equals, so a null mode gives false and leads to the user
            // layout instead of a NullPointerException.
            isSleepMode = "mode_sleep".equals(SleepApplication.getInstance().getMode());
        }

        //加载用户信息显示
        if (!isGuest) {
            // refreshUserInfo reads the stored user and its account id, so it is skipped for
            // guests.
            refreshUserInfo();
        }

        showLeftBtn(true);
        setTabRightBtnDrawable(R.drawable.editor_icon_selector);

        gotoSpaceIcon.setVisibility(View.VISIBLE);

        //不同模式显示不同界面
        if (isSleepMode) {
            //通告呼叫
            inviteText.setVisibility(View.VISIBLE);

            priceText.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            // In sleep mode the user row is hidden and the id gets the sleep icon. The price entry
            // reads as the call price setting, which OnClickSingle opens as MakeMoneyActivity.
            ImageUtils.setCompoundDrawables(sleepIdText, R.drawable.sleep_vip_icon, null, null, null);
            userMode = "mode_sleep";
            fansCountText.setTextColor(ImageUtils.getColor(R.color.com_night_blue));
            charmWealthTitle.setText("魅力值");
            sleepTicketText.setVisibility(View.VISIBLE);
            ImageUtils.setCompoundDrawables(charmWealthTitle, R.drawable.mine_charm_icon, null, null, null);
            updateLevelView(isSleepMode);
            priceText.setText(R.string.call_price_setting);
        } else {
            inviteText.setVisibility(View.GONE);
            // The price entry starts hidden here; the user-mode block below shows it again only
            // when the app config has calls open.
            priceText.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            ImageUtils.setCompoundDrawables(sleepIdText, R.drawable.sleep_unvip_icon_2, null, null, null);
            if (!isGuest) {
                userMode = "mode_user";
                onlineStateText.setVisibility(View.VISIBLE);
                charmWealthTitle.setText("财富值");
                ImageUtils.setCompoundDrawables(charmWealthTitle, R.drawable.mine_caifu_icon, null, null, null);
                sleepTicketText.setVisibility(View.GONE);
                updateLevelView(isSleepMode);
                // 显示呼叫设置
                if (SleepApplication.getInstance().getAppConfig().isCallOpen()) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(R.string.call_setting);
                }
            } else {
                // Guest layout: the id, online state, charm/wealth block and level bar are hidden,
                // and no user request is made.
                userMode = "mode_guest";
                sleepIdText.setVisibility(View.INVISIBLE);
                onlineStateText.setVisibility(View.GONE);
                charmWealthLayout.setVisibility(View.GONE);
                expLayout.setVisibility(View.GONE);
                sleepTicketText.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fills the header from the cached user first, so something shows right away. It then fires
     * request 3, whose response goes through updateUserInfo and overwrites the counts, level and
     * sign state.
     */
    private void refreshUserInfo() {
        User user = getAppUserData();
        ImageUtils.loadAvatar(avatarImage, user.getLogo_thumb_image_addr(), user.getGender());
        nameAndSexText.setText(user.getNickname());

        setOnlineState(NetworkCallManager.getInstance().isConnected());
        // Appends the account id to the text of the hongni_id string resource.
        sleepIdText.setText(getResources().getText(R.string.hongni_id).toString() + user.getAccount_id());

        if (isSleepMode) {
            // The empty-string concatenation turns the int into text; passing a bare int to
            // setText would be taken as a string resource id.
            charmWealthCount.setText("" + user.getGlamour());
        } else {
            charmWealthCount.setText("" + user.getWealth());
        }

        // The account id comes from the "acount_id" preference key, not from SleepApplication. The
        // RequestState code 3 selects the parsing branch in handleResponse.
        userInfoVolley.getUserInfo(PreferenceUtils.getInt(mActivity, "acount_id"), this, new RequestState(3));
    }

    @Override
    protected void setListener() {
        // Each view registered here reaches OnClickSingle, which picks the action by view id. An
        // id with no case in the current guest or non-guest branch gets only the base handling.
        setOnClickListenerSingle(faceLayout);
        setOnClickListenerSingle(nameAndSexText);
        setOnClickListenerSingle(moneyText);
        setOnClickListenerSingle(concernedLayout);
        setOnClickListenerSingle(priceText);
        setOnClickListenerSingle(blacklistText);
        setOnClickListenerSingle(settingText);
        setOnClickListenerSingle(verifiedText);
        setOnClickListenerSingle(historyText);
        setOnClickListenerSingle(fansLayout);
        setOnClickListenerSingle(myGiftText);
        setOnClickListenerSingle(expLayout);
        setOnClickListenerSingle(propMarketText);//道具商店
        setOnClickListenerSingle(myRewardText);//我的悬赏
        setOnClickListenerSingle(inviteText);//通告单入口
        setOnClickListenerSingle(fruitionText);//我的成果（我的作品）
        setOnClickListenerSingle(signText);//签到
        setOnClickListenerSingle(sleepTicketText);//睡眠券列表
        setOnClickListenerSingle(groupText);//我的群聊
        setOnClickListenerSingle(notificationText);//新消息通知
    }

    @Override
    public void OnClickSingle(View v) {
        // The base handling runs first, then the branch is chosen by isGuest as it stands at click
        // time.
        super.OnClickSingle(v);
        //游客模式
        if (isGuest) {
            // In guest mode only the prop market, settings and group entries open a screen
            // directly. Every other handled entry calls ActivityNavigator.logout, with some
            // entries logging an analytics event first.
            switch (v.getId()) {
                case R.id.mine_prop_market:
                    Analytics.onEvent(mActivity,"V170_PropsmallEnter_click");
                    ActivityNavigator.openPropMarket(mActivity, false, false);
                    break;
                case R.id.mine_setting:
                    ActivityNavigator.openActivity(mActivity, SettingActivity.class, false);
                    break;
                case R.id.mine_notification_setting:
                case R.id.mine_blacklist:
                    ActivityNavigator.logout(mActivity, false);
                    break;
                case R.id.mine_face_rl:
                case R.id.mine_fans:
                case R.id.mine_concerned:
                case R.id.mine_money:
                case R.id.mine_fruition:
                case R.id.mine_sleep_ticket:
                case R.id.mine_history:
                case R.id.mine_my_gift:
                case R.id.mine_verified:
                    ActivityNavigator.logout(mActivity, false);
                    break;
                case R.id.mine_my_reward:
                    ActivityNavigator.logout(mActivity, false);
                    Analytics.onEvent(mActivity,"V180_MyPage_Myreward_enterloginpage_click");
                    break;
                case R.id.mine_sign_tv://签到
                    Analytics.onEvent(mActivity,"V220_mine_clicksignentry");

                    ActivityNavigator.logout(mActivity, false);
                    break;
                case R.id.mine_group:
                    Analytics.onEvent(getActivity(),R.string.V300_mine_clickfactionenter);
                    ActivityNavigator.openActivity(mActivity, GroupListActivity.class, false);
                    break;
            }
        } else {
            switch (v.getId()) {
                //等级
                case R.id.exp_layout:
                    //统计等级
                    if("mode_user".equals(SleepApplication.getInstance().getMode())) {
                        Analytics.onEvent(mActivity,"V150_myPage_richprogressH5_click");
                    } else {
                        Analytics.onEvent(mActivity,"V150_myPage_charmprogressH5_click");
                    }

                    ActivityNavigator
                            .openWebViewWithTitle(
                                    mActivity,
                                    ApiUrls.getLevelActiveUrl(SleepApplication.getInstance().getCurrentUser().getType(),
                                            SleepApplication.getInstance().getAccountId()),
                                    "等级说明", false);
                    break;
                //头像
                case R.id.mine_face_rl:
                    Analytics.onEvent(mActivity,"V100_myPage_homePage_click");
                    Bundle userBundle = new Bundle();
                    User user = getAppUserData();
                    userBundle.putInt("account_id", user.getAccount_id());
                    // Opens the user's own gallery using the account id and type of the stored
                    // user.
                    ActivityNavigator.openGalleryByAccountAndType(mActivity, user.getAccount_id(),
                            user.getType(), false);

                    break;
                case R.id.mine_sign_tv:
                    // The loading indicator is shown before request 5. Both the success case and
                    // the failure case for code 5 hide it again, and only a successful response
                    // opens the sign dialog.
                    showLoading("正在签到", false);
                    signVolley.getSignInfo(SleepApplication.getInstance().getAccountId(), this, new RequestState(5));

                    Analytics.onEvent(mActivity,"V220_mine_clicksignentry");
                    break;

                //粉丝
                case R.id.mine_fans:
                    Analytics.onEvent(mActivity,"V110_sleepmine_clickfllower");
                    ActivityNavigator.openActivity(mActivity, FansActivity.class, false);
                    break;
                //关注
                case R.id.mine_concerned:
                    Analytics.onEvent(mActivity,"V100_myPage_myfocus_click");
                    ActivityNavigator.openAttentions(mActivity, false);
                    break;
                //我的钱包
                case R.id.mine_money:
                    // The current userMode is passed as the action, so the wallet screen knows
                    // whether sleep or user mode opened it.
                    ActivityNavigator.openActivityWithAction(mActivity, MyPruseActivity.class,
                            userMode, false);
                    break;
                case R.id.mine_fruition:
                    // The analytics event fires only in sleep or user mode. The achievements list
                    // opens in every non-guest case.
                    if("mode_sleep".equals(SleepApplication.getInstance().getMode())) {//睡眠模式
                        Analytics.onEvent(mActivity,"V190_sleepmypage_clickmyaccomplishments");
                    } else if("mode_user".equals(SleepApplication.getInstance().getMode())) {//用户模式
                        Analytics.onEvent(mActivity,"V190_usermypage_clickmyaccomplishments");
                    }

                    ActivityNavigator.openFruitionList(mActivity,SleepApplication.getInstance().getAccountId(),false);
                    break;
                //道具商店
                case R.id.mine_prop_market:
                    ActivityNavigator.openPropMarket(mActivity, false, false);
                    Analytics.onEvent(mActivity,"V170_PropsmallEnter_click");
                    break;
                case R.id.mine_my_reward://我的悬赏
                    ActivityNavigator.openActivity(mActivity, MyRewardActivity.class, false);
                    Analytics.onEvent(mActivity,"V180_MyPage_Myreward_EnterMyreward_click");
                    break;
                case R.id.mine_sleep_ticket://睡眠券列表
                    Bundle bundle = new Bundle();
                    // The ticket screen always gets roomId 0 when opened from this page.
                    bundle.putInt("roomId", 0);
                    ActivityNavigator.openActivityWithBundle(mActivity, MySleepTicketActivity.class, bundle, false);
                    break;
                case R.id.mine_group://我的群聊
                    ActivityNavigator.openActivity(mActivity, GroupListActivity.class, false);
                    Analytics.onEvent(mActivity,R.string.V300_mine_clickfactionenter);
                    break;
                case R.id.mine_history:
                    // The analytics event depends on the isSleepMode field, while the other
                    // entries read the mode from SleepApplication.
                    if(isSleepMode) {
                        Analytics.onEvent(mActivity,"V110_sleepmine_clicksleeprecord");
                    } else {
                        Analytics.onEvent(mActivity,"V110_usermine_clicksleeprecord");
                    }

                    ActivityNavigator.openActivity(mActivity, PhoneHistroyActivity.class, false);
                    break;
                case R.id.mine_my_gift:
                    User user1 = getAppUserData();

                    // Hands the whole stored user to the gift screen.
                    ActivityNavigator.openGift(mActivity, user1, false);
                    break;
                case R.id.mine_verified://实名验证
                ActivityNavigator.openVerified(mActivity, false);
                    break;
                case R.id.mine_invite:
                    Analytics.onEvent(mActivity,"V181_mine_clickinvitesleepenter");
                    ActivityNavigator.openActivity(mActivity, InvitesActivity.class, false);
                    break;
                case R.id.mine_price://呼叫设置
                    // This matches the label set on the entry: in user mode it says call setting
                    // and opens CallSettingActivity; in any other mode it opens MakeMoneyActivity.
                    if ("mode_user".equals(SleepApplication.getInstance().getMode())) {
                        CallSettingActivity.launch(mActivity);
                    } else {
                        ActivityNavigator.openActivity(mActivity, MakeMoneyActivity.class, false);
                    }
                    break;
                case R.id.mine_blacklist:
                    Analytics.onEvent(mActivity,"V100_myPage_balckList_click");
                    ActivityNavigator.openActivity(mActivity, BlackListActivity.class, false);
                    break;
                case R.id.mine_notification_setting:
                    ActivityNavigator.openActivity(mActivity, NotificationSettingsActivity.class, false);
                    break;
                case R.id.mine_setting:
                    ActivityNavigator.openActivity(mActivity, SettingActivity.class, false);
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the register call in initData, so bus events stop reaching this fragment once it
        // is detached.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onTabRightClick(View v) {
        // A signed-in user opens the editor with the current userMode. A guest gets a simulated
        // tap on the avatar area, and the guest branch of OnClickSingle turns that into logout.
        if (!isGuest) {
            Analytics.onEvent(mActivity,"V100_myPage_editImformation_click");
            ActivityNavigator.openActivityWithAction(mActivity, EditorActivity.class, userMode, false);
        } else {
            faceLayout.performClick();
        }
    }

    public void setOnlineState(boolean online) {
        // This method is public and is also called from the event handler, so it checks that
        // findView has already assigned the view.
        if (onlineStateText != null) {
            if (online) {
                onlineStateText.setText("(在线)");
            } else {
                onlineStateText.setText("(离线)");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // Each case reads only the fields it needs from the message: 5 and 7 carry no payload, 66
        // and 68 carry a String, and 39 carries a headwear URI string.
        switch (eventMessage.type) {
            case 5:
                // The online label is recomputed from NetworkCallManager rather than from the
                // message.
                setOnlineState(NetworkCallManager.getInstance().isConnected());
                break;
            // 更新头像
            case 66:
                // The new avatar URL comes from the payload, while the gender still comes from the
                // stored user.
                String url = (String) eventMessage.payload;
                User user = getAppUserData();
                ImageUtils.loadAvatar(avatarImage, url , user.getGender());
                break;
            case 68:
                String nickname = (String) eventMessage.payload;
                nameAndSexText.setText(nickname);
                break;
            case 7:
                // The sign button is reset to the not-signed look on every type-7 event, even when
                // the guest status has not changed. For a signed-in user it is corrected later by
                // the sign status in the request-3 response.
                signText.setText("签到");
                signText.setBackgroundResource(R.drawable.mine_sign_bg_normal);
                signText.setTextColor(getResources().getColor(R.color.com_night_blue));

                boolean oldGuest = isGuest;
                isGuest = SleepApplication.getInstance().isGuest();
                // The layout is rebuilt only when the guest flag actually flipped. The counts are
                // zeroed so values from the previous account do not stay on screen until request 3
                // refills them.
                if (oldGuest != isGuest) {
                    fansCountText.setText("0");
                    concernedCountText.setText("0");
                    if (isGuest) {
                        userMode = "mode_guest";
                        sleepIdText.setVisibility(View.INVISIBLE);
                        onlineStateText.setVisibility(View.GONE);
                        //呼叫设置&&通告单入口
                        inviteText.setVisibility(View.GONE);
                        priceText.setVisibility(View.GONE);
                        userLayout.setVisibility(View.VISIBLE);
                        //清除头饰
                        headdressImage.setImageBitmap(null);
                        headdressImage.setVisibility(View.GONE);
                        nameAndSexText.setText("点击登录");
                        charmWealthLayout.setVisibility(View.GONE);
                        //清空头像
                        ImageUtils.loadAvatar(avatarImage, "", "");

                        expLayout.setVisibility(View.GONE);
                        sleepTicketText.setVisibility(View.VISIBLE);
                    } else {
                        // The mode must be recomputed before refreshUserInfo, because that method
                        // picks glamour or wealth based on isSleepMode.
                        isSleepMode = "mode_sleep".equals(SleepApplication.getInstance().getMode());
                        refreshUserInfo();
                        expLayout.setVisibility(View.VISIBLE);
                        sleepIdText.setVisibility(View.VISIBLE);
                        onlineStateText.setVisibility(View.VISIBLE);
                        if (isSleepMode) {
                            //通告呼叫
                            inviteText.setVisibility(View.VISIBLE);

                            priceText.setVisibility(View.VISIBLE);
                            priceText.setText(R.string.call_price_setting);
                            userLayout.setVisibility(View.GONE);
                            ImageUtils.setCompoundDrawables(sleepIdText, R.drawable.sleep_vip_icon, null, null, null);
                            userMode = "mode_sleep";
                            charmWealthLayout.setVisibility(View.VISIBLE);
                            sleepTicketText.setVisibility(View.VISIBLE);

                            charmWealthTitle.setText("魅力值");
                            ImageUtils.setCompoundDrawables(charmWealthTitle, R.drawable.mine_charm_icon, null, null, null);
                            updateLevelView(isSleepMode);
                        } else {
                            inviteText.setVisibility(View.GONE);
                            // 显示呼叫设置
                            if (SleepApplication.getInstance().getAppConfig().isCallOpen()) {
                                priceText.setVisibility(View.VISIBLE);
                                priceText.setText(R.string.call_setting);
                            } else {
                                // The explicit else keeps the price entry hidden when calls are
                                // closed, whatever state the previous layout left it in.
                                priceText.setVisibility(View.GONE);
                            }
                            userLayout.setVisibility(View.VISIBLE);
                            sleepTicketText.setVisibility(View.GONE);
                            ImageUtils.setCompoundDrawables(sleepIdText, R.drawable.sleep_unvip_icon_2, null, null, null);
                            userMode = "mode_user";
                            charmWealthLayout.setVisibility(View.VISIBLE);
                            charmWealthTitle.setText("财富值");
                            ImageUtils.setCompoundDrawables(charmWealthTitle, R.drawable.mine_caifu_icon, null, null, null);
                            updateLevelView(isSleepMode);
                        }
                    }
                }
                break;
            //管家页更换头饰
            case 39:
                String uri = (String) eventMessage.payload;
                // An empty URI removes the headwear, clearing both the bitmap and the view.
                // Otherwise the view is shown before the image arrives.
                if (StringUtils.isEmpty(uri)) {
                    headdressImage.setImageBitmap(null);
                    headdressImage.setVisibility(View.GONE);
                } else {
                    headdressImage.setVisibility(View.VISIBLE);
                    loadHeadwear(uri);
                }
                break;
        }
    }


    public void handleResponse(String response, RequestState requestState) {
        // The branch is chosen by the code given when the request was fired: 3 for user info, 4
        // for sign-in and 5 for loading the sign dialog.
        switch (requestState.requestCode) {
            case 3:
                try {
                    // Parsing is wrapped here, and on any exception the raw response and message
                    // go to MobclickAgent.reportError. The page then keeps the values shown
                    // before.
                    User.UserModel user = JsonUtils.parseJson(response, User.UserModel.class);
                    updateUserInfo(user.data);
                } catch (Exception e) {
                    String globalMsg = "the MineFragment  get the account Info: \n " + response + "\n" + e.getMessage();
                    MobclickAgent.reportError(mActivity, globalMsg);
                }
                break;
            case 4://签到
                SignData signData = HttpRequestHelper.parseJson(response, SignData.class);
                // Broadcasts event 54 with the server's free square message count in arg1, so
                // other listeners learn the sign-in result.
                EventMessage eventMessage = new EventMessage(54);
                eventMessage.arg1 = signData.getData().getFree_square_message_num();
                EventBusHelper.post(eventMessage);

                // The dialog gets the result only if it is still showing. The button on this page
                // is switched to the signed state either way.
                if (signDialog != null && signDialog.isShowing()) {
                    signDialog.applySignResult(signData);
                }
                signText.setBackgroundResource(R.drawable.mine_sign_bg_unenable);
                signText.setTextColor(getResources().getColor(R.color.com_night_white_two));
                signText.setText("已签到");
                break;
            case 5://签到与跳转
                // Loading is hidden before parsing, so the indicator goes away even if building
                // the dialog throws.
                hideLoading();
                SignModel signModel = HttpRequestHelper.parseJson(response, SignModel.class);
                // A fresh dialog is built for each sign-entry tap and replaces the earlier
                // reference. Its listener is this fragment, which sends request 4.
                signDialog = SignDialog.create(mActivity, signModel.getData());
                signDialog.setListener(this);
                signDialog.show();
                break;
        }
    }

    private void updateUserInfo(User userData) {
        // A null data object, for example a response without data, leaves the page unchanged.
        if (userData != null) {
            if (isSleepMode) {
                charmWealthCount.setText("" + userData.getGlamour());
            } else {
                charmWealthCount.setText("" + userData.getWealth());
            }
            // updateLevelView takes its numbers from SleepApplication.getCurrentUser rather than
            // from userData, and it is called after this save.
            SleepApplication.getInstance().saveUser(userData);
            concernedCountText.setText("" + userData.getAttention_count());
            fansCountText.setText("" + userData.getFans_count());
            //更新等级
            updateLevelView(isSleepMode);
            // The headwear is shown only when the attire info, the headwear and a non-empty icon
            // URL are all present. Otherwise the view is hidden.
            if (userData.getAttire_info() != null && userData.getAttire_info().getHeadwear() != null
                    && !StringUtils.isEmpty(userData.getAttire_info().getHeadwear().getIcon_url())) {
                headdressImage.setVisibility(View.VISIBLE);
                loadHeadwear(userData.getAttire_info().getHeadwear().getIcon_url());
            } else {
                headdressImage.setVisibility(View.GONE);
            }

            updateSignState(userData.getSign_status());

        }
    }

    private void updateSignState(int s) {
        //签到按钮状态的变化
        if (s == 1) { //已签到
            signText.setText("已签到");
            signText.setBackgroundResource(R.drawable.mine_sign_bg_unenable);
            signText.setTextColor(getResources().getColor(R.color.com_night_white_two));
        } else { //签到
            signText.setText("签到");
            signText.setBackgroundResource(R.drawable.mine_sign_bg_normal);
            signText.setTextColor(getResources().getColor(R.color.com_night_blue));
        }
    }


    /**
     * 头饰加载
     */
    private void loadHeadwear(String uri) {
        // Failure and cancel are ignored, so the view keeps whatever image it had. Only a
        // completed load changes the view.
        ImageLoader.getInstance().displayImage(uri, headdressImage,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View arg1, Bitmap bitmap) {
                        // Skips the update once the host activity is finishing.
                        if (!mActivity.isFinishing()) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headdressImage.getLayoutParams();
                            // Keeps the bitmap's aspect ratio at the view's width. For example, a
                            // width of 120 with a 200x100 bitmap gives 120*100/200 = 60.
                            // Multiplying before dividing avoids integer truncation to 0, and the
                            // layout must give the view a fixed pixel width.
                            layoutParams.height = layoutParams.width * bitmap.getHeight() / bitmap.getWidth();
                            headdressImage.setLayoutParams(layoutParams);
                            headdressImage.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        // There is no case for code 3, so a failed info refresh leaves the cached values on screen
        // without an error message.
        switch (requestState.requestCode) {
            case 4://签到
                if (signDialog != null && signDialog.isShowing()) {
                    // Re-enables the dialog's button so the user can try signing in again after a
                    // failure.
                    signDialog.resetSignButton();
                }
                ErrorHandler.handleError(errorCode, errorMsg);
                break;

            case 5://签到与跳转
                // Hides the loading indicator that the sign-entry tap showed, so the page does not
                // stay blocked.
                hideLoading();
                ErrorHandler.handleError(errorCode, errorMsg);
                break;
        }
    }

    private void updateLevelView(boolean isSleep) {
        // The two branches differ only in accent color, title text and whether the glamour or
        // wealth grade info is used.
        if (isSleep) {
            expLineView.setColors(Color.WHITE, Color.parseColor("#474747"), Color.parseColor("#8162e4"));
            expHeadTitle.setText("魅力等级");
            levelPreText.setTextColor(Color.parseColor("#8162e4"));
            User user = SleepApplication.getInstance().getCurrentUser();
            // The progress bar takes the exp needed for the current level and the exp earned so
            // far. It is set even when the grade info is null.
            expLineView.setProgress(user.getCurLevelNeedExp(), user.getCurLevelCurExp());
            if (user.getGlamour_grade_info() != null) {
                int curGrade = user.getGlamour_grade_info().curr_glamour_grade.getGrade();
                int nextGrade = user.getGlamour_grade_info().next_glamour_grade.getGrade();
                levelPreText.setText("Lv." + curGrade);
                // The next level is shown only when it is higher than the current one. For
                // example, current 10 and next 10 shows an empty right label, while current 3 and
                // next 4 shows "Lv.4".
                levelNextText.setText(curGrade < nextGrade ? "Lv." + nextGrade : "");
                // The current grade's getName() value is passed as the image URI for the level
                // icon.
                ImageLoader.getInstance().displayImage(
                        user.getGlamour_grade_info().curr_glamour_grade.getName(),
                        levelIcon,
                        DisplayImageOptionsHolder.getLevelIconOptions());
            }
        } else {
            expLineView.setColors(Color.WHITE, Color.parseColor("#474747"), Color.parseColor("#ea9a3c"));
            expHeadTitle.setText("财富等级");
            levelPreText.setTextColor(Color.parseColor("#ea9a3c"));
            User user = SleepApplication.getInstance().getCurrentUser();
            expLineView.setProgress(user.getCurLevelNeedExp(), user.getCurLevelCurExp());
            if (user.getWealth_grade_info() != null) {
                int curGrade = user.getWealth_grade_info().curr_wealth_grade.getGrade();
                int nextGrade = user.getWealth_grade_info().next_wealth_grade.getGrade();
                levelPreText.setText("Lv." + curGrade);
                levelNextText.setText(curGrade < nextGrade ? "Lv." + nextGrade : "");
                ImageLoader.getInstance().displayImage(
                        user.getWealth_grade_info().curr_wealth_grade.getName(),
                        levelIcon,
                        DisplayImageOptionsHolder.getLevelIconOptions());
            }
        }
    }

    @Override
    public void onSignButtonClick() {
        // Fires request 4. Its result reaches handleResponse case 4, or onHttpFail case 4, which
        // resets the dialog button.
        signVolley.signIn(SleepApplication.getInstance().getAccountId(), this, new RequestState(4));
    }
}
