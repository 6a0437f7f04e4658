/*
 * Opens the app's screens from static helpers. Each public helper packs its arguments into a
 * Bundle under string keys that the target screen reads. Most then go through
 * startActivityWithOptions, which does nothing if the caller is null or finishing, or through
 * startActivityForResult when the caller expects a reply. Beyond plain navigation,
 * callUserWithChecks runs a chain of checks before a voice call can be confirmed, logout clears
 * the stored session and user before returning to the check screen, and openFeedback tags and
 * opens the feedback SDK page. The voice and random call launchers set the NetworkCallManager
 * keep-connected flag. callUserWithChecks reads that flag, so the order of those calls matters.
 */
package com.kk.sleep.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.kk.sleep.Gallery.achive.FruitionListActivity;
import com.kk.sleep.Gallery.gift.GiftActivity;
import com.kk.sleep.Gallery.ui.GalleryActivity;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.cropimage.ui.CropImageActivity;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.base.multiimage.ui.ImageDetailActivity;
import com.kk.sleep.base.sound.SoundRecordPlayActivity;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.chatroom.activity.LiveOnlineUsersActivity;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.check.ui.CheckActivity;
import com.kk.sleep.createlive.activity.CreateLivingActivity;
import com.kk.sleep.createlive.activity.LoveLiveCreateActivity;
import com.kk.sleep.dynamic.detail.DynamicDetailActivity;
import com.kk.sleep.dynamic.personal.PersonalDynamicListActivity;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.game.hero.bean.HeroRoomInfo;
import com.kk.sleep.game.hero.ui.HeroRoomCreateActivity;
import com.kk.sleep.group.entity.MyFactionMasterBean;
import com.kk.sleep.group.ui.GroupDetailActivity;
import com.kk.sleep.group.ui.GroupEditActivity;
import com.kk.sleep.group.ui.GroupMemberListActivity;
import com.kk.sleep.group.ui.GroupNoticeListActivity;
import com.kk.sleep.liveroom.LoveRoomActivity;
import com.kk.sleep.mention.MentionActivity;
import com.kk.sleep.message.chat.ChatActivity;
import com.kk.sleep.message.chat.GroupChatActivity;
import com.kk.sleep.message.chat.GroupNoticeDetailActivity;
import com.kk.sleep.mine.attentions.ui.AttentionsActivity;
import com.kk.sleep.mine.propmarket.PropMarketActivity;
import com.kk.sleep.mine.propmarket.PropPayActivity;
import com.kk.sleep.mine.propmarket.use.PropUseActivity;
import com.kk.sleep.mine.pruse.MyPruseActivity;
import com.kk.sleep.mine.pruse.SleepBeanExchangeActivity;
import com.kk.sleep.mine.report.ui.ReportActivity;
import com.kk.sleep.model.GroupInfo;
import com.kk.sleep.model.MessageSysItemByGroup;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.ReportCommon;
import com.kk.sleep.model.User;
import com.kk.sleep.networkcall.NetworkCallManager;
import com.kk.sleep.networkcall.ui.CallConfirmDialog;
import com.kk.sleep.networkcall.ui.VoiceCallActivity;
import com.kk.sleep.packets.SendEnvelopActivity;
import com.kk.sleep.packets.ShowEnvelopActivity;
import com.kk.sleep.randomcall.ui.RandomCallActivity;
import com.kk.sleep.reward.detail.DetailRewardActivity;
import com.kk.sleep.reward.pub.PubRewardActivity;
import com.kk.sleep.square.SquareActivity;
import com.kk.sleep.verified.VerifiedActivity;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.NoBalanceDialog;
import com.kk.sleep.webview.WebViewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so callers never create it and no state is kept between
 * calls apart from the singletons it touches.
 */
public class ActivityNavigator {

    /**
     * Opens a screen with no extras, action or flags. It still gets the null and finishing guard
     * of startActivityWithOptions.
     */
    public static void openActivity(Activity context, Class<?> cls, boolean isFinish) {
        startActivityWithOptions(context, cls, null, null, -1, isFinish);
    }

    public static void openActivityWithAction(Activity context, Class<?> cls, String action, boolean isFinish) {
        startActivityWithOptions(context, cls, null, action, -1, isFinish);
    }

    public static void openActivityWithBundle(Activity context, Class<?> cls, Bundle bundle, boolean isFinish) {
        startActivityWithOptions(context, cls, bundle, null, -1, isFinish);
    }

    /**
     * Common path for most helpers here. It builds an explicit Intent for cls, adds only the parts
     * that are set, starts it, and then may finish the caller. A null action or bundle and a flags
     * value of -1 each mean "leave out".
     */
    public static void startActivityWithOptions(Activity context, Class<?> cls, Bundle bundle, String action, int flags, boolean isFinish) {
        // If the caller is null or already finishing, the method does nothing at all, so isFinish
        // is not applied either.
        if (null != context && !context.isFinishing()) {
            Intent intent = new Intent(context, cls);
            if (action != null) {
                intent.setAction(action);
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // -1 is the "no flags" value. Any other value is ORed into the intent through
            // addFlags. For example, Intent.FLAG_ACTIVITY_CLEAR_TOP from openGalleryByNickname is
            // added as is.
            if (flags != -1) {
                intent.addFlags(flags);
            }
            context.startActivity(intent);

            // finish() runs only after startActivity, so the new screen is already requested when
            // the caller closes.
            if (isFinish) {
                context.finish();
            }
        }
    }

    /**
     * Unlike startActivityWithOptions, it does not check whether the context is null or finishing,
     * and it takes no action or flags. A null bundle just means no extras.
     */
    public static void startActivityForResult(Activity context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The target's result comes back to this activity's onActivityResult with the same
        // requestCode, so callers must pick codes that do not clash with their other requests.
        context.startActivityForResult(intent, requestCode);
    }

    public static void openGalleryByAccount(Activity context, int accountId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("account_id", accountId);
        openActivityWithBundle(context, GalleryActivity.class, bundle, isFinish);
    }

    /**
     * Same as openGalleryByAccount, plus a "TYPE" int. Only the upper-case key name is written, so
     * the gallery screen must read that exact spelling.
     */
    public static void openGalleryByAccountAndType(Activity context, int accountId, int type, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("account_id", accountId);
        bundle.putInt("TYPE", type);
        startActivityWithOptions(context, GalleryActivity.class, bundle, null, -1, isFinish);
    }

    public static void openGalleryByNickname(Activity context, String nickname, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing GalleryActivity in the task and
        // close the screens above it, instead of stacking a second gallery.
        startActivityWithOptions(context, GalleryActivity.class, bundle, null, Intent.FLAG_ACTIVITY_CLEAR_TOP, isFinish);
    }

    /**
     * Runs the pre-call checks in a fixed order: network available, call service connected, enough
     * balance, then the wifi warning. It stops at the first failure and shows a toast or dialog
     * for it. If the keep-connected flag is already set, for example by startVoiceCall, the whole
     * body is skipped and nothing is shown. isFinish is never read.
     */
    public static void callUserWithChecks(final Activity activity, final User user, @SuppressWarnings("unused") boolean isFinish){
        //networkcall check
        if (!NetworkCallManager.getInstance().isKeepConnected()) {
            //network check
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                // Each failure branch logs two analytics events: one naming the reason and the
                // generic "notdialing" one. That way every aborted attempt is counted once in the
                // total.
                Toast.makeText(activity, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                Analytics.onEvent(activity, "V104_phoneCall_clickcallbutton_notdial_networkerror");
                Analytics.onEvent(activity, "V104_phoneCall_notdialing");
            } else {
                //networkcall connection check
                if (!NetworkCallManager.getInstance().isConnected()) {
                    // Reached when the device has network but NetworkCallManager reports no
                    // connection, so the failure is about the call service, not the device.
                    Toast.makeText(activity, "您当前处于离线状态，请稍后再试", Toast.LENGTH_SHORT).show();
                    Analytics.onEvent(activity, "V104_phoneCall_clickcallbutton_notdial_networkerror");
                    Analytics.onEvent(activity, "V104_phoneCall_notdialing");
                } else {
                    //balance check
                    float balance = Float.valueOf(SleepApplication.getInstance().getCurrentUser().getTime_capsule_balance());
                    // The current user's balance is stored as a string and parsed with
                    // Float.valueOf before this comparison, so a non-numeric value throws
                    // NumberFormatException. With a balance of "5.5" and a cost of 6, the
                    // no-balance dialog opens. With a balance of "6", the cost is met and the wifi
                    // step runs.
                    if (balance < user.getCost()) {
                        NoBalanceDialog.create(activity).show();
                        Analytics.onEvent(activity, "V104_phoneCall_clickcallbutton_notdial_RMBnotenough");
                        Analytics.onEvent(activity, "V104_phoneCall_notdialing");
                    } else {
                        //wifi check
                        if (NetworkUtils.isCallInWifiEnabled(activity)) {
                            // Shown only when NetworkUtils reports that the wifi-call check is on.
                            // The confirm dialog is then delayed until the user agrees, so the
                            // call is never offered without this warning.
                            final MenuDialog dialog = DialogHelper.createResourceAlert(activity, R.string.base_alert_title, R.string.wifi_alert_content, null, null);
                            DialogHelper.setButtonTexts(dialog, "继续", "取消");
                            DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {

                                @Override
                                public void onComfirmClick(View view) {
                                    // The dialog is captured as final so both click handlers can
                                    // dismiss it. The isShowing check keeps a second click from
                                    // cancelling it again.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                    }
                                    // Choosing "continue" turns the wifi check off through
                                    // NetworkUtils. Later calls that read isCallInWifiEnabled can
                                    // then skip this warning and go straight to the confirm
                                    // dialog.
                                    NetworkUtils.setWifiCheckDisabled(true);
                                    Analytics.onEvent(activity, "V104_phoneCall_warmingnetwork_allow");
                                    showCallConfirmDialog(activity, user);
                                }

                                @Override
                                public void onCancelClick(View view) {
                                    // The refusal events are logged only if the dialog was still
                                    // showing. A cancel click on a dialog that is already closed
                                    // records nothing.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.cancel();
                                        Analytics.onEvent(activity, "V104_phoneCall_warmingnetwork_notallow");
                                        Analytics.onEvent(activity, "V104_phoneCall_notdialing");
                                    }
                                }
                            });
                            // The listener is bound before show() so that both buttons work from
                            // the moment the dialog appears. The warning-shown event is logged
                            // separately from the user's later choice.
                            dialog.show();
                            Analytics.onEvent(activity, "V104_phoneCall_warmingnetwork");
                        } else {
                            showCallConfirmDialog(activity, user);
                        }
                    }
                }
            }
        }
    }

    /**
     * 弹窗提示
     */
    private static void showCallConfirmDialog(final Activity activity, final User user) {
        // Both successful paths of callUserWithChecks end here. Each call creates a new
        // CallConfirmDialog for the given user.
        new CallConfirmDialog(activity, user).show();
    }

    /**
     * openReportUser and openReportReward both put the target under "to_report_user". Only the
     * "com_action" string tells ReportActivity which kind of report it is.
     */
    public static void openReportUser(Activity context, Serializable user, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("to_report_user", user);
        bundle.putString("com_action", "report_user");
        openActivityWithBundle(context, ReportActivity.class, bundle, isFinish);
    }

    public static void openReportReward(Activity context, Serializable user, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("to_report_user", user);
        bundle.putString("com_action", "report_reward");
        openActivityWithBundle(context, ReportActivity.class, bundle, isFinish);
    }

    /**
     * Puts the reporter id, object type, object id and reason into a ReportCommon under the shared
     * "to_report_user" key. "report_common" lets ReportActivity tell this object apart from a
     * plain user.
     */
    public static void openReportCommon(Activity activity, int fromAccountId, int objType, String objId, String reason, boolean isFinish) {
        ReportCommon common = new ReportCommon();
        common.description = reason;
        common.from_account_id = fromAccountId;
        common.report_obj_id = objId;
        common.report_obj_type = objType;
        Bundle bundle = new Bundle();
        bundle.putSerializable("to_report_user", common);
        bundle.putString("com_action", "report_common");
        openActivityWithBundle(activity, ReportActivity.class, bundle, isFinish);
    }

    /**
     * Copies each CorpImageParas getter into an extra of the same name. The caller must still set
     * the image data, as startCropImage does.
     */
    private static Intent getCropImageIntent(Activity context, CorpImageParas cropImageParas) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("aspectX", cropImageParas.getAspectX());
        intent.putExtra("aspectY", cropImageParas.getAspectY());
        intent.putExtra("outputX", cropImageParas.getOutputX());
        intent.putExtra("outputY", cropImageParas.getOutputY());
        intent.putExtra("scale", cropImageParas.getScale());
        intent.putExtra("setWallpaper", cropImageParas.getSetWallpaper());
        intent.putExtra("noFaceDetection", cropImageParas.getNoFaceDetection());
        intent.putExtra("scaleUpIfNeeded", cropImageParas.getScaleUpIfNeeded());
        intent.putExtra("savePath", cropImageParas.getSavePath());
        return intent;
    }

    public static void startCropImage(Activity context, CorpImageParas cropImageParas, String imagePath, int requestCode) {
        Intent intent = getCropImageIntent(context, cropImageParas);
        intent.setData(Uri.fromFile(new File(imagePath)));
        context.startActivityForResult(intent, requestCode);
    }
    
    public static void openVerified(Activity context, boolean isFinish) {
        openActivity(context, VerifiedActivity.class, isFinish);
    }
    
    public static void openVerifiedWithCheck(Activity context, boolean isCheck, boolean isFinish) {
        Bundle bundle = new Bundle();
        // Passes the boolean through putSerializable, so it is stored boxed as a Boolean under
        // "is_check".
        bundle.putSerializable("is_check", isCheck);
        openActivityWithBundle(context, VerifiedActivity.class, bundle, isFinish);
    }
    
    public static void openAttentions(Activity context, boolean isFinish) {
        openActivity(context, AttentionsActivity.class, isFinish);
    }

    /**
     * Logs the "dialing" event before the bundle is built, so the event fires even if the call
     * screen is not started because the caller is finishing. The "topic" extra carries the source
     * tag.
     */
    public static void startVoiceCall(Activity from, Serializable user, boolean isFinish, String source) {
        Analytics.onEvent(from, "V104_phoneCall_dialing");
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putString("topic", source);
        bundle.putBoolean("com.kk.sleep.networkcall.ui.VoIP_OUTGOING_CALL", true);
        // The keep-connected flag is set before the screen opens. From then on callUserWithChecks
        // returns at once without showing anything, until other code clears the flag.
        NetworkCallManager.getInstance().setKeepConnected(true);
        openActivityWithBundle(from, VoiceCallActivity.class, bundle, isFinish);
    }

    /**
     * Passes the random-match data under fixed keys to RandomCallActivity and marks the call as
     * outgoing. Like startVoiceCall, it sets the keep-connected flag before opening.
     */
    public static void startRandomCall(Activity from, String callNumber, boolean canCall, int matchId, int userId, int maxRecordTime, String overRecordText, ArrayList<String> overRecordTips, boolean isFinish) {
        Bundle data = new Bundle();
        data.putBoolean("com.kk.sleep.networkcall.ui.VoIP_OUTGOING_CALL", true);
        data.putString("mCallNumber", callNumber);
        data.putInt("USERID", userId);
        data.putBoolean("TO_CALL", canCall);
        data.putInt("MATCH_RECORD_ID", matchId);
        data.putInt("MAX_RECORD_TIME", maxRecordTime);
        data.putString("OVER_RECORD_TXT", overRecordText);
        data.putStringArrayList("HINT_TIPS", overRecordTips);
        NetworkCallManager.getInstance().setKeepConnected(true);
        openActivityWithBundle(from, RandomCallActivity.class, data, isFinish);
    }
    
    public static void openWebView(Activity context, String url, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        openActivityWithBundle(context, WebViewActivity.class, bundle, isFinish);
    }
    
    public static void openWebViewWithTitle(Activity context, String url, String titleText, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putString("key_title", titleText);
        openActivityWithBundle(context, WebViewActivity.class, bundle, isFinish);
    }
    
    public static void openMyPurse(Activity context, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MyPruseActivity.justRechargeModeKey, true);
        // The intent action is the application's current mode string, so the purse screen can act
        // on the mode. The recharge-only flag is always true from this helper and from
        // openSleepBeanExchange.
        startActivityWithOptions(context, MyPruseActivity.class, bundle, SleepApplication.getInstance().getMode(), -1, isFinish);
    }
    
    public static void openSleepBeanExchange(Activity context, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MyPruseActivity.justRechargeModeKey, true);
        startActivityWithOptions(context, SleepBeanExchangeActivity.class, bundle, SleepApplication.getInstance().getMode(), -1, isFinish);
    }
    
    /**
     * openUserChat, openGroupChat and openRandomUserChat put their model under the same "data"
     * key. ChatActivity tells them apart by the action: user_chat or group_chat. None of them
     * finishes the caller.
     */
    public static void openUserChat(Activity context, User user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        startActivityWithOptions(context, ChatActivity.class, bundle, "user_chat", -1, false);
    }
    
    public static void openGroupChat(Activity context, GroupInfo group) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", group);
        startActivityWithOptions(context, GroupChatActivity.class, bundle, "group_chat", -1, false);
    }
    
    /**
     * Uses the same "user_chat" action as openUserChat. The only difference is the "isFromRandom"
     * extra, which ChatActivity has to check to treat a random match differently.
     */
    public static void openRandomUserChat(Activity context, User user, boolean isRandomMatch) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", user);
        bundle.putBoolean("isFromRandom", isRandomMatch);
        startActivityWithOptions(context, ChatActivity.class, bundle, "user_chat", -1, false);
    }

    /**
     * This helper and the next seven send no extras. The action string alone, such as "sys_chat"
     * or "bill_chat", selects which system conversation ChatActivity shows.
     */
    public static void openSysChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "sys_chat", false);
    }

    public static void openHelperChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "helper_chat", false);
    }

    public static void openRewardChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "reward_chat", false);
    }

    public static void openBillChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "bill_chat", false);
    }

    public static void openDynamicChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "dynamic_chat", false);
    }

    public static void openAttentionChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "attention_chat", false);
    }

    public static void openNetSignChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "net_sign_chat", false);
    }

    public static void openGroupNoticeChat(Activity context) {
        openActivityWithAction(context, ChatActivity.class, "group_notice_chat", false);
    }

    /**
     * Turns off auto-login, switches the app to guest, and saves a null user before clearing the
     * stored session id. It then opens CheckActivity. The current activity is not finished here.
     */
    public static void logout(Activity context, boolean isNeedSendEventSign){
        PreferenceUtils.put(context, "auto_login", false);
        SleepApplication.getInstance().setGuest(true);
        SleepApplication.getInstance().saveUser((User) null);
        if (isNeedSendEventSign){
            // Event type 8 is posted before the session id is cleared, so its subscribers can
            // still read the old session. Type 7 is posted after, when the session is gone. Both
            // are skipped when isNeedSendEventSign is false.
            EventBusHelper.postType(8);
        }
        PreferenceUtils.put(context, "session_id", null);
        if (isNeedSendEventSign){
            EventBusHelper.postType(7);
        }
        // Runs on every logout path, whether or not the events were posted.
        CheckActivity.start(context);
    }

    public static void openSendEnvelope(Activity activity, User data, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_envelope_to_user", data);
        openActivityWithBundle(activity, SendEnvelopActivity.class, bundle, isFinish);
    }

    public static void openShowEnvelope(Activity activity, String messageId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("show_envelop_id", messageId);
        openActivityWithBundle(activity, ShowEnvelopActivity.class, bundle, isFinish);
    }

    /**
     * Always opens the picker for a result. The counts, save path and crop parameters go under
     * PhotoSelectActivity's own key constants, and the confirm-button text goes under a literal
     * key.
     */
    public static void startPhotoSelect(Activity activity, boolean showTakePhoto, boolean showSelectFromLib, boolean needCropPhoto, int maxSelectNum, int selectedNum, String savePath, Parcelable cropParas, String confirmText, int requestCode) {
        Bundle data = new Bundle();
        data.putBoolean(PhotoSelectActivity.EXTRA_SHOW_TAKE_PHOTO, showTakePhoto);
        data.putBoolean(PhotoSelectActivity.EXTRA_SHOW_SELECT_FROM_LIB, showSelectFromLib);
        data.putBoolean(PhotoSelectActivity.EXTRA_NEED_CROP_PHOTO, needCropPhoto);
        data.putInt(PhotoSelectActivity.EXTRA_MAX_SELECT_NUM, maxSelectNum);
        data.putInt(PhotoSelectActivity.EXTRA_SELECTED_NUM, selectedNum);
        data.putString(PhotoSelectActivity.EXTRA_SAVE_PATH, savePath);
        data.putParcelable(PhotoSelectActivity.EXTRA_CROP_PARAS, cropParas);
        data.putString("custom_confirm_text", confirmText);
        ActivityNavigator.startActivityForResult(activity, PhotoSelectActivity.class, data, requestCode);
    }

    public static void openGift(Activity activity, User data, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("send_to_gift_user", data);
        openActivityWithBundle(activity, GiftActivity.class, bundle, isFinish);
    }

    /**
     * View-only wrapper that passes fromChat as false.
     */
    public static void openImageDetail(Activity activity, ArrayList<String> url, int position, String customTitle, boolean finishCurrent) {
        openImageDetailWithOptions(activity, url, position,customTitle, finishCurrent, false);
    }

    /**
     * The trash button and edit mode are always forced off here. position picks which entry of the
     * URL list is shown first.
     */
    public static void openImageDetailWithOptions(Activity activity, ArrayList<String> url, int position, String customTitle, boolean finishCurrent, boolean fromChat) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrlList", url);
        bundle.putBoolean("isTrashVisible", false);
        bundle.putBoolean("isEditMode", false);
        bundle.putInt("showImgPosition", position);
        bundle.putString("customTitle", customTitle);
        bundle.putBoolean("fromChat", fromChat);
        openActivityWithBundle(activity, ImageDetailActivity.class, bundle, finishCurrent);
    }

    /**
     * Unlike the view-only helpers, this one sets the trash and edit flags from the caller and
     * attaches the user being edited. It opens for a result so changes can come back under
     * requestCode. No fromChat extra is added.
     */
    public static void openImageDetailForEdit(Activity activity, ArrayList<String> url, boolean isTrashVisible, boolean isEditMode, int position, String customTitle, User data,int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrlList", url);
        bundle.putBoolean("isTrashVisible", isTrashVisible);
        bundle.putBoolean("isEditMode", isEditMode);
        bundle.putInt("showImgPosition", position);
        bundle.putString("customTitle", customTitle);
        bundle.putSerializable("toEditUserData", data);
        startActivityForResult(activity, ImageDetailActivity.class, bundle, requestCode);
    }

    public static void openPropMarket(Activity activity, boolean isFromDetailPay, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("goto_my_prop_list",isFromDetailPay);
        openActivityWithBundle(activity, PropMarketActivity.class, bundle, isFinish);
    }

    /**
     * Always uses startActivityForResult, so the caller stays open whatever isFinish is. The
     * chosen prop comes back through requestCode.
     */
    public static void openPropUse(Activity activity, PropInfoData.PropInfo data, boolean isFinish, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("to_use_prop_info", data);
        startActivityForResult(activity, PropUseActivity.class, bundle, requestCode);
    }

    public static void openPropPay(Activity activity, int propId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("detail_prop_id",propId);
        openActivityWithBundle(activity, PropPayActivity.class, bundle, isFinish);
    }

    public static void openPubReward(Activity activity, boolean isFinish) {
        openActivity(activity, PubRewardActivity.class, isFinish);
    }
    public static void openDetailReward(Activity activity, String rewardId) {
        Bundle bundle = new Bundle();
        bundle.putString("reward_key", rewardId);
        openActivityWithBundle(activity, DetailRewardActivity.class, bundle, false);
    }

    public static void openFruitionList(Activity activity, int accountId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("to_show_account_id", accountId);
        openActivityWithBundle(activity, FruitionListActivity.class, bundle, isFinish);
    }

    /**
     * The bundle is empty, so the recorder starts with no extras. Only the requestCode links its
     * result back to the caller.
     */
    public static void openSoundRecord(Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        startActivityForResult(activity, SoundRecordPlayActivity.class, bundle, requestCode);
    }
    
    public static void openDynamicDetail(Activity activity, int dynamicId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("dynamic_id", dynamicId);
        openActivityWithBundle(activity, DynamicDetailActivity.class, bundle, isFinish);
    }
    
    public static void openPersonalDynamicList(Activity activity, int accountId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("personal_account_id", accountId);
        openActivityWithBundle(activity, PersonalDynamicListActivity.class, bundle, isFinish);
    }
    
    public static void openSquare(Activity activity, boolean isFinish) {
        openActivity(activity, SquareActivity.class, isFinish);
    }

    /**
     * Fixes the title and turns the friends-only limit off, then goes through openMention, which
     * adds a null subtitle.
     */
    public static void openMentionSleeper(Activity activity, int requestCode) {
        openMention(activity, "选择@的人", false, requestCode);
    }
    
    public static void openMention(Activity activity, String toolBarTitle, boolean isFriendsOnly, int requestCode) {
        openMentionWithSubtitle(activity, toolBarTitle, null, isFriendsOnly, requestCode);
    }
    
    /**
     * The friends-only argument is stored under the key "request_only_sleeper". The screen always
     * opens for a result, so the chosen people return under requestCode.
     */
    public static void openMentionWithSubtitle(Activity activity, String pageTitle, String subtitle, boolean isFriendsOnly, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("request_page_title", pageTitle);
        bundle.putString("request_subtitle", subtitle);
        bundle.putBoolean("request_only_sleeper", isFriendsOnly);
        startActivityForResult(activity, MentionActivity.class, bundle, requestCode);
    }

    /**
     * Source codes used by the callers below: 100 for the square, 101 for a room, 102 for a group. The
     * id that does not apply is passed as 0. This ShowEnvelopActivity comes from the envelope
     * package, not from the imported packets one.
     */
    private static void openEnvelopeDetail(Activity activity, int source, int roomId, int groupId, String envelopeId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("extras_source", source);
        bundle.putInt("extras_room_id", roomId);
        bundle.putInt("extras_group_id", groupId);
        bundle.putString("extras_envelope_id", envelopeId);
        openActivityWithBundle(activity, com.kk.sleep.envelope.ShowEnvelopActivity.class, bundle, isFinish);
    }

    /**
     * Passes 0 for both the room id and the group id. Only the envelope id and the source code
     * identify what to show.
     */
    public static void openReceiveEnvelopeFromChat(Activity activity, String envelopeId) {
        openEnvelopeDetail(activity, 100, 0, 0, envelopeId, false);
    }

    public static void openEnvelopForRoom(Activity activity, int roomId, String envelopeId) {
        openEnvelopeDetail(activity, 101, roomId, 0, envelopeId, false);
    }

    public static void openEnvelopForGroup(Activity activity, int groupId, String envelopeId) {
        openEnvelopeDetail(activity, 102, 0, groupId, envelopeId, false);
    }

    /**
     * Same source codes and extras as openEnvelopeDetail, but without an envelope id. The fully
     * qualified name selects the envelope package's SendEnvelopActivity, not the imported packets
     * one that openSendEnvelope uses.
     */
    private static void openSendEnvelopePage(Activity activity, int source, int roomId, int groupId, boolean isFinish) {

        Bundle bundle = new Bundle();
        bundle.putInt("extras_source", source);
        bundle.putInt("extras_room_id", roomId);
        bundle.putInt("extras_group_id", groupId);
        openActivityWithBundle(activity, com.kk.sleep.envelope.SendEnvelopActivity.class, bundle, isFinish);
    }

    public static void openSendEnvelopForGroup(Activity activity, int groupId) {
        openSendEnvelopePage(activity, 102, 0, groupId, false);
    }

    public static void openSendEnvelopDefault(Activity activity) {
        openSendEnvelopePage(activity, 100, 0, 0, false);
    }
    public static void openEnvelopForRoomDefault(Activity activity, int roomId) {
        openSendEnvelopePage(activity, 101, roomId, 0, false);
    }

    /**
     * Builds the intent with pageFrom as the context but starts it from the fragment, so any
     * result goes to the fragment's onActivityResult. A requestCode of 0 or below opens it without
     * a result. A null roomInfo leaves out "room_info" entirely.
     */
    public static void openHeroRoomCreate(Fragment fragment, Activity pageFrom, HeroRoomInfo roomInfo, int roomStatus, int requestCode, int from) {
        Intent in = new Intent(pageFrom, HeroRoomCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("room_status", roomStatus);
        if(null != roomInfo) {
            bundle.putSerializable("room_info", roomInfo);
        }
        bundle.putInt("page_from", from);
        in.putExtras(bundle);
        // Start goes straight to the fragment with no finishing check, unlike the Activity-based
        // helpers.
        if(requestCode > 0) {
            fragment.startActivityForResult(in, requestCode);
        } else {
            fragment.startActivity(in);
        }
    }

    /**
     * Same as openHeroRoomCreate, with an extra "victory_percent" int. The two differ only by that
     * extra.
     */
    public static void openHeroRoomCreateWithVictory(Fragment fragment, Activity pageFrom, HeroRoomInfo roomInfo, int roomStatus, int victoryPercent, int requestCode, int from) {
        Intent in = new Intent(pageFrom, HeroRoomCreateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("room_status", roomStatus);
        bundle.putInt("victory_percent", victoryPercent);
        if(null != roomInfo) {
            bundle.putSerializable("room_info", roomInfo);
        }
        bundle.putInt("page_from", from);
        in.putExtras(bundle);
        if(requestCode > 0) {
            fragment.startActivityForResult(in, requestCode);
        } else {
            fragment.startActivity(in);
        }
    }

    public static void openGroupEdit(Activity activity, int type, int groupId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("extras_type", type);
        bundle.putInt("extras_group_id", groupId);
        openActivityWithBundle(activity, GroupEditActivity.class, bundle, isFinish);
    }
    
    public static void openGroupNoticeDetail(Activity activity, MessageSysItemByGroup data, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extras_message", data);
        openActivityWithBundle(activity, GroupNoticeDetailActivity.class, bundle, isFinish);
    }
    
    public static void openGroupDetail(Activity activity, int factionId, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("faction_id", factionId);
        openActivityWithBundle(activity, GroupDetailActivity.class, bundle, isFinish);
    }
    
    /**
     * Forwards -99 as the request code, so the list opens without a result and in non-select mode.
     */
    public static void openGroupMemberList(Activity activity, int factionId, String factionName, int cost, int myFactionPos, int type, boolean isFinish) {
        openGroupMemberListFull(activity, factionId, factionName, cost, myFactionPos, type, -99, false, isFinish);
    }
    
    /**
     * Also passes -1 for cost and for the caller's position, and -99 as the request code.
     */
    public static void openGroupMemberListDefault(Activity activity, int factionId, String factionName, int type, boolean isFinish) {
        openGroupMemberListFull(activity, factionId, factionName, -1, -1, type, -99, false, isFinish);
    }
    
    /**
     * cost is stored under the key "faction_bean". The type and the caller's position in the group
     * go in as given, and isFinish matters only on the non-result path.
     */
    public static void openGroupMemberListFull(Activity activity, int factionId, String factionName, int cost, int myFactionPos, int type, int requestCode, boolean isSelect, boolean isFinish) {
        Bundle bundle = new Bundle();
        new MyFactionMasterBean();
        bundle.putInt("faction_id", factionId);
        bundle.putString("faction_name", factionName);
        bundle.putBoolean("is_select", isSelect);
        bundle.putInt("faction_bean", cost);
        bundle.putInt("my_faction_pos", myFactionPos);
        bundle.putInt("type", type);
        // a positive request code opens the list for a result
        if (requestCode <= 0) {
            openActivityWithBundle(activity, GroupMemberListActivity.class, bundle, isFinish);
        } else {
            startActivityForResult(activity, GroupMemberListActivity.class, bundle, requestCode);
        }
    }

    public static void openGroupMemberListSimple(Activity activity, int factionId, String factionName, int type, int requestCode, boolean isSelect, boolean isFinish){
        openGroupMemberListFull(activity, factionId, factionName, -1, -1, type, requestCode, isSelect, isFinish);
    }
    
    /**
     * Stores the position under "faction_pos", which is not the "my_faction_pos" key the member
     * list uses, so each screen must read its own key.
     */
    public static void openGroupNoticeList(Activity activity, int factionId, int myFactionPos) {
        Bundle bundle = new Bundle();
        bundle.putInt("faction_id", factionId);
        bundle.putInt("faction_pos", myFactionPos);
        openActivityWithBundle(activity, GroupNoticeListActivity.class, bundle, false);
    }
    
    /**
     * Same extras as openGroupNoticeList, but opened for a result under requestCode.
     */
    public static void openGroupNoticeListForResult(Activity activity, int factionId, int myFactionPos, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("faction_id", factionId);
        bundle.putInt("faction_pos", myFactionPos);
        startActivityForResult(activity, GroupNoticeListActivity.class, bundle, requestCode);
    }
    
    /**
     * roomType 0 opens LiveRoomActivity and 1 opens LoveRoomActivity, both with the same roomId
     * and anchor extras. Any other value opens nothing and gives no feedback.
     */
    public static void openLiveRoom(Activity activity, int roomType, int roomId, boolean isAnchor, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        bundle.putBoolean("isAnchor", isAnchor);
        switch (roomType) {
        case 0:
            openActivityWithBundle(activity, LiveRoomActivity.class, bundle, isFinish);
            break;
        case 1:
            openActivityWithBundle(activity, LoveRoomActivity.class, bundle, isFinish);
            break;
        default:
            break;
        }
    }
    
    /**
     * liveType also goes into the bundle as "type". As in openLiveRoom, 0 and 1 pick the create
     * screen and any other value does nothing.
     */
    public static void openCreateLive(Activity activity, int liveType, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",liveType);
        switch (liveType) {
        case 0:
            openActivityWithBundle(activity, CreateLivingActivity.class, bundle, isFinish);
            break;
        case 1:
            openActivityWithBundle(activity, LoveLiveCreateActivity.class, bundle, isFinish);
            break;
        default:
            break;
        }
    }
    
    /**
     * Passes the room, anchor and header image details under "extras_" keys so the online-users
     * list can show them without loading the room first.
     */
    public static void openLiveOnlineUsers(Activity activity, String roomTitle, int roomId, int roomType, int anchorId, boolean isAnchor, String headerImageUrl, boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putInt("extras_room_id", roomId);
        bundle.putString("extras_room_title", roomTitle);
        bundle.putInt("extras_room_type", roomType);
        bundle.putInt("extras_anchor_id", anchorId);
        bundle.putBoolean("extras_is_anchor", isAnchor);
        bundle.putString("extras_header_image_url", headerImageUrl);
        openActivityWithBundle(activity, LiveOnlineUsersActivity.class, bundle, isFinish);
    }

    /**
     * Needs no Activity. It takes the channel and account id from the application singleton and
     * hands them to the feedback SDK before opening the SDK's own page.
     */
    public static void openFeedback() {

        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("channelId", SleepApplication.getInstance().getChannel());
            extInfo.put("accoutId", SleepApplication.getInstance().getAccountId());

        } catch (JSONException e) {
            // If either put fails, the error is only printed. The JSON object, possibly missing a
            // field, is still passed on and the page still opens.
            e.printStackTrace();
        }
        // The extra info is set before openFeedbackActivity, so the page opens with the channel
        // and account already attached.
        FeedbackAPI.setAppExtInfo(extInfo);
        FeedbackAPI.openFeedbackActivity();
    }
}
