/*
 * Fills VerifiedFragment's three identity-photo fields from views found by id in the given root,
 * and sets them back to null on unbind.
 */
package com.kk.sleep.verified;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.certify.view.UploadImageView;

public class VerifiedFragment_ViewBinding<T extends VerifiedFragment> implements Unbinder {

    protected T target;

    public VerifiedFragment_ViewBinding(T target, View view) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws if a view is missing.
        target.mIdCardBack = Utils.findRequiredViewAsType(view, R.id.id_card_back, "field 'mIdCardBack'", UploadImageView.class);
        target.mIdCardFront = Utils.findRequiredViewAsType(view, R.id.id_card_front, "field 'mIdCardFront'", UploadImageView.class);
        target.mIdCardInHand = Utils.findRequiredViewAsType(view, R.id.id_card_in_hand, "field 'mIdCardInHand'", UploadImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mIdCardBack = null;
        target.mIdCardFront = null;
        target.mIdCardInHand = null;
        this.target = null;
    }
}
