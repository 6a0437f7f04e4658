/*
 * Drives a screen for composing and publishing a reward post, with text that can hold @-mentions,
 * an optional photo and voice clip, a cash amount or a gift, a gender filter and a mystic flag,
 * checked against the user's balance before sending. Fields carry the shared state: rewardType
 * chooses between moneyAmount (0) and selectedGift (1), and minPrice and minAudioPrice come from
 * the stored reward config or built-in fallbacks. The publish button runs the audio-price check,
 * then publish() validates and either uploads the photo first (request 1638) or calls doPublish
 * directly, which sends request 2184. handleResult and onHttpFail route responses by request code;
 * a successful publish posts the new reward as an event, updates the stored balance and finishes
 * the activity, and one failure code reloads the config (request 2457). Picker, recorder and
 * mention results return through onActivityResult, and gift choices arrive as bus events.
 */
package com.kk.sleep.reward.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kk.component.audiorecord.InsideAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.CloudUriData;
import com.kk.sleep.model.GiftCategory;
import com.kk.sleep.model.Reward;
import com.kk.sleep.model.RewardConfig;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.utils.TextLimiter;
import com.kk.sleep.view.EmojiMentionEditText;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.gift.SendGiftDialogFragment;

import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ResultCallback for every request it starts, so upload, publish and config responses
 * all land in onHttpSuccess or onHttpFail here and are told apart by RequestState.requestCode.
 */
public class PubRewardFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {

    private static final String TAG = PubRewardFragment.class.getSimpleName();

    /**
     * The body is cast to String, so every request started with this fragment as callback must
     * deliver a String result, or the cast throws ClassCastException.
     */
    @Override
    public void onHttpSuccess(Object result, RequestState requestState) {
        handleResult((String) result, requestState);
    }

    /**
     * Indexed by the gender RadioGroup's child position: initData tags child i with
     * genderValues[i], and the change listener parses that tag back into genderType. The group may
     * therefore hold at most three children. The first child is checked by default, and its value
     * 0 matches genderType's initial value.
     */
    public static final int[] genderValues = {0, 2, 1};
    /**
     * setMoneyValue sets it to 0 (cash) and selectGift sets it to 1 (gift); publish, doPublish,
     * the audio checks, the mystic listener and saveRewardTask all branch on it. It effectively
     * starts as gift mode because initData selects the default gift.
     */
    private int rewardType = 1;                        //礼物还是现金悬赏标识

    private EmojiMentionEditText contentEdit;
    /**
     * Lowest cash amount publish accepts, read by applyRewardConfig from the config or 5 when none
     * is stored. setMoneyValue still keeps a lower amount but paints it red, and publish rejects
     * it.
     */
    private double minPrice;
    /**
     * Prompt formatted from minPrice in applyRewardConfig; used as the money dialog's hint and as
     * the toast when a cash amount is too low.
     */
    private String minValueText;
    private TextView contentCountView;
    private TextView mentionView;
    private ImageView picView;
    private LinearLayout giftLayout;
    private CheckBox giftCheckBox;
    private ImageView giftIcon;
    private TextView giftValueView;
    private LinearLayout moneyLayout;
    private TextView moneyValueView;
    private CheckBox moneyCheckBox;
    private TextView currentValueView;
    private TextView currentJoinView;
    private LinearLayout joinStateLayout;
    private RadioGroup genderGroup;
    private RadioGroup mysticGroup;
    private RadioButton mysticYesButton;
    private RadioButton mysticNoButton;
    private ImageView mysticQuestionIcon;
    private TextView balanceView;
    private Button rechargeButton;
    private ScrollView contentScroll;
    private TextView ruleView;

    private Button publishButton;
    private TextView cancelView;

    /**
     * Path of the first photo the picker returned; null or empty means no photo, and publish then
     * skips the upload step.
     */
    private String picPath;
    /**
     * Trimmed editor text captured in publish and read later by doPublish, which may run only
     * after the photo upload has returned.
     */
    private String contentText;

    /**
     * Created in initData; configHttp reloads the reward config and rewardHttp sends the publish
     * request, both reporting back to this fragment.
     */
    private BalanceRequest configHttp;
    private SleepQueryApi rewardHttp;

    private MenuDialog cancelDialog;

    private GiftCategory.Gift defaultGift;

    /**
     * Starts at minPrice through applyRewardConfig, so the money dialog opens showing the minimum
     * until the user confirms another amount.
     */
    private double moneyAmount;            //金额
    /**
     * Set to defaultGift in initData and replaced by each gift chosen through the gift-dialog
     * event. It stays set while cash mode is active, which is why the gift-layout click and the
     * gift branches read it without null checks.
     */
    private GiftCategory.Gift selectedGift;

    private int blueColor;
    private int redColor;

    private String ruleText;

    private String personFormat;
    private String personDialogFormat;
    private String moneyFormat;
    private String balanceFormat;

    private MenuDialog insufficientDialog;
    private MenuDialog minPriceDialog;

    private SleepContactApi uploadHttp;
    private ImageView soundIcon;
    private TextView soundText;
    private TextView picWarningView;

    // 语音相关
    private LinearLayout soundLayout;
    /**
     * A non-empty value means a clip is attached: the sound layout then toggles playback instead
     * of opening the recorder, and publishing runs the audio minimum-price check. resetSound
     * clears it.
     */
    private String soundPath;             // 语音地址
    /**
     * Recording length from the recorder's extras, shown as the clip label (a size of 12 displays
     * as 12'') and sent with the publish request.
     */
    private int soundSize;

    private TextView audioMoneyView;       // 录音金额提示文字
    private String audioMoneyText;         // 录音金额提示文字
    /**
     * Read from the config in applyRewardConfig, or 20 when none is stored. Recording and
     * publishing a clip need the cash amount or gift cost to reach it; with 20, a gift costing 5
     * leaves the sound icon disabled.
     */
    private double minAudioPrice;          // 录音最低价格
    private String audioMinToast;          // 低于最低金额提示文字
    private String audioMinDialogText;     // 低于最低价格dialog文字

    /**
     * Maps each nickname chosen in the mention picker to its account id; a repeated pick of the
     * same nickname overwrites the id. Only nicknames still in the editor's mention list are sent,
     * via buildMentionIds.
     */
    private HashMap<String, Integer> mentionAccountIds = new HashMap<>();

    private String localSoundPath;        // 本地语音地址

    private String localMp3Path;          // 本地语音mp3地址
    private MenuDialog feelingDialog;
    /**
     * Taken from the recorder's confirmed_sound_md5 extra and sent with soundSize in the publish
     * request; resetSound clears it.
     */
    private String soundMd5;

    public static Fragment newInstance() {
        Fragment fragment = new PubRewardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_pub_reward, container, false);
        return v;
    }

    /**
     * Binds every widget field from the inflated layout; initData and setListener dereference
     * these fields, so this binding has to happen before them.
     */
    @Override
    protected void findView(View view) {
        super.findView(view);

        contentEdit = (EmojiMentionEditText) view.findViewById(R.id.reawrd_pub_content_et);
        contentCountView = (TextView) view.findViewById(R.id.reawrd_pub_content_count_tv);
        mentionView = (TextView) view.findViewById(R.id.reward_pub_mention_tv);
        picView = (ImageView) view.findViewById(R.id.reawrd_pub_pic_iv);
        giftLayout = (LinearLayout) view.findViewById(R.id.reward_pub_gift_ll);
        giftCheckBox = (CheckBox) view.findViewById(R.id.reward_pub_gift_cb);
        giftIcon = (ImageView) view.findViewById(R.id.reward_pub_gift_iv);
        giftValueView = (TextView) view.findViewById(R.id.reward_pub_gift_tv);
        moneyLayout = (LinearLayout) view.findViewById(R.id.reward_pub_money_ll);
        moneyValueView = (TextView) view.findViewById(R.id.reward_pub_money_value_tv);
        moneyCheckBox = (CheckBox) view.findViewById(R.id.reward_pub_money_cb);
        currentValueView = (TextView) view.findViewById(R.id.reward_pub_current_value_tv);
        currentJoinView = (TextView) view.findViewById(R.id.reward_pub_current_join_tv);
        joinStateLayout = (LinearLayout) view.findViewById(R.id.reward_pub_current_joinstate_ll);
        genderGroup = (RadioGroup) view.findViewById(R.id.reward_pub_gender_rg);
        mysticGroup = (RadioGroup) view.findViewById(R.id.reward_pub_mystic_rg);
        mysticYesButton = (RadioButton) view.findViewById(R.id.reward_pub_mystic_yes_rb);
        mysticNoButton = (RadioButton) view.findViewById(R.id.reward_pub_mystic_no_rb);
        mysticQuestionIcon = (ImageView) view.findViewById(R.id.reward_pub_mystic_question_iv);
        balanceView = (TextView) view.findViewById(R.id.reward_pub_balance_tv);
        rechargeButton = (Button) view.findViewById(R.id.reward_pub_recharge_btn);
        contentScroll = (ScrollView) view.findViewById(R.id.reawrd_pub_content_sl);
        ruleView = (TextView) view.findViewById(R.id.reward_pub_rule_tv);
        publishButton = (Button) view.findViewById(R.id.reward_publish_btn);
        cancelView = (TextView) view.findViewById(R.id.common_left_tv);
        soundIcon = (ImageView) view.findViewById(R.id.reawrd_pub_sound_iv);
        soundLayout = (LinearLayout) view.findViewById(R.id.reawrd_pub_sound_ll);
        soundText = (TextView) view.findViewById(R.id.reawrd_pub_sound_tv);
        picWarningView = (TextView) view.findViewById(R.id.reawrd_pub_pic_warning_tv);
        audioMoneyView = (TextView) view.findViewById(R.id.reward_can_pub_audio_money_tv);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registration lets onEventMainThread receive the gift chosen in the send-gift dialog.
        EventBusHelper.register(this);
        setTitleContent(R.string.reawrd_pub_str);

        uploadHttp = (SleepContactApi) getVolleyFactory().create(4);
        rewardHttp = (SleepQueryApi) getVolleyFactory().create(3);
        configHttp = (BalanceRequest) getVolleyFactory().create(1);
        // Must run before the prompts below, because it sets minAudioPrice and minPrice, the rule
        // text and minValueText that they and the money dialog use.
        applyRewardConfig();

        personDialogFormat = getResources().getString(R.string.reawrd_pub_dialog_person_str);
        personFormat = getResources().getString(R.string.reawrd_pub_person_str);
        balanceFormat = getResources().getString(R.string.reawrd_pub_left_money_str);
        moneyFormat = getResources().getString(R.string.reawrd_pub_money_str);

        // 最低录音价格相关提示
        audioMoneyText = String.format(getResources().getString(R.string.can_pub_audio_str), StringUtils.formatDecimal(minAudioPrice, true));
        audioMinToast = String.format(getResources().getString(R.string.can_pub_audio_toast_str), StringUtils.formatDecimal(minAudioPrice, true));
        audioMinDialogText = String.format(getResources().getString(R.string.can_pub_audio_dialog_str), StringUtils.formatDecimal(minAudioPrice, true));

        redColor = getResources().getColor(R.color.com_night_text_red);
        blueColor = getResources().getColor(R.color.com_blue);

        // Selecting the default gift puts the screen into gift mode (rewardType 1) and fills the
        // value text, participant hint and sound-icon state before any user input.
        defaultGift = createDefaultGift();
        selectGift(defaultGift);

        // 设定性别的tag
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            View view = genderGroup.getChildAt(i);
            if (i == 0) {
                genderGroup.check(view.getId());
            }
            view.setTag(genderValues[i]);
        }
        // 设置神秘悬赏默认状态
        mysticNoButton.setChecked(true);

        // 最小宽度为屏幕宽度的四分之一
        joinStateLayout.setMinimumWidth(ScreenUtils.getScreenWidth(mActivity) / 4);

        // 应用录音最低金额配置
        audioMoneyView.setText(audioMoneyText);
    }

    /**
     * 应用服务器现有的配置
     */
    private void applyRewardConfig() {
        // Falls back to built-in values (minimum 5, audio minimum 20, rule text from resources)
        // when no reward config is stored. It also runs after a config reload from handleResult.
        RewardConfig rewardConfig = SleepApplication.getInstance().getAppConfig().getRewardConfig();
        minPrice = rewardConfig != null ? rewardConfig.getMin_price() : 5;
        // Resets the cash amount to the minimum on every call, so after a config reload the
        // following setMoneyValue(moneyAmount) shows the new minimum rather than the amount
        // entered earlier.
        moneyAmount = minPrice;

        minAudioPrice = rewardConfig != null ? rewardConfig.getMin_audio_pirce() : 20;
        LogUtils.e("rewardlog", "最新录音金额 " + minAudioPrice + "，配置 mMinRecordValue=" + minAudioPrice + ",rewardConfigNow=" + rewardConfig);
        // 更新规则和金额提示文字
        ruleText = rewardConfig != null ? rewardConfig.getLaw() : getResources().getString(R.string.reawrd_pub_rule);
        ruleView.setText(ruleText);
        minValueText = String.format(getResources().getString(R.string.reawrd_pub_min_value_str), minPrice);
    }

    /**
     * 创建默认的暖心抱枕礼物
     *
     * @return
     */
    private GiftCategory.Gift createDefaultGift() {
        // Built locally with a drawable resource id, so selectGift shows the bundled icon instead
        // of loading an icon address; its cost of 5 sets the initial participant hint and whether
        // recording is enabled.
        GiftCategory.Gift gift = new GiftCategory.Gift();
        gift.setName("暖心抱枕");
        gift.setCost(5);
        gift.setIs_hot(1);
        gift.setType(0);
        gift.setUnit("个");
        gift.setResId(R.drawable.baozhen_icon);
        gift.setId(6); // 暖心抱枕的id是6
        return gift;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with register in initData.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Caps the editor at 140 with a live counter; publish repeats the 140 limit using
        // StringUtils.getSymbolCount before sending.
        TextLimiter.setTextLimit(contentEdit, contentCountView, 140, false);
        setOnClickListenerSingle(mentionView);
        setOnClickListenerSingle(picView);
        setOnClickListenerSingle(rechargeButton);
        setOnClickListener(giftLayout);
        setOnClickListener(moneyLayout);
        setOnClickListener(publishButton);
        setOnClickListenerSingle(picWarningView);
        setOnClickListenerSingle(soundLayout);
        setOnClickListenerSingle(mysticQuestionIcon);
        // The tag was stored from genderValues in initData as an Integer and is read back through
        // its string form.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton curRadioButton = (RadioButton) group.findViewById(checkedId);
                genderType = Integer.parseInt(curRadioButton.getTag().toString());
            }
        });
        // Keeps mystic mode and cash mode exclusive: choosing yes while rewardType is 0 reverts to
        // no with a toast, and the money layout click refuses while yes is checked.
        mysticGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.reward_pub_mystic_yes_rb:
                        if (rewardType == 0) {
                            showToast("悬赏金额不得选择神秘悬赏哦~");
                            mysticNoButton.setChecked(true);
                        } else {
                            mysticFlag = 1;
                        }
                        break;
                    case R.id.reward_pub_mystic_no_rb:
                        mysticFlag = 0;
                        break;
                }
            }
        });
        // The picker's answer comes back in onActivityResult under request code 2184.
        contentEdit.setOnMentionInputListener(new EmojiMentionEditText.MentionInputListener() {
            @Override
            public void onMention() {
                openMentionPicker();
            }
        });

        setOnClickListener(cancelView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a balance changed in the purse screen shows when the user
        // returns.
        refreshBalance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);

        switch (v.getId()) {
            case R.id.common_left_tv:
                Analytics.onEvent(mActivity, "V180_ReleasetaskPage_cancel_click");
                showCancelDialog();
                break;
            case R.id.reward_pub_gift_ll:
                // Removes any earlier send-gift dialog under the same tag before showing a new one
                // and passes the current gift id along; the chosen gift returns as a type-40 bus
                // event handled in onEventMainThread.
                FragmentManager fragmentManager = getChildFragmentManager();
                SendGiftDialogFragment sendGiftDialog = (SendGiftDialogFragment) fragmentManager.findFragmentByTag("sendGift");
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (sendGiftDialog != null) ft.remove(sendGiftDialog);
                ft.addToBackStack(null);
                //弹出礼物列表
                sendGiftDialog = SendGiftDialogFragment.newInstance(null, 3, selectedGift.getId());
                sendGiftDialog.show(ft, "sendGift");
                break;
            case R.id.reward_pub_money_ll:
                if (mysticYesButton.isChecked()) {
                    showToast("神秘悬赏不得选择悬赏金额哦~");
                } else {
                    showMoneyDialog();
                }
                break;

            case R.id.reward_publish_btn:
                // 录音必须满足录音最低金额
                boolean canPulishSound = true;
                if (!TextUtils.isEmpty(soundPath)) {
                    if (rewardType == 0) {
                        if (moneyAmount < minAudioPrice) {
                            canPulishSound = false;
                            showMinPriceDialog();
                        }
                    } else {
                        if (selectedGift.getCost() < minAudioPrice) {
                            canPulishSound = false;
                            showMinPriceDialog();
                        }
                    }
                }
                if (canPulishSound) {
                    Analytics.onEvent(mActivity, "V180_ReleasetaskPage_Releasetask_click");
                    publish();
                }
                break;
        }
    }

    /**
     * Created once and reused. The confirm callback only closes the dialog so editing continues;
     * the cancel callback closes it and calls runOnTabLeft to leave the screen.
     */
    private void showCancelDialog() {
        String title = "发布悬赏取消";
        String messageText = "取消发单所填的信息将丢失！确定要取消发单吗？";
        if (cancelDialog == null) {

            cancelDialog = DialogHelper.createAlertDialog(mActivity, title, messageText, null, null, null);
            // 设置监听器
            DialogHelper.bindButtonClicks(cancelDialog, new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    Analytics.onEvent(mActivity, "V180_ReleasetaskPage_cancelPopup_continue_click");
                    cancelDialog.cancel();
                }

                @Override
                public void onCancelClick(View v) {
                    Analytics.onEvent(mActivity, "V180_ReleasetaskPage_cancelPopup_cancel_click");
                    cancelDialog.cancel();
                    runOnTabLeft();
                }
            });
            cancelDialog.setCancelable(true);
            cancelDialog.setCanceledOnTouchOutside(true);
            DialogHelper.setButtonTexts(cancelDialog, "好吧，我后悔了~", "坚决取消");
        }
        cancelDialog.show();
    }

    /**
     * Runs the checks in order (non-empty text, at most 140 symbols, a valid reward type, the cash
     * minimum, then the balance) and stops at the first failure with a toast or dialog. With a
     * photo it uploads first and doPublish runs from handleResult; without one it calls doPublish
     * with no picture address.
     */
    private void publish() {
        contentText = contentEdit.getEditableText().toString().trim();
        if (contentText.length() == 0) {
            showToast("你还没有填写任何悬赏内容哦~");
            // Scrolls the form back to the editor so the field that needs attention is visible.
            contentScroll.scrollTo(contentEdit.getLeft(), contentEdit.getTop());
            return;
        } else if (StringUtils.getSymbolCount(contentText) > 140) {
            showToast("悬赏的内容不能超过140字");
            contentScroll.scrollTo(contentEdit.getLeft(), contentEdit.getTop());
            return;
        } else if (rewardType > 1) {
            showToast("你必须选择一种悬赏方式");
            return;
        }

        double sendAmount;
        if (rewardType == 0) {
            if (moneyAmount < minPrice) {
                showToast(minValueText);
                return;
            } else {
                sendAmount = moneyAmount;
            }
        } else {
            // In gift mode the gift's cost is what gets compared with the balance.
            sendAmount = selectedGift.getCost();
        }
        String myTimeBalance = SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance();
        // The user's stored balance string is parsed as a float and compared with the amount.
        // Example: balance 30 against a gift costing 50 gives a negative result and opens the
        // insufficient-balance dialog.
        int balanceCompare = Double.compare(Float.parseFloat(myTimeBalance), sendAmount);
        if (balanceCompare < 0) {
            // 余额不足,弹出提醒
            showInsufficientDialog();
            return;
        }

        //若选取了照片，先发图片，再发请求
        if (!StringUtils.isEmpty(picPath)) {
            // The file may have been removed since it was picked, so its existence is checked
            // before loading starts.
            if (!FileUtils.exists(picPath)) {
                showToast("图片不存在,请重新选择图片");
                return;
            }
            showLoading("正在发布", false);
            // onHttpFail turns the button back on when the upload or the following publish request
            // fails.
            publishButton.setEnabled(false);

            // The upload starts 30 ms later through the button's handler; request code 1638 routes
            // its result to handleResult, which calls doPublish with the returned URI.
            publishButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RequestState requestState = new RequestState(1638);
                    uploadHttp.requestWithFlag(picPath, PubRewardFragment.this, requestState, true);
                }
            }, 30);
        } else {
            doPublish(null);
        }
    }

    /**
     * In gift mode the amount sent is 1 and giftId carries the choice, while the participant cap
     * comes from the gift's cost; in cash mode giftId stays -1 and the cap comes from the cash
     * amount. picAddress is null when no photo was attached. Example: cash 75 with no stored
     * config gives applyMaxNum 10.
     */
    private void doPublish(String picAddress) {
        showLoading("正在发布", false);
        RequestState requestState = new RequestState(2184);
        double sendAmount;
        int applyMaxNum;
        int giftId = -1;
        int accountId = SleepApplication.getInstance().getAccountId();
        if (rewardType == 0) {
            sendAmount = moneyAmount;
            applyMaxNum = calcApplyMaxNum(sendAmount);
        } else {
            sendAmount = 1;
            giftId = selectedGift.getId();
            applyMaxNum = calcApplyMaxNum(selectedGift.getCost());
        }
        // The payload travels back with the response. updateTimeCapsule subtracts it from the
        // balance when the server returns no balance_info; for a gift it is the gift's cost.
        requestState.payload = rewardType == 0 ? sendAmount : selectedGift.getCost();
        // @功能
        String mentionIds = buildMentionIds();
        rewardHttp.publishReward(accountId, contentText, rewardType, (float) sendAmount, genderType, mysticFlag, picAddress,
                applyMaxNum, giftId, soundMd5, soundSize, mentionIds, this, requestState);

    }

    @Override
    public void OnClickSingle(View v) {
        super.OnClickSingle(v);

        switch (v.getId()) {
            case R.id.reward_pub_mention_tv:
                contentEdit.append("@");
                break;
            case R.id.reward_pub_mystic_question_iv:
                DialogHelper.showPromptResource(mActivity, mysticQuestionIcon, R.string.reward_mystic_question_text);
                break;
            case R.id.reawrd_pub_sound_ll:
                if (TextUtils.isEmpty(soundPath)) {
                    // 录音必须满足录音最低金额
                    if (checkAudioMinPrice()) {
                        Analytics.onEvent(mActivity, "V200_ReleasetaskPage_Recordingvoice_click");
                        ActivityNavigator.openSoundRecord(mActivity, 1911);
                        mActivity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                    }
                } else {
                    // The icon's tag records whether playback is idle: true means a tap starts
                    // playing and flips it to false, false means a tap stops playback and flips it
                    // back. onActivityResult sets it to true when a clip arrives.
                    if ((boolean) soundIcon.getTag()) {
                        soundIcon.setTag(false);
                        InsideAudioPlayer.getInstance(getActivity().getApplicationContext()).play(soundIcon, soundPath);
                    } else {
                        soundIcon.setTag(true);
                        InsideAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                    }
                }
                break;
            case R.id.reawrd_pub_pic_iv:
                // The picker result returns in onActivityResult under 1638, the same number as the
                // upload request code; the two never collide because activity results and HTTP
                // results come through different methods.
                ActivityNavigator.startPhotoSelect(mActivity, true, true, false, 1, 0, null, null, "确定", 1638);
                break;
            case R.id.reawrd_pub_pic_warning_tv:
                showPicOptions();
                break;
            case R.id.reward_pub_recharge_btn:
                Analytics.onEvent(mActivity, "V180_ReleasetaskPage_recharge_click");
                ActivityNavigator.openMyPurse(mActivity, false);
                break;
        }
    }


    private void openMentionPicker() {
        ActivityNavigator.openMentionSleeper(getActivity(), 2184);
    }

    /**
     * 处理约@转成对应的accountId
     *
     * @return
     */
    private String buildMentionIds() {
        // Walks the editor's mention list in order, keeps only nicknames the picker mapped to an
        // id, joins the ids with commas and drops the trailing one. Example: mentions a, b, a with
        // only a mapped to 12 give "12,12"; with nothing mapped the result is empty.
        StringBuilder sb = new StringBuilder();
        final List<String> list = contentEdit.getMentionList();
        for (String nickName : list) {
            if (mentionAccountIds.containsKey(nickName)) {
                sb.append(mentionAccountIds.get(nickName)).append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns true when the active amount (cash, or the gift's cost) is at least minAudioPrice;
     * otherwise toasts the audio minimum and returns false. It gates both ways into the recorder,
     * the sound layout tap and the re-record option.
     */
    private boolean checkAudioMinPrice() {
        double sendAmount;
        if (rewardType == 0) {
            sendAmount = moneyAmount;
        } else {
            sendAmount = selectedGift.getCost();
        }
        boolean canRecord = true;
        if (sendAmount < minAudioPrice) {
            canRecord = false;
            showToast(audioMinToast);
        }
        return canRecord;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or recorder leaves the current
        // photo, clip and text as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1638:
                    ArrayList<String> list = null;
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) list = bundle.getStringArrayList(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH);
                    }
                    // An empty or missing list keeps any earlier picPath, which showPicPreview
                    // then displays again.
                    if (list != null && list.size() > 0) {
                        picPath = list.get(0);
                    }
                    showPicPreview();
                    break;
                case 1911:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // All five sound fields are replaced together from the recorder's
                            // extras, and the icon tag is reset to idle so the next tap plays the
                            // new clip.
                            soundPath = bundle.getString("confirmed_sound_path");
                            soundSize = bundle.getInt("confirmed_sound_size");
                            localSoundPath = bundle.getString("confirmed_local_path");
                            localMp3Path = bundle.getString("confirmed_local_mp3_path");
                            soundMd5 = bundle.getString("confirmed_sound_md5");
                            soundIcon.setImageResource(R.drawable.inside_play_icon);
                            soundText.setText(soundSize + "''");
                            soundIcon.setTag(true);
                        }
                    }
                    break;
                case 2184:
                    String nickName = data.getStringExtra("extras_mention_nickname");
                    int accountId = data.getIntExtra("extras_mention_account_id", -1);
                    // Ignored unless both an id and a nickname came back. The nickname and then a
                    // space are inserted at the cursor, and the mapping is recorded for
                    // buildMentionIds.
                    if (accountId != -1 && !TextUtils.isEmpty(nickName)) {
                        contentEdit.getText().insert(contentEdit.getSelectionStart(), nickName);
                        contentEdit.getText().insert(contentEdit.getSelectionStart(), " ");
                        mentionAccountIds.put(nickName, accountId);
                    }
                    break;
            }
        }
    }

    /**
     * Written only by the gender group's listener and read by doPublish and saveRewardTask.
     */
    protected int genderType = 0; // 默认 0，取值见 genderValues
    /**
     * Written only by the mystic group's listener and sent by doPublish.
     */
    protected int mysticFlag = 0; // 默认 0-非神秘 1-神秘

    /**
     * 现金悬赏对话框
     */
    private void showMoneyDialog() {
        // A new dialog is inflated on each call, opening with the current amount and its
        // participant hint.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_reward_pub_money, null);
        final MenuDialog dialog = MenuDialog.makeNewDialog(mActivity, view, null, null);

        final EditText valueEdit = (EditText) view.findViewById(R.id.reawrd_pub_money_dialog_value_et);
        final TextView personView = (TextView) view.findViewById(R.id.reawrd_pub_money_dialog_person_tv);
        Button confirmButton = (Button) view.findViewById(R.id.reawrd_pub_money_dialog_confirm_btn);

        // One decimal is formatted and ".0" stripped, so 5.0 shows as "5" while 5.5 stays "5.5".
        String text = String.format("%1$.1f", moneyAmount).replace(".0", "");
        valueEdit.setHint(minValueText);
        valueEdit.setText(text);
        valueEdit.setSelection(text.length());
        personView.setText(buildSpannedHint(personDialogFormat, moneyAmount));

        valueEdit.addTextChangedListener(new TextWatcher() {
            private boolean suppressChange = false; // 自身 setText 时不再处理，避免递归

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refreshes the participant hint on each edit, treating an empty field as 0, which
                // gives 0 participants under the built-in table. Text that does not parse, such as
                // a lone dot, is logged and the hint keeps its previous value.
                String valueString = s.toString();
                if (StringUtils.isEmpty(valueString)) {
                    valueString = "0";
                }
                try {
                    double value = Double.parseDouble(valueString);
                    personView.setText(buildSpannedHint(personDialogFormat, value));
                } catch (Exception e) {
                    LogUtils.debug(TAG, "e=" + e);
                }
                trimDecimals(valueString);
            }

            // Cuts the text to one digit after the dot. Example: "12.345" has its dot at index 2
            // and 3 decimals, so position is 6 - 3 + 1 = 4 and the text becomes "12.3". The
            // setText inside re-enters afterTextChanged; suppressChange makes that nested call
            // skip trimming, though it still refreshes the hint.
            private void trimDecimals(String s) {
                if (suppressChange) {
                    return;
                } else {
                    int i = s.indexOf(".");
                    // 找不到'.'符号
                    if (i == -1) {
                        return;
                    }
                    int totalLength = s.length();
                    // 小数位数太多
                    int decimalLength = s.length() - i - 1;
                    if (decimalLength > 1) {
                        int position = totalLength - decimalLength + 1;
                        String newString = s.substring(0, position);
                        suppressChange = true;
                        valueEdit.setText(newString);
                        suppressChange = false;
                        valueEdit.setSelection(newString.length());
                        return;
                    }
                }
                // 其他情况
                return;
            }

        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.reawrd_pub_money_dialog_confirm_btn:
                        // -1 marks a failed parse: the amount then stays unchanged but the dialog
                        // still closes. Empty input instead keeps the dialog open with a toast.
                        // Amounts below minPrice are accepted here and stopped later by publish.
                        double value = -1;
                        try {
                            String input = valueEdit.getEditableText().toString();
                            if (StringUtils.isEmpty(input)) {
                                showToast("金额不能为空");
                                return;
                            } else {
                                value = Double.valueOf(input);
                            }
                        } catch (Exception e) {
                            LogUtils.debug(TAG, "e=" + e);
                        }
                        if (value != -1) {
                            setMoneyValue(value);
                        }
                        // 要隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        dialog.cancel();
                        break;
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Puts the screen into cash mode and refreshes the amount text, participant hint and
     * sound-icon state. Example with minPrice 5 and minAudioPrice 20: 3 shows in red with the icon
     * disabled, 30 shows in blue with it enabled.
     */
    protected void setMoneyValue(double sendAmount) {
        switchRewardMode(true);
        moneyAmount = sendAmount;
        String amountText = formatMoney(moneyAmount);
        moneyValueView.setText(amountText);
        setMoneyHints(amountText, buildSpannedHint(personFormat, moneyAmount));

        if (moneyAmount < minPrice) {
            moneyValueView.setTextColor(redColor);
        } else {
            moneyValueView.setTextColor(blueColor);
        }
        rewardType = 0;

        if (moneyAmount >= minAudioPrice) {
            soundIcon.setEnabled(true);
        } else {
            soundIcon.setEnabled(false);
        }
    }

    /**
     * Formats with the moneyFormat resource, then removes every ".0" substring from the result;
     * used for both cash amounts and gift costs.
     */
    private String formatMoney(double sendAmount) {
        return String.format(moneyFormat, sendAmount).replace(".0", "");
    }

    /**
     * Shows the check box of the active mode and hides the other mode's box, with the gift icon
     * following the gift box, and clears the inactive mode's value text. INVISIBLE keeps the
     * hidden views' space, and visibility is only set when it differs from the current state.
     */
    private void switchRewardMode(boolean setMoney) {
        int moneyVisibility;
        int giftVisibility;
        if (setMoney) {
            moneyVisibility = View.VISIBLE;
            giftVisibility = View.INVISIBLE;
            giftValueView.setText("");
        } else {
            moneyVisibility = View.INVISIBLE;
            giftVisibility = View.VISIBLE;
            moneyValueView.setText("");
        }
        if (moneyCheckBox.getVisibility() != moneyVisibility) moneyCheckBox.setVisibility(moneyVisibility);
        if (giftCheckBox.getVisibility() != giftVisibility) giftCheckBox.setVisibility(giftVisibility);
        if (giftIcon.getVisibility() != giftVisibility) giftIcon.setVisibility(giftVisibility);
    }

    /**
     * The format gets the participant cap from calcApplyMaxNum as its single argument and is then
     * parsed as HTML, so the resource can style the number.
     */
    public Spanned buildSpannedHint(String format, double sendMoney) {
        return Html.fromHtml(String.format(format, calcApplyMaxNum(sendMoney)));
    }

    /**
     * Maps an amount to a participant cap. With a stored config whose min_price is above 0, the
     * first range with min <= amount < max wins; an amount at or above the largest max takes that
     * range's num; an unmatched amount below min_price gets 0. Anything still unresolved uses the
     * built-in table. Example with ranges [5,50)->5 and [50,100)->10: 120 gets 10, and 3 with
     * min_price 5 gets 0; with no config, 75 gives 10 and 600 gives 30.
     */
    public static int calcApplyMaxNum(double sendMoney) {
        // money value: [5,50):5   [50,100):10   [100,500):20   [500,?):30

        int result = -1;
        RewardConfig rewardConfig = SleepApplication.getInstance().getAppConfig().getRewardConfig();

        // result = -1 means no config

        if (rewardConfig != null && rewardConfig.getMin_price() > 0) {
            if (rewardConfig.getPrice_num_config() != null && rewardConfig.getPrice_num_config().size() > 0) {
                // maxMax tracks the largest range end seen, and min holds that range's num for
                // amounts beyond every range.
                float maxMax = 0f;
                int min = 0;
                Iterator<RewardConfig.PriceNumItem> iter = rewardConfig.getPrice_num_config().iterator();
                while (iter.hasNext()) {
                    RewardConfig.PriceNumItem item = iter.next();
                    float max = item.getMax();
                    if (max > maxMax) {
                        maxMax = max;
                        min = item.getNum();
                    }
                    maxMax = Math.max(maxMax, max);
                    if (item.getMin() <= sendMoney && item.getMax() > sendMoney) {
                        result = item.getNum();
                        break;
                    }
                }
                if (result == -1 && sendMoney >= maxMax) {
                    result = min;
                }
            }

            if (result == -1 && sendMoney < rewardConfig.getMin_price()) {
                result = 0;
            }
        }

        // -1 to use default config

        if (result == -1) {
            if (sendMoney < 5) {
                result = 0;
            } else if (sendMoney < 50) {
                result = 5;
            } else if (sendMoney >= 50 && sendMoney < 100) {
                result = 10;
            } else if (sendMoney >= 100 && sendMoney < 500) {
                result = 20;
            } else {
                result = 30;
            }
        }

        return result;
    }

    // picture start
    private void showPicPreview() {
        if (!StringUtils.isEmpty(picPath)) {
            // 如果相册选择了图片显示预览图
            String uri = "file://" + picPath;
            ImageUtils.displayImage(uri, picView, DisplayImageOptionsHolder.getGiftIconOptions());
        }
    }

    /**
     * 刷新余额显示
     */
    private void refreshBalance() {
        // The user's balance string is parsed as a double, so a value that does not parse throws
        // NumberFormatException here; the formatted number is placed into the balance resource and
        // rendered as HTML.
        String timeBalance = SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance();
        String timeBalanceText = StringUtils.formatDecimal(Double.valueOf(timeBalance), true);
        String texts = String.format(balanceFormat, timeBalanceText);
        Spanned spans = Html.fromHtml(texts);
        balanceView.setText(spans);
    }

    /**
     * 选中礼物并刷新显示
     */
    private void selectGift(GiftCategory.Gift selectedItem) {
        // Switches to gift mode and shows the gift: a non-zero resource id, as on the default
        // gift, uses the bundled drawable, otherwise the icon is loaded from its address. The cost
        // then drives the value text, participant hint and whether recording is enabled.
        switchRewardMode(false);
        rewardType = 1;
        this.selectedGift = selectedItem;
        if (selectedGift.getResId() != 0) {
            giftIcon.setImageResource(selectedGift.getResId());
        } else {
            String uri = selectedGift.getIcon_addr();
            ImageUtils.displayImage(uri, giftIcon, DisplayImageOptionsHolder.getGiftIconOptions());
        }

        String amountText = formatMoney(selectedGift.getCost());
        giftValueView.setText(amountText);
        setMoneyHints(amountText, buildSpannedHint(personFormat, selectedItem.getCost()));

        if (selectedItem.getCost() >= minAudioPrice) {
            soundIcon.setEnabled(true);
        } else {
            soundIcon.setEnabled(false);
        }
    }

    /**
     * Writes the summary row that both cash and gift modes share.
     */
    private void setMoneyHints(String amountText, Spanned person) {
        currentValueView.setText(amountText);
        currentJoinView.setText(person);
    }

    /**
     * 余额不足
     */
    private void showInsufficientDialog() {
        // Built once and reused. Confirm closes it and opens the purse screen; cancel only closes
        // it. Reached both from the balance check in publish and from publish failure code 10013.
        if (insufficientDialog == null) {
            insufficientListener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    if (insufficientDialog != null) {
                        insufficientDialog.cancel();
                    }
                    ActivityNavigator.openMyPurse(mActivity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    if (insufficientDialog != null) {
                        insufficientDialog.cancel();
                    }
                }
            };
            insufficientDialog = DialogHelper.createAlertDialog(mActivity, "提示", "时间胶囊不足，发布失败", null, null, insufficientListener);
            DialogHelper.setButtonTexts(insufficientDialog, "马上充值", "残忍拒绝");
        }
        insufficientDialog.show();
    }

    /**
     * 获取选取的礼物信息
     */
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        // Only type 40 is handled; its payload is cast to the chosen Gift without a type check.
        switch (message.type) {
            case 40: // 用于选择礼物dialog
                GiftCategory.Gift selectedGift = (GiftCategory.Gift) message.payload;
                selectGift(selectedGift);
                break;
        }
    }

    /**
     * Dispatches on the request code set when each request was built: 1638 for the photo upload,
     * 2184 for publishing and 2457 for the config reload.
     */
    public void handleResult(String jsonString, RequestState requestState) {

        switch (requestState.requestCode) {
            /**发布悬赏提交图片*/
            case 1638: {
                LogUtils.debug(TAG, "HTTP_UPLOAD_PUB_PIC success");
                CloudUriData.CloudUriDataModel model = HttpRequestHelper.parseJson(jsonString, CloudUriData.CloudUriDataModel.class);
                // The returned URI becomes the picture address of the publish request; doPublish
                // shows the loading view again for that second step.
                doPublish(model.data.getUri());
                break;
            }
            /**发布悬赏*/
            case 2184: {
                hideLoading();
                LogUtils.debug(TAG, "HTTP_PUBLISH_REWARD success");
                showToast("发布悬赏成功");
                String newTimeCapsule = null;
                // 悬赏发布成功，需要保存一条信息到reward列表
                LogUtils.debug(TAG, "BG_SAVE_REWARD_PASS_MSG onTaskSuccess");
                try {
                    JSONObject jo = new JSONObject(jsonString);
                    JSONObject dataString = jo.getJSONObject("data");
                    // If saveRewardTask or any lookup throws, the rest of this block is skipped
                    // and newTimeCapsule stays null, so updateTimeCapsule computes the balance
                    // itself.
                    saveRewardTask(dataString);

                    JSONObject balanceJo = dataString.getJSONObject("balance_info");
                    if (balanceJo != null) {
                        newTimeCapsule = String.valueOf(balanceJo.getDouble("time_capsule_balance"));
                        LogUtils.debug(TAG, "get newTimeBalance=" + newTimeCapsule);
                    }
                } catch (JSONException e) {
                    LogUtils.error(TAG, "get parse failed e=" + e);
                }

                updateTimeCapsule(requestState.payload, newTimeCapsule);
                // The screen closes after a successful publish whatever the outcome of the parsing
                // above.
                mActivity.finish();
                break;
            }

            /**配置信息*/
            case 2457:
                hideLoading();
                LogUtils.debug(TAG, "HTTP_GET_REWARD_CONFIG success");
                try {

                    JSONObject jo = new JSONObject(jsonString);
                    JSONObject reward_config = jo.getJSONObject("data");
                    RewardConfig rewardConfig = HttpRequestHelper.parseJson(reward_config.toString(), RewardConfig.class);
                    SleepApplication.getInstance().saveRewardConfig(rewardConfig, reward_config.toString());//重新存储
                    // Re-applying the current mode refreshes the value text, participant hint and
                    // sound icon under the new limits.
                    applyRewardConfig();//应用新配置

                    if (rewardType == 0) {
                        setMoneyValue(moneyAmount);
                    } else {
                        selectGift(selectedGift);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error("error", "配置reward文件解析出错");
                }
                break;

        }

    }

    /**
     * 把发布成功的悬赏通过事件发出去
     *
     * @param dataString
     * @throws JSONException
     */
    private void saveRewardTask(JSONObject dataString) throws JSONException {
        // Starts from the server's task_info and fills in what this screen knows: the mode,
        // amount, participant cap, gender limit, status 1, the poster's nickname, avatar and
        // gender, and an empty participant avatar list. Gift mode also records the gift's icon,
        // name and a count of 1. The Reward is then posted on the bus as a type-50 event.
        JSONObject rewardString = dataString.getJSONObject("task_info");
        Reward reward = HttpRequestHelper.parseJson(rewardString.toString(), Reward.class);
        EventMessage message = new EventMessage(50);
        reward.setReward_type(rewardType);
        if (rewardType == 0) {
            reward.setReward_amount(String.valueOf(moneyAmount));
            reward.setApply_max_num(calcApplyMaxNum(moneyAmount));
        } else {
            reward.setGift_icon_addr(selectedGift.getIcon_addr());
            reward.setGift_name(selectedGift.getName());
            reward.setReward_amount(String.valueOf(selectedGift.getCost()));
            reward.setReward_num(1);
            reward.setApply_max_num(calcApplyMaxNum(selectedGift.getCost()));
        }
        reward.setGender_limit(genderType);
        reward.setStatus(1);
        reward.setNickname(SleepApplication.getInstance().getCurrentUser().getNickname());
        reward.setLogo_thumb_image_addr(SleepApplication.getInstance().getCurrentUser().getLogo_thumb_image_addr());
        reward.setGender(SleepApplication.getInstance().getCurrentUser().getGender());
        String[] str = new String[0];
        reward.setParters_logo_urls(str);
        message.payload = reward;
        EventBusHelper.post(message);
    }

    /**
     * Every branch hides the loading view. Publish failures re-enable the button; code 10013 opens
     * the insufficient-balance dialog, and 10043 shows the error and then reloads the reward
     * config. A config failure only shows the error.
     */
    @Override
    public void onHttpFail(int errorCode, String err, RequestState requestState) {
        switch (requestState.requestCode) {
            /**上传失败*/
            case 1638:
                hideLoading();
                LogUtils.debug(TAG, "HTTP_UPLOAD_PUB_PIC failed" + " errorCode=" + errorCode);
                ErrorHandler.showError(errorCode, err);
                publishButton.setEnabled(true);
                break;
            /**发布失败*/
            case 2184:
                hideLoading();
                LogUtils.debug(TAG, "HTTP_PUBLISH_REWARD failed" + " errorCode=" + errorCode);
                if (errorCode == 10013) {
                    showInsufficientDialog();
                } else if (errorCode == 10043) {
                    ErrorHandler.handleRequestError(errorCode, err);
                    // 重新加载配置
                    requestRewardConfig();
                } else {
                    ErrorHandler.handleRequestError(errorCode, err);
                }
                publishButton.setEnabled(true);
                break;
            /**获取配置失败*/
            case 2457:
                hideLoading();
                ErrorHandler.handleError(errorCode, err);
                break;
            default:
                hideLoading();
        }
    }

    /**
     * The response comes back to handleResult under 2457, which stores and applies the new config.
     */
    private void requestRewardConfig() {
        RequestState requestState = new RequestState(2457);
        configHttp.getRewardConfig(this, requestState); // 重新拉配置
    }

    /**
     * Stores the server's balance when one came back; otherwise subtracts the payload from the
     * user's current balance using BigDecimal. Example: balance "30" and payload 5.0 give 25,
     * stored as "25.0". A payload that does not parse counts as 0, and any other exception is only
     * logged.
     */
    private void updateTimeCapsule(Object payload, String newTimeBalance) {
        try {
            if (StringUtils.isEmpty(newTimeBalance)) {
                // 没有后台返回的，自行计算
                float rewardNum = 0;
                try {
                    rewardNum = Float.valueOf(String.valueOf(payload));
                } catch (Exception e) {
                    LogUtils.debug(TAG, "get rewardNum failed");
                }
                BigDecimal sendValue = new BigDecimal(rewardNum);
                BigDecimal oriValue = new BigDecimal(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
                BigDecimal newValue = oriValue.subtract(sendValue);
                newTimeBalance = String.valueOf(newValue.floatValue());
                LogUtils.debug(TAG, "call updateTimeCapsule with newValue = " + newTimeBalance + ",sendValue=" + sendValue + ",oriValue=" + oriValue);
            }
            SleepApplication.getInstance().updateTimeCapsuleBalance(newTimeBalance);
        } catch (Exception e) {
            LogUtils.debug(TAG, "subLeftTimeCapsule meet exception e=" + e);
        }
    }

    /**
     * Always reports the press as handled: it closes the cancel dialog when it is showing and
     * otherwise opens it, so back never leaves the screen directly.
     */
    public boolean onBackPressed() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.cancel();
        } else {
            showCancelDialog();
        }
        return true;
    }

    /**
     * Assigned when showInsufficientDialog first builds its dialog.
     */
    private DialogHelper.OnDialogClickListener insufficientListener;

    //低于最低录音金额时的提示弹窗
    private void showMinPriceDialog() {
        // Built once. Confirm only dismisses it so the amount can be changed. Cancel continues
        // publishing: in cash mode an amount under minPrice stops with the minimum toast,
        // otherwise the clip is dropped through resetSound and publish runs again without it.
        if (minPriceDialog == null) {
            final DialogHelper.OnDialogClickListener listener = new DialogHelper.OnDialogClickListener() {
                @Override
                public void onComfirmClick(View v) {
                    minPriceDialog.dismiss();
                }

                @Override
                public void onCancelClick(View v) {
                    minPriceDialog.dismiss();
                    if (rewardType == 0) {
                        if (moneyAmount < minPrice) {
                            showToast(minValueText);
                            return;
                        }
                    }

                    resetSound();
                    // 录音不满足条件，点击继续发布不能把录音带上
                    publish();
                }
            };
            String title = "温馨提示";
            String messageText = audioMinDialogText;
            minPriceDialog = DialogHelper.createAlertDialog(mActivity, title, messageText, null, null, listener);
            DialogHelper.setButtonTexts(minPriceDialog, "修改悬赏金额", "继续发布");
        }
        minPriceDialog.show();
    }

    /**
     * Clears every sound field and restores the record prompt, then in a Runnable posted to the
     * sound layout enables the sound icon only when the amount captured at call time reaches
     * minAudioPrice.
     */
    private void resetSound() {
        double sendAmount;
        if (rewardType == 0) {
            sendAmount = moneyAmount;
        } else {
            sendAmount = selectedGift.getCost();
        }
        soundPath = null;
        localSoundPath = null;
        localMp3Path = null;
        soundMd5 = null;
        soundSize = 0;
        soundIcon.setImageResource(R.drawable.play_sound_selector);
        soundText.setText("点击录制音频");
        final double finalSendAmount = sendAmount;
        soundLayout.post(new Runnable() {
            @Override
            public void run() {
                if (finalSendAmount >= minAudioPrice) {
                    soundIcon.setEnabled(true);
                } else {
                    soundIcon.setEnabled(false);
                }
            }
        });
    }

    /**
     * With picPath cleared, publish skips the upload and sends no picture address.
     */
    private void removePic() {
        picPath = null;
        picView.setImageResource(R.drawable.pub_reward_photo_icon);
        picView.setTag(null);
    }

    /**
     * 显示选项：重新录制，删除音频；删除照片
     */
    private void showPicOptions() {
        // Stops a playing clip first, judged by the icon's tag, then returns when neither a clip
        // nor a photo is attached. Otherwise it builds a bottom menu listing re-record and
        // delete-audio when a clip exists and delete-photo when a photo exists. The item handler
        // matches the same literal labels, so changing one label means changing both places.
        if (soundIcon != null) {
            if (soundIcon.getTag() != null) {
                if (!(boolean) soundIcon.getTag()) {
                    soundIcon.setTag(true);
                    InsideAudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                }
            }
        }

        if (TextUtils.isEmpty(soundPath) && TextUtils.isEmpty(picPath)) {
            return;
        }

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dailog_feeling_state_choose, null);
        // A new dialog replaces feelingDialog on each call.
        feelingDialog = MenuDialog.makeNewDialog(mActivity, view, new int[]{Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM}, R.style.dailogstyle);
        ListView list = (ListView) view.findViewById(R.id.choose_feeling_state_list);
        List<String> feelingList = new ArrayList<String>();
        if (!TextUtils.isEmpty(soundPath)) {
            feelingList.add("重新录制");
            feelingList.add("删除音频");
        }
        if (!TextUtils.isEmpty(picPath)) {
            feelingList.add("删除照片");
        }
        String[] str = feelingList.toArray(new String[feelingList.size()]);
        list.setAdapter(new ArrayAdapter<>(mActivity, R.layout.item_list_only_textview, str));
        setOnClickListenerSingle(view.findViewById(R.id.choose_cancel_btn));
        if (!feelingDialog.isShowing()) {
            feelingDialog.show();
        }
        // 列表单击侦听
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = (String) parent.getAdapter().getItem(position);
                if ("重新录制".equals(content)) {
                    Analytics.onEvent(mActivity, "V200_ReleasetaskPage_Rerecording_click");
                    // 录音必须满足录音最低金额
                    if (checkAudioMinPrice()) {
                        ActivityNavigator.openSoundRecord(mActivity, 1911);
                        mActivity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
                    }
                } else if ("删除音频".equals(content)) {
                    Analytics.onEvent(mActivity, "V200_ReleasetaskPage_Deleterecording_click");
                    resetSound();
                } else if ("删除照片".equals(content)) {
                    Analytics.onEvent(mActivity, "V200_ReleasetaskPage_deletepic_click");
                    removePic();
                }
                feelingDialog.dismiss();
            }
        });
        view.findViewById(R.id.choose_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feelingDialog.dismiss();
            }
        });
    }

}
