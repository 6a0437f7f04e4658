/*
 * Lets the user pick one mystery gift and send it to a given account in the current love room.
 * show loads the gift list with request code 1; a click on send posts the checked gift with
 * request code 2. Both replies come back to this dialog's own callbacks, told apart by
 * requestCode. dismiss cancels whatever requests are still pending. The dialog must be created
 * from a LoveRoomActivity, because sending reads the room id from it.
 */
package com.kk.sleep.liveroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.api.RequestFactory;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.api.SleepReminderApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.liveroom.LoveRoomActivity;
import com.kk.sleep.liveroom.model.LoveMysteryGiftBean;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mystery gifts; confirming sends the heart to the chosen lover with the picked gift.
 */
public class LoveSendMysteryGiftDialog extends Dialog implements View.OnClickListener,
        HttpRequestHelper.ResultCallback<String> {

    private Activity activity;
    private int accountId;
    private int seatIndex;
    private TextView titleText;
    private ListView giftList;
    /**
     * Kept index-aligned with adapter rows, which the item click handler relies on when it sets
     * the check flags.
     */
    private List<LoveMysteryGiftBean.DataBean> gifts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private RequestFactory requestFactory = new RequestFactory(this);

    public LoveSendMysteryGiftDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_love_send_mystery_gift, null);
        titleText = (TextView) root.findViewById(R.id.mystery_gift_title);
        giftList = (ListView) root.findViewById(R.id.mystery_gift_list);
        Button send = (Button) root.findViewById(R.id.mystery_gift_send);
        send.setOnClickListener(this);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        giftList.setAdapter(adapter);
        giftList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one gift ends up checked: the tapped row becomes true and every other
                // becomes false.
                for (int i = 0; i < gifts.size(); i++) {
                    gifts.get(i).check = i == position;
                }
            }
        });
        setContentView(root);
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setNickname(String nickname) {
        titleText.setText("送给 " + nickname + " 的神秘礼物");
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    @Override
    public void show() {
        super.show();
        ((SleepReminderApi) requestFactory.create(18)).requestMysticGiftList(this, new RequestState(1));
    }

    @Override
    public void dismiss() {
        // Cancels the list or send request in flight so no reply touches a closed dialog.
        requestFactory.cancelAll();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // -1 means nothing is checked, which stops the send with a toast.
        int giftId = -1;
        for (LoveMysteryGiftBean.DataBean gift : gifts) {
            if (gift.check) {
                giftId = gift.gift_id;
            }
        }
        if (giftId == -1) {
            Toast.makeText(activity, "请选择礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        ((RoomRequests) requestFactory.create(19)).requestLoveTouched(((LoveRoomActivity) activity).getRoomId(),
                SleepApplication.getInstance().getAccountId(), accountId, giftId, this, new RequestState(2));
    }

    @Override
    public void onHttpSuccess(String result, RequestState state) {
        if (state.requestCode == 1) {
            LoveMysteryGiftBean bean = JsonUtils.fromJson(result, LoveMysteryGiftBean.class);
            // A fresh list replaces the old one and clears any earlier choice; a null bean or null
            // data leaves the list empty.
            gifts.clear();
            adapter.clear();
            if (bean != null && bean.data != null) {
                gifts.addAll(bean.data);
                for (LoveMysteryGiftBean.DataBean gift : gifts) {
                    // Each row reads name, two spaces, then cost and unit joined, e.g. "Rose
                    // 10coins".
                    adapter.add(gift.gift_name + "  " + gift.gift_cost + gift.gift_unit);
                }
            }
        } else {
            // Any reply that is not the list (code 2, the send) counts as success and closes the
            // dialog.
            Toast.makeText(activity, "心动成功", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState state) {
        // Failures of either request only go to ErrorHandler, so the dialog stays open for another
        // try.
        ErrorHandler.handleError(errorCode, errorMsg);
    }
}
