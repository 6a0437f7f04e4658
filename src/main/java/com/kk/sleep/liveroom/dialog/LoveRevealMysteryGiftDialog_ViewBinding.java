/*
 * Assigns LoveRevealMysteryGiftDialog's @BindView fields from the inflated layout and clears them
 * on unbind. Every lookup is required, so a missing id or a mismatched view type throws while the
 * binding is being built.
 */
package com.kk.sleep.liveroom.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;

public class LoveRevealMysteryGiftDialog_ViewBinding<T extends LoveRevealMysteryGiftDialog> implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are gone.
     */
    protected T target;

    public LoveRevealMysteryGiftDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.mFromAvatar = Utils.findRequiredViewAsType(source, R.id.from_avatar, "field 'mFromAvatar'", CircleImageView.class);
        target.mFromName = Utils.findRequiredViewAsType(source, R.id.from_name, "field 'mFromName'", TextView.class);
        target.mMysteryGiftImage = Utils.findRequiredViewAsType(source, R.id.mystery_gift_image, "field 'mMysteryGiftImage'", ImageView.class);
        target.mMysteryGiftName = Utils.findRequiredViewAsType(source, R.id.mystery_gift_name, "field 'mMysteryGiftName'", TextView.class);
        target.mToAvatar = Utils.findRequiredViewAsType(source, R.id.to_avatar, "field 'mToAvatar'", CircleImageView.class);
        target.mToName = Utils.findRequiredViewAsType(source, R.id.to_name, "field 'mToName'", TextView.class);
        // mClose is looked up as a Button to match the dialog's field type.
        target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mFromAvatar = null;
        target.mFromName = null;
        target.mMysteryGiftImage = null;
        target.mMysteryGiftName = null;
        target.mToAvatar = null;
        target.mToName = null;
        target.mClose = null;

        this.target = null;
    }
}
