/*
 * Binds the ten envelope-sending views of a BaseSendEnvelopeFragment subclass from a root view,
 * and later clears them through the Unbinder contract. The constructor looks up each view by
 * resource id and stores it in the matching field of the target. unbind nulls those same fields
 * and then drops the target, so a binding can be cleared only once.
 */
package com.kk.sleep.envelope;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class BaseSendEnvelopeFragment_ViewBinding<T extends BaseSendEnvelopeFragment> implements Unbinder {
    /**
     * Holds the fragment whose fields were filled. It becomes null after unbind, and unbind uses
     * that null as its already-cleared marker.
     */
    protected T target;

    public BaseSendEnvelopeFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception if the id is absent from source or the
        // view is not of the given class. The quoted text names the field in that error.
        target.mEnvelopeBalanceTitleTv = Utils.findRequiredViewAsType(source, R.id.envelope_balance_title, "field 'mEnvelopeBalanceTitleTv'", TextView.class);
        target.mEnvelopeBalance = Utils.findRequiredViewAsType(source, R.id.envelope_balance, "field 'mEnvelopeBalance'", TextView.class);
        target.mEnvelopeCount = Utils.findRequiredViewAsType(source, R.id.envelope_count, "field 'mEnvelopeCount'", EditText.class);
        target.mEnvelopeMoney = Utils.findRequiredViewAsType(source, R.id.envelope_money, "field 'mEnvelopeMoney'", EditText.class);
        target.mEnvelopeMessage = Utils.findRequiredViewAsType(source, R.id.envelope_message, "field 'mEnvelopeMessage'", EditText.class);
        target.mEnvelopeSend = Utils.findRequiredViewAsType(source, R.id.envelope_send, "field 'mEnvelopeSend'", TextView.class);
        target.mEnvelopeBeanTv = Utils.findRequiredViewAsType(source, R.id.envelope_type_bean, "field 'mEnvelopeBeanTv'", CheckedTextView.class);
        target.mEnvelopeTimeTv = Utils.findRequiredViewAsType(source, R.id.envelope_tpye_time, "field 'mEnvelopeTimeTv'", CheckedTextView.class);
        target.mEnvelopeMoneyUnitTv = Utils.findRequiredViewAsType(source, R.id.envelope_money_unit, "field 'mEnvelopeMoneyUnitTv'", TextView.class);
        target.mEnvelopeTypeRl = Utils.findRequiredViewAsType(source, R.id.envelope_tpye_rl, "field 'mEnvelopeTypeRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call lands here, because the first one set this.target to null at the
        // end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEnvelopeBalanceTitleTv = null;
        target.mEnvelopeBalance = null;
        target.mEnvelopeCount = null;
        target.mEnvelopeMoney = null;
        target.mEnvelopeMessage = null;
        target.mEnvelopeSend = null;
        target.mEnvelopeBeanTv = null;
        target.mEnvelopeTimeTv = null;
        target.mEnvelopeMoneyUnitTv = null;
        target.mEnvelopeTypeRl = null;

        // Clearing the reference last lets the guard above reject repeat calls and releases the
        // fragment.
        this.target = null;
    }
}
