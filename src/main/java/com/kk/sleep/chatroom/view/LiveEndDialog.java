/*
 * Shows an end-of-live summary over the host activity, in one of two setups chosen by setUserInfo:
 * a follow toggle for the viewer, or a summary view that show() fills from a live-close request.
 * In summary mode, timerTask reposts itself every 100 ms on exitView. It flashes random digits
 * until the response or the failure handler sets summary, then reveals the six-character sleep
 * ticket from the right. HTTP results arrive through onHttpSuccess and onHttpFail and are routed
 * by RequestState code: 1 follow, 2 unfollow, 3 summary. The exit view dismisses the dialog and
 * finishes the activity.
 */
package com.kk.sleep.chatroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.ScreenConfig;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.LiveSummary;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LiveEndDialog extends Dialog implements HttpRequestHelper.ResultCallback {

    private RoomRequestApi summaryRequest = (RoomRequestApi) new RequestFactory(this).create(20);

    /**
     * Ticks to wait before the next digit is revealed; it drops by one per reveal, from 7 down to
     * 1, so the reveal speeds up and the modulo in timerTask never divides by zero.
     */
    private int tickInterval = 7;
    private ImageView avatarView;
    private TextView nameView, focusView;
    private TextView liveDurationView, sleepStockView;
    private TextView closeDesView;
    private View stockTextView;
    private View exitView;

    private LiveSummary summary;
    private int liveId;
    private String duration;

    /**
     * following holds the server-confirmed follow state and changes only on a successful follow or
     * unfollow response; noLiveInfo is copied from requestInfo and gates the summary request in
     * show().
     */
    private boolean following, noLiveInfo;

    public LiveEndDialog(Context context) {
        super(context, R.style.end_live_dialog);

        setContentView(R.layout.dialog_live_end);

        getWindow().setWindowAnimations(R.style.endhint);
        getWindow().setLayout(ScreenConfig.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        // Back presses cannot close the dialog, which leaves the exit view's handler as the way
        // out.
        setCancelable(false);

        bindViews(context);
    }

    private void bindViews(Context context) {
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        final Activity activity = (Activity) context;

        avatarView = (ImageView) findViewById(R.id.img);

        nameView = (TextView) findViewById(R.id.name);
        focusView = (TextView) findViewById(R.id.focus);

        sleepStockView = (TextView) findViewById(R.id.sleep_stock);
        liveDurationView = (TextView) findViewById(R.id.live_duration);

        stockTextView = findViewById(R.id.live_stock_text);

        closeDesView = (TextView) findViewById(R.id.close_des_tv);

        exitView = findViewById(R.id.exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.finish();
            }
        });
    }

    public void setUserInfo(final User user, boolean requestInfo, int roomId, String closeDes) {
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getLogo_image_addr(), avatarView,
                    DisplayImageOptionsHolder.getAvatarByGender(user.getGender()));
            nameView.setText(user.getNickname());
        }

        // requestInfo true selects summary mode: show() will start the digit animation and request
        // the close data for roomId.
        noLiveInfo = requestInfo;
        liveId = roomId;

        closeDesView.setText(closeDes);

        // Follow mode hides the whole summary block and shows a toggle whose label starts from the
        // user's is_attention value, where 1 means already followed.
        if (!requestInfo) {
            sleepStockView.setVisibility(View.GONE);
            liveDurationView.setVisibility(View.GONE);
            stockTextView.setVisibility(View.GONE);
            if (user != null) {
                focusView.setVisibility(View.VISIBLE);
                if (user.getIs_attention() == 1) {
                    focusView.setText("已关注Ta");
                    following = true;
                } else {
                    focusView.setText("关注Ta");
                    following = false;
                }

                focusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int owner_id = SleepApplication.getInstance().getAccountId();
                        // following is read at click time but set only in handleResult, so the
                        // label and the request direction change only after the server confirms.
                        if (following) {
                            RoomEnterGuard.getInstance().roomSeatApi.unfollow(
                                    owner_id, user.getAccountId(), LiveEndDialog.this,
                                    new RequestState(2)
                            );
                        } else {
                            RoomEnterGuard.getInstance().roomSeatApi.follow(
                                    owner_id, user.getAccountId(), LiveEndDialog.this,
                                    new RequestState(1)
                            );
                        }
                    }
                });
            } else {
                focusView.setVisibility(View.GONE);
            }
        } else {
            focusView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }
    }

    private boolean sleepTicketFlag;

    /**
     * Must be called before show(), which sends it as 1 or 0 in the live-close request.
     */
    public void setSleepTicketFlag(boolean flag) {
        sleepTicketFlag = flag;
    }

    @Override
    public void show() {
        // super.show() runs first so isShowing() is already true when the posted timerTask checks
        // it.
        super.show();
        if (noLiveInfo) {
            exitView.post(timerTask);
            summaryRequest.requestLiveClose(
                    liveId, sleepTicketFlag ? 1 : 0,
                    this, new RequestState(3)
            );
        }
    }

    @Override
    public void onHttpSuccess(Object o, RequestState requestState) {
        handleResult((String) o, requestState);
    }

    public void handleResult(String s, RequestState requestState) {
        switch (requestState.requestCode) {
            case 1:
                Toast.makeText(getContext(), "关注成功", Toast.LENGTH_SHORT).show();
                focusView.setText("已关注Ta");
                following = true;
                break;
            case 2:
                Toast.makeText(getContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                focusView.setText("关注Ta");
                following = false;
                break;

            case 3:
                summary = HttpRequestHelper.parseJson(s, LiveSummary.class);
                // Left-pads the ticket with zeros to at least six characters, e.g. "42" becomes
                // "000042", so timerTask's substring(6 - tickInt, 6) always has characters to
                // read.
                while (summary.data.sleep_ticket.length() < 6) {
                    summary.data.sleep_ticket = "0" + summary.data.sleep_ticket;
                }
                duration = TimeUtils.formatElapsedTime(summary.data.live_duration, true);
                liveDurationView.setText("开播时长  " + duration);
                break;
        }
    }

    @Override
    public void onHttpFail(int i, String s, RequestState requestState) {
        // Only the summary request is handled here; a failed follow or unfollow leaves the label
        // and flag unchanged.
        switch (requestState.requestCode) {
            case 3:
                // A placeholder summary stops the random flashing, lets the reveal run over a
                // string of X characters and shows X placeholders for the duration.
                summary = new LiveSummary();
                summary.data = new LiveSummary.DataBean();
                summary.data.sleep_ticket = "XXXXXXX";
                duration = "XX:XX:XX";
                liveDurationView.setText("开播时长  " + duration);
                Toast.makeText(SleepApplication.getInstance(),
                        "获取失败，您可以在个人账单处查看相关信息",
                        Toast.LENGTH_SHORT).show();
                break;
        }

    }

    private final String separator = ":";
    private int tickInt = 1;

    private Runnable timerTask = new Runnable() {
        int tickCount;

        @Override
        public void run() {
            // Ends the loop once the dialog is dismissed, because nothing else removes the posted
            // callback.
            if (!isShowing()) {
                return;
            }

            // Until a result arrives, each tick shows fresh random two-digit fields (hours 00 to
            // 23, minutes and seconds 00 to 59) and a random six-digit stock.
            if (summary == null) { //无数据
                StringBuilder duration = new StringBuilder();
                duration.append("开播时长  ");
                duration.append(randomDigits(24, 2)).append(separator);
                duration.append(randomDigits(60, 2)).append(separator);
                duration.append(randomDigits(60, 2));
                liveDurationView.setText(duration);
                sleepStockView.setText(randomDigits(1000000, 6).toString());

                exitView.postDelayed(this, 100);
            } else { //有数据
                // tickInt counts revealed digits from the right: at tickInt 2, four random digits
                // from randomDigits(10000, 4) precede ticket characters 4 and 5, and at tickInt 6
                // the random part is empty, so the full ticket shows. At 7 the task stops
                // reposting.
                if (tickInt < 7) { //展示次数
                    StringBuilder stocks;
                    stocks = randomDigits(1000000 / ((int) Math.pow(10, tickInt)), 6 - tickInt);
                    stocks.append(summary.data.sleep_ticket.substring(6 - tickInt, 6));

                    sleepStockView.setText(stocks);
                    // tickCount starts at 0, so the first tick already advances; with the interval
                    // shrinking, advances happen at counts 0, 6, 10, 12, 15 and 16, after which
                    // tickInt is 7.
                    if (tickCount % tickInterval == 0) {
                        tickInt++;
                        tickInterval--;
                    }

                    exitView.postDelayed(this, 100);
                }
                tickCount++;
            }
        }
    };

    /**
     * Returns a random value in [0, base) left-padded with '0' to the given number of characters,
     * e.g. base 60, digits 2 and a draw of 7 gives "07"; digits of zero or less gives an empty
     * builder.
     */
    private StringBuilder randomDigits(int base, int digits) {
        StringBuilder out;
        if (digits > 0) {
            out = new StringBuilder().append((int) (base * Math.random()));
            while (out.length() < digits) {
                out.insert(0, 0);
            }
        } else {
            out = new StringBuilder();
        }
        return out;
    }
}
