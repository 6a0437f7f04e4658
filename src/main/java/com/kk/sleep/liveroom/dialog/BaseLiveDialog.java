package com.kk.sleep.liveroom.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the love-room seat dialogs: carries the listeners told when a seat is taken.
 */
public class BaseLiveDialog extends Dialog {

    protected SeatListener seatListener;
    protected SuccessListener listener;

    public BaseLiveDialog(Context context) {
        super(context);
    }

    public void setSeatListener(SeatListener seatListener) {
        this.seatListener = seatListener;
    }

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    public interface SeatListener {
        void onSeatTaken();
    }

    public interface SuccessListener {
        void onSuccess();
    }
}
