/*
 * Prompts for a price, either to bid on a room seat (showSeat) or to pay for a song order
 * (showSong); whichever of seat or song is non-null decides what the grab button does. onClick
 * checks the entered amount against the minimum, sends request code 1 for a seat or 2 for a song,
 * and shows a loading dialog that both HTTP callbacks dismiss. On success the stored balance is
 * updated, a toast is shown and the dialog closes, and a song order is also posted as an event. On
 * failure the dialog stays open and the error is shown.
 */
package com.kk.sleep.chatroom.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.accompaniment.entity.AccompanimentInfo;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequestApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.model.chatroom.SongOrder;
import com.kk.sleep.model.chatroom.SongOrderResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatGrabDialog extends Dialog implements android.view.View.OnClickListener, HttpRequestHelper.ResultCallback {

    private final TextView titleView, hintView, grabButton;
    private EditText priceInput;
    private TextView cashView;

    private Activity activity;
    private RoomRequestApi requestHelper = (RoomRequestApi) new RequestFactory(this).create(20);

    private Dialog loadingDialog;

    private Seat seat;
    private AccompanimentInfo song;
    private double minPrice;
    private int roomId;

    /**
     * Handles success for both requests: it clears the loading dialog first, applies the result by
     * request code, then dismisses this dialog whatever the code.
     */
    public void handleResult(String s, RequestState requestState) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        switch (requestState.requestCode) {
            case 1:
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    // The balance is updated only when data.time_capsule is present; a malformed
                    // body is printed, and the success toast still appears.
                    if (!data.isNull("time_capsule")) {
                        String time_capsule = data.getString("time_capsule");
                        SleepApplication.getInstance().updateTimeCapsuleBalance(time_capsule);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.onEvent(getContext(), "V240_liveroom_userCard_success_click");
                Toast.makeText(getContext(), "抢座成功", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                SongOrder order = JsonUtils.fromJson(s, SongOrderResponse.class).data;
                SleepApplication.getInstance().updateTimeCapsuleBalance(order.time_capsule_balance);
                // When the ordered item is a SongOrder, its count is incremented on the same
                // object that was passed to showSong.
                if(song instanceof SongOrder) {
                    ((SongOrder) song).count++;
                }
                // Event code 97 carries the parsed order to EventBus subscribers.
                EventMessage message = new EventMessage(97);
                message.payload = order;
                Toast.makeText(getContext(), "点歌成功", Toast.LENGTH_SHORT).show();
                EventBusHelper.post(message);
                break;
        }

        dismiss();
    }

    public SeatGrabDialog(Activity activity, int roomId) {
        super(activity, R.style.menudialogStyle);
        this.roomId = roomId;
        this.activity = activity;
        setContentView(R.layout.dialog_grab_seat);
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.title);
        hintView = (TextView) findViewById(R.id.hint);

        priceInput = (EditText) findViewById(R.id.price);
        // Tapping the field clears it, so a new amount is typed from scratch.
        priceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceInput.setText("");
            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            // Number of decimal places kept after the point.
            int initialValue = 1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    if (s.toString().contains(".")) {
                        // More than one digit after the point is cut back, e.g. "3.456" becomes
                        // "3.4"; setText re-enters this watcher, but the shortened text no longer
                        // matches, so the recursion stops.
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + new Double(initialValue).intValue() + 1);
                            priceInput.setText(s);
                            priceInput.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0." with the caret placed after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        priceInput.setText(s);
                        priceInput.setSelection(2);
                    }
                    // A leading zero followed by a digit is cut to "0", e.g. "05" becomes "0",
                    // while "0.5" is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            priceInput.setText(s.subSequence(0, 1));
                            priceInput.setSelection(1);
                            return;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cashView = (TextView) findViewById(R.id.cash);

        grabButton = (TextView) findViewById(R.id.grab_seat);
        grabButton.setOnClickListener(this);
        // Opens the purse screen for topping up; the dialog is left as it is.
        findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openMyPurse(activity, false);
            }
        });
    }

    public void showSeat(Seat seat) {
        double price = seat.seat_price; /// 抢座抬价提高
        // An occupied seat (user_id above 0) is prefilled 0.1 above its price, e.g. 5 becomes
        // about 5.1; any extra digits from String.valueOf are cut by the watcher.
        if (seat.user_id > 0) {
            price = new BigDecimal(price).add(new BigDecimal(0.1)).doubleValue();
        }

        priceInput.setText(String.valueOf(price));
        User mine = SleepApplication.getInstance().getCurrentUser();
        String cash = mine.getTime_capsule_balance();

        DecimalFormat format = new DecimalFormat("#0.00");
        // Formats the balance to two decimals and drops an exact ".00", e.g. "12.5" shows 12.50
        // and "12" shows 12; the balance must be numeric, or Double.valueOf throws.
        String money = format.format(Double.valueOf(cash)).replace(".00", "");

        cashView.setText("余额：" + money);

        hintView.setText("请问您愿意出价多少抢座？");
        titleView.setText("抢座");

        // Clearing song and minPrice makes onClick take the seat branch.
        this.seat = seat;
        this.song = null;
        this.minPrice = 0;

        grabButton.setText("抢");
    }

    public void showSong(AccompanimentInfo song, double price) {
        // minPrice is the inclusive lower bound checked in onClick; clearing seat makes onClick
        // take the song branch.
        this.minPrice = price;
        this.song = song;
        this.seat = null;

        User mine = SleepApplication.getInstance().getCurrentUser();
        String cash = mine.getTime_capsule_balance();

        DecimalFormat format = new DecimalFormat("#0.00");
        String money = format.format(Double.valueOf(cash)).replace(".00", "");

        priceInput.setText("" + price);
        cashView.setText("余额：" + money);

        hintView.setText("请问您愿意出价多少点歌？");
        titleView.setText("点歌");
        grabButton.setText("点歌");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.grab_seat:
                String priceString = priceInput.getText().toString().trim();
                if (!TextUtils.isEmpty(priceString)) {
                    // The float is the amount sent in the request; the double is used for the
                    // minimum checks.
                    float price = Float.valueOf(priceString);
                    double bid = Double.valueOf(priceString);

                    if (seat != null) {
                        // Status 1 requires a strictly higher bid, e.g. seat_price 5 rejects 5 and
                        // accepts 5.1; any other status accepts a bid equal to the price. break
                        // keeps the dialog open so a new amount can be entered.
                        if (seat.status == 1) {
                            if (bid <= seat.seat_price) {
                                Toast.makeText(activity, "输入金额不得少于" + seat.seat_price + "时间胶囊哦", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        } else if (bid < seat.seat_price) {
                            Toast.makeText(activity, "输入金额不得少于" + seat.seat_price + "时间胶囊哦", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        requestHelper.requestSeatGrab(roomId, seat.seat_id,
                                price,
                                this, new RequestState(1));

                        // The loading dialog is kept in a field so whichever callback arrives can
                        // dismiss it.
                        loadingDialog = RoomEnterGuard.showLoading(activity, "奋力抢座中……");
                        loadingDialog.show();
                    } else if (song != null) {
                        if (bid < minPrice) {
                            Toast.makeText(activity, "输入金额不得少于" + minPrice + "时间胶囊哦", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        RoomEnterGuard.getInstance().roomDataApi.chooseSong(roomId, price, song, this, new RequestState(2));
                        loadingDialog = RoomEnterGuard.showLoading(activity, "点歌中……");
                        loadingDialog.show();
                    }
                } else {
                    Toast.makeText(activity, "请输入金额", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onHttpSuccess(Object o, RequestState requestState) {
        handleResult((String) o, requestState);
    }

    @Override
    public void onHttpFail(int i, String s, RequestState requestState) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Switches on the server error code, not the request code, so seat and song failures are
        // handled alike, and the dialog itself stays open.
        switch (i) {
            case 10013:
                RoomEnterGuard.createConfirmDialog(activity).show();
                break;
            default:
                ErrorHandler.showError(i, s);
                break;
        }
    }
}
