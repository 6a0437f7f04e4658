/*
 * Binds the nine child views of LoveSeatLayout, looked up by id in a source view, into the
 * layout's package-private fields, and sets them all back to null on unbind. The layout calls
 * ButterKnife.bind on itself right after inflating, which pairs it with this binding. Every field
 * it fills is one the layout's seat, bubble, gift and give-up methods depend on.
 */
package com.kk.sleep.liveroom.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class LoveSeatLayout_ViewBinding<T extends LoveSeatLayout> implements Unbinder {
    protected T target;

    /**
     * Each typed lookup throws an exception naming the field when its id is missing or the view
     * has another type. mChooser must be a LoveSeatView for refreshSeats and the seat methods to
     * work on it.
     */
    public LoveSeatLayout_ViewBinding(T target, View source) {
        this.target = target;

        target.mCandidateLayout = Utils.findRequiredViewAsType(source, R.id.candidate_layout, "field 'mCandidateLayout'", LinearLayout.class);
        target.mChooser = Utils.findRequiredViewAsType(source, R.id.chooser, "field 'mChooser'", LoveSeatView.class);
        target.mGiveUp = Utils.findRequiredViewAsType(source, R.id.chooser_give_up_hold_hands, "field 'mGiveUp'", ImageView.class);
        target.mCandidateLightOff = Utils.findRequiredViewAsType(source, R.id.candidate_light_off, "field 'mCandidateLightOff'", ImageView.class);
        target.mChooserMessageBubble = Utils.findRequiredViewAsType(source, R.id.chooser_message_bubble, "field 'mChooserMessageBubble'", TextView.class);
        target.mMysteryGiftImage = Utils.findRequiredViewAsType(source, R.id.mystery_gift_image, "field 'mMysteryGiftImage'", ImageView.class);
        target.mMysteryGiftName = Utils.findRequiredViewAsType(source, R.id.mystery_gift_name, "field 'mMysteryGiftName'", TextView.class);
        target.mMysteryGiftLabel = Utils.findRequiredViewAsType(source, R.id.mystery_gift_label, "field 'mMysteryGiftLabel'", ImageView.class);
        // The mystery gift container is looked up without a type, since the layout only changes
        // its visibility.
        target.mMysteryGiftView = Utils.findRequiredView(source, R.id.mystery_gift_view, "field 'mMysteryGiftView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call clears target after nulling the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, any LoveSeatLayout method that touches these views would hit null.
        target.mCandidateLayout = null;
        target.mChooser = null;
        target.mGiveUp = null;
        target.mCandidateLightOff = null;
        target.mChooserMessageBubble = null;
        target.mMysteryGiftImage = null;
        target.mMysteryGiftName = null;
        target.mMysteryGiftLabel = null;
        target.mMysteryGiftView = null;

        this.target = null;
    }
}
