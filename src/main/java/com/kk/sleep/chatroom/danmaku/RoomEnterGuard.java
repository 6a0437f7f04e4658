/*
 * Singleton that opens a live room after checking it with the server, plus static builders for
 * dialogs used around rooms. enterRoom shows a loading dialog, marks a request in flight and asks
 * for the room's info. The response, through onHttpSuccess and handleEnterResponse, leads to
 * opening the room, opening the create-live screen or a toast, while onHttpFail ends the request
 * with an error. The builders keep each dialog behind a weak reference and reuse it while the same
 * activity (and, for seat and user dialogs, the same room) asks again, refreshing only its
 * content.
 */
package com.kk.sleep.chatroom.danmaku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.chatroom.activity.LiveRoomActivity;
import com.kk.sleep.chatroom.view.AnchorCardDialog;
import com.kk.sleep.chatroom.view.SeatGrabDialog;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.api.SleepContactApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.model.EnterRoomResponse;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.RoomInfo;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.view.ButtonDialog;
import com.kk.sleep.view.MenuDialog;

import java.lang.ref.WeakReference;

public class RoomEnterGuard implements HttpRequestHelper.ResultCallback {

    /**
     * Cached dialogs are weakly held: once nothing else references one it can be collected, and
     * the next call builds a new one. A dialog is also rebuilt when a different activity asks for
     * it.
     */
    private static WeakReference<Dialog> roomDialogRef;
    private static WeakReference<ButtonDialog> enterDialogRef;
    private static WeakReference<MenuDialog> confirmDialogRef;
    private static WeakReference<MenuDialog> cancelableDialogRef;
    /**
     * Shared by createSeatDialog and createAccompanimentDialog, as is seatDialogRoomId, so either
     * method reuses a dialog the other built while activity and room match.
     */
    private static WeakReference<SeatGrabDialog> seatDialogRef;
    private static WeakReference<AnchorCardDialog> userDialogRef;
    // Room the cached dialogs were made for; another room (after a switch) makes new ones.
    private static int seatDialogRoomId;
    private static int userDialogRoomId;
    private RoomRequestApi enterRoomApi = (RoomRequestApi) new RequestFactory(
            this).create(20);
    public AccompanimentRequests roomDataApi = new AccompanimentRequests("roomguard");
    public SleepContactApi roomInfoApi = new SleepContactApi("roomguard");
    public BalanceRequest roomSeatApi = new BalanceRequest("roomguard");
    /**
     * Set from the caller's anchorId in enterRoom and passed on to openLiveRoom, while the branch
     * in handleEnterResponse uses the anchor from the response.
     */
    private boolean isOwnRoom;
    /**
     * True from enterRoom until a response or failure ends the request; while true, further
     * enterRoom calls return at once.
     */
    private boolean requesting = false;
    private Dialog loadingDialog;

    private static RoomEnterGuard instance;

    private RoomEnterGuard() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from building two.
     */
    public static RoomEnterGuard getInstance() {
        if (instance == null) {
            synchronized ("lock") {
                if (instance == null) {
                    instance = new RoomEnterGuard();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without doing anything for a room id of zero or below, or while a request is
     * pending. The activity travels as the request's payload, so the response can toast and
     * navigate with it.
     */
    public void enterRoom(int roomId, int anchorId, Activity activity) {
        if (roomId <= 0 || requesting) {
            return;
        }
        loadingDialog = RoomEnterGuard.createLoadingDialog(activity, "", true);
        loadingDialog.show();
        requesting = true;
        if (!SleepApplication.getInstance().isGuest()
                && SleepApplication.getInstance().getAccountId() == anchorId) {
            isOwnRoom = true;
        } else {
            isOwnRoom = false;
        }
        // request code 1: room info
        RequestState state = new RequestState(1);
        state.payload = activity;
        enterRoomApi.requestLiveRoom(roomId, this, state);
    }

    @Override
    public void onHttpSuccess(Object response, RequestState state) {
        handleEnterResponse((String) response, state);
    }

    public void handleEnterResponse(String response, RequestState state) {
        // A response arriving after the request has ended, for example after onHttpFail, is
        // dropped.
        if (!requesting) {
            return;
        }
        requestSwitch:
        switch (state.requestCode) {
            case 1:
                RoomInfo roomInfo = JsonUtils.parseJson(response, EnterRoomResponse.class).data;
                if (roomInfo != null) {
                    // only room type 0, and type 1 with subtype 0 or 1, can be entered
                    switch (roomInfo.type) {
                        // Example: type 1 with subtype 2 shows a long toast, clears requesting and
                        // jumps out of the labeled switch straight to the dialog dismissal; any
                        // type other than 0 or 1 ends the same way.
                        case 0:
                            break;
                        case 1:
                            if (roomInfo.subtype != 0 && roomInfo.subtype != 1) {
                                requesting = false;
                                Toast.makeText((Context)state.payload, "暂不支持进入该类型直播间，请下载新版本", Toast.LENGTH_LONG).show();
                                break requestSwitch;
                            }
                            break;
                        default:
                            requesting = false;
                            Toast.makeText((Context)state.payload, "暂不支持进入该类型直播间，请下载新版本", Toast.LENGTH_LONG).show();
                            break requestSwitch;
                    }
                    // For the room's own anchor, status 2 opens the create-live screen; for anyone
                    // else status 2 only shows a short toast. Any other status opens the room.
                    if (!SleepApplication.getInstance().isGuest()
                            && SleepApplication.getInstance().getAccountId() == roomInfo.anchor.account_id) {
                        if (roomInfo.status == 2) {
                            ActivityNavigator.openCreateLive((Activity) state.payload, roomInfo.type, false);
                        } else {
                            ActivityNavigator.openLiveRoom((Activity) state.payload, roomInfo.type, roomInfo.room_id, isOwnRoom, false);
                        }
                    } else {
                        if (roomInfo.status == 2) {
                            Toast.makeText(SleepApplication.getInstance(),
                                    "再等等~主播尚未开始直播哦~", Toast.LENGTH_SHORT).show();
                        } else {
                            ActivityNavigator.openLiveRoom((Activity) state.payload, roomInfo.type, roomInfo.room_id, isOwnRoom, false);
                        }

                    }
                }
                // An empty answer also ends the request, so the next enterRoom is not refused.
                requesting = false;
                break;
            // Other request codes leave requesting true, so the loading dialog stays up.
            default:
                break;
        }
        // Every case-1 path has cleared requesting by this point, so a room-info response always
        // closes the loading dialog.
        if (!requesting) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errMsg, RequestState state) {
        requesting = false;
        loadingDialog.dismiss();
        loadingDialog = null;
        ErrorHandler.handleError(errorCode, errMsg);
    }

    /**
     * Returns the cached dialog with its message always replaced, while empty texts and null
     * listeners leave whatever an earlier call set. The default ok listener, installed only when
     * the dialog is built, starts LiveRoomActivity as a non-anchor with getMessage().arg1 as the
     * room id; an okListener passed in replaces it for later calls as well.
     */
    public static ButtonDialog createRoomDialog(final Activity activity, String message, String okText,
                                                String cancelText,
                                                View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (enterDialogRef == null || enterDialogRef.get() == null || !activity.equals(enterDialogRef.get().getOwnerActivity())) {
            final ButtonDialog dialog = new ButtonDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setOkText("");


            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent = new Intent(activity, LiveRoomActivity.class);
                    intent.putExtra("room_id", dialog.getMessage().arg1);
                    intent.putExtra("isAnchor", false);
                    activity.startActivity(intent);
                }
            });
            enterDialogRef = new WeakReference<>(dialog);
        }

        ButtonDialog dialog = enterDialogRef.get();
        dialog.setContentText(message);
        if (!TextUtils.isEmpty(okText)) {
            dialog.setOkText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelText(cancelText);
        }
        if (okListener != null) {
            dialog.setOkListener(okListener);
        }
        if (cancelListener != null) {
            dialog.setCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * The content is fixed: confirm cancels the dialog and opens the purse screen from the
     * activity the dialog was built for, and cancel only closes it.
     */
    public static MenuDialog createConfirmDialog(final Activity activity) {
        if (confirmDialogRef == null || confirmDialogRef.get() == null || !activity.equals(confirmDialogRef.get().getOwnerActivity())) {
            final MenuDialog dialog = DialogHelper.createSimpleAlert(activity, "提示",
                    "您的时间胶囊余额不足，请尽快充值哟~", null, null);
            dialog.setOwnerActivity(activity);
            DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {

                @Override
                public void onComfirmClick(View v) {
                    dialog.cancel();
                    ActivityNavigator.openMyPurse(activity, false);
                }

                @Override
                public void onCancelClick(View v) {
                    dialog.cancel();
                }
            });
            DialogHelper.setButtonTexts(dialog, "去充值", "取消");
            confirmDialogRef = new WeakReference<>(dialog);
        }

        return confirmDialogRef.get();
    }

    /**
     * Single-button alert with the cancel button hidden; the message is replaced on every call, so
     * one cached dialog serves any text.
     */
    public static MenuDialog createCancelableDialog(final Activity activity, String message) {
        if (cancelableDialogRef == null || cancelableDialogRef.get() == null || !activity.equals(cancelableDialogRef.get().getOwnerActivity())) {
            final MenuDialog dialog = DialogHelper.createSimpleAlert(activity, "提示",
                    "", null, null);
            DialogHelper.hideCancelButton(dialog);
            dialog.setOwnerActivity(activity);
            DialogHelper.setButtonTexts(dialog, "知道了", null);
            DialogHelper.bindButtonClicks(dialog, new DialogHelper.OnDialogClickListener() {

                @Override
                public void onComfirmClick(View v) {
                    dialog.cancel();
                }

                @Override
                public void onCancelClick(View v) {
                    dialog.cancel();
                }
            });
            cancelableDialogRef = new WeakReference<>(dialog);
        }
        MenuDialog dialog = cancelableDialogRef.get();
        dialog.setCancelable(true);
        DialogHelper.setAlertContent(dialog, message);
        return dialog;
    }

    public static Dialog showLoading(Activity activity, String message) {
        return createLoadingDialog(activity, message, true);
    }


    /**
     * Cancelability and message are applied again on every call, so a reused dialog does not keep
     * them from a previous caller.
     */
    public static Dialog createLoadingDialog(Activity activity, String message,
                                             boolean cancelable) {
        if (roomDialogRef == null || roomDialogRef.get() == null || !activity.equals(roomDialogRef.get().getOwnerActivity())) {
            Dialog dialog = new Dialog(activity, R.style.menudialogStyle);
            // Must come before setContentView; the platform throws if a window feature is
            // requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setGravity(Gravity.CENTER);
            }
            dialog.setContentView(R.layout.common_loading_layout);
            dialog.setOwnerActivity(activity);
            roomDialogRef = new WeakReference<>(dialog);
        }
        Dialog dialog = roomDialogRef.get();
        TextView textView = (TextView) dialog
                .findViewById(R.id.loading_show_text_one);
        dialog.setCancelable(cancelable);
        textView.setText(message);
        return dialog;
    }

    /**
     * The dialog is also rebuilt when the room changes. With a cached dialog for room 5, a call
     * for room 7 builds a new SeatGrabDialog and records 7; a later call for room 7 from the same
     * activity reuses it and only shows the new seat.
     */
    public static Dialog createSeatDialog(Activity activity, Seat seat, int roomId) {
        if (seatDialogRef == null || seatDialogRef.get() == null || !activity.equals(seatDialogRef.get().getOwnerActivity())
                || seatDialogRoomId != roomId) {
            seatDialogRoomId = roomId;
            SeatGrabDialog newDialog = new SeatGrabDialog(activity, roomId);
            newDialog.setOwnerActivity(activity);
            seatDialogRef = new WeakReference<>(newDialog);
        }
        SeatGrabDialog dialog = seatDialogRef.get();
        dialog.showSeat(seat);
        return dialog;
    }

    /**
     * Uses the same cache as createSeatDialog; the reused dialog switches to showing the song and
     * its price.
     */
    public static Dialog createAccompanimentDialog(Activity activity, AccompanimentInfo data, double price, int roomId) {
        if (seatDialogRef == null || seatDialogRef.get() == null || !activity.equals(seatDialogRef.get().getOwnerActivity())
                || seatDialogRoomId != roomId) {
            seatDialogRoomId = roomId;
            SeatGrabDialog newDialog = new SeatGrabDialog(activity, roomId);
            newDialog.setOwnerActivity(activity);
            seatDialogRef = new WeakReference<>(newDialog);
        }
        SeatGrabDialog dialog = seatDialogRef.get();
        dialog.showSong(data, price);
        return dialog;
    }

    /**
     * The constructor arguments matter only when a new dialog is built. A reused dialog keeps its
     * anchorAccountId, roomMode and showTicket from creation and gets only inRoom and the user
     * refreshed.
     */
    public static AnchorCardDialog createUserDialog(Activity activity, User user,
            int roomId, int anchorAccountId, boolean inRoom, int roomMode, int showTicket) {
        if (userDialogRef == null || userDialogRef.get() == null || !activity.equals(userDialogRef.get().getOwnerActivity())
                || userDialogRoomId != roomId) {
            userDialogRoomId = roomId;
            AnchorCardDialog newDialog = new AnchorCardDialog(activity, user,
                    roomId, anchorAccountId, inRoom, roomMode, showTicket);
            newDialog.setOwnerActivity(activity);
            userDialogRef = new WeakReference<>(newDialog);
        }
        AnchorCardDialog dialog = userDialogRef.get();
        dialog.setInRoom(inRoom);
        dialog.bindUser(user);
        return dialog;
    }
}
