/*
 * ButterKnife binder for SpyInputDialog: the constructor finds four views in the source view by id
 * and assigns them to the target's fields, and unbind sets those fields back to null and drops the
 * target. findRequiredViewAsType throws when a view is missing or has the wrong type, so a layout
 * without one of these ids fails at bind time.
 */
package com.kk.sleep.game.spy.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.emojicon.EmojiInputLayout;
import com.kk.sleep.view.emojicon.emojilib.EmojiconEditText;

@SuppressWarnings("unchecked")
public class SpyInputDialog_ViewBinding<T extends SpyInputDialog> implements Unbinder {
    protected T target;

    public SpyInputDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.mEmojiconEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEmojiconEditText'", EmojiconEditText.class);
        target.mEmojiIcon = Utils.findRequiredViewAsType(source, R.id.emoji_icon, "field 'mEmojiIcon'", ImageView.class);
        target.mSend = Utils.findRequiredViewAsType(source, R.id.send, "field 'mSend'", ImageView.class);
        target.mEmojiInputLayout = Utils.findRequiredViewAsType(source, R.id.emoji_input_layout, "field 'mEmojiInputLayout'", EmojiInputLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEmojiconEditText = null;
        target.mEmojiIcon = null;
        target.mSend = null;
        target.mEmojiInputLayout = null;

        this.target = null;
    }
}
