/*
 * Looks up each of the adapter's five annotated view fields by id in a source view and assigns
 * them to the target. unbind nulls those fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.kk.sleep.message.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.NameLevelView;

public class AttentionListAdapter_ViewBinding<T extends AttentionListAdapter> implements Unbinder {
	protected T target;

	public AttentionListAdapter_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredView fails when the id is missing from the source view and names the field
		// in its message. The AsType variants also check the view's class.
		target.mAttentionView = Utils.findRequiredView(source, R.id.attention_view, "field 'mAttentionView'");
		target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", CircleImageView.class);
		target.mNameLevel = Utils.findRequiredViewAsType(source, R.id.levelname_view, "field 'mNameLevel'", NameLevelView.class);
		target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
		target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mAttentionView = null;
		target.mAvatar = null;
		target.mNameLevel = null;
		target.mMessage = null;
		target.mTime = null;

		this.target = null;
	}
}
