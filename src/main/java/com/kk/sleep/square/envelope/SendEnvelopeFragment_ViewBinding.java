/*
 * Connects the five views of a SendEnvelopeFragment. The constructor finds each view by id under
 * the source view and stores it in the matching field, failing with the quoted field name if a
 * view is missing or has the wrong type. unbind nulls those fields and the target reference, and
 * calling it again throws IllegalStateException.
 */
package com.kk.sleep.square.envelope;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class SendEnvelopeFragment_ViewBinding<T extends SendEnvelopeFragment> implements Unbinder {
  protected T target;

  public SendEnvelopeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mEnvelopeBalance = Utils.findRequiredViewAsType(source, R.id.envelope_balance, "field 'mEnvelopeBalance'", TextView.class);
    target.mEnvelopeCount = Utils.findRequiredViewAsType(source, R.id.envelope_count, "field 'mEnvelopeCount'", EditText.class);
    target.mEnvelopeMoney = Utils.findRequiredViewAsType(source, R.id.envelope_money, "field 'mEnvelopeMoney'", EditText.class);
    target.mEnvelopeMessage = Utils.findRequiredViewAsType(source, R.id.envelope_message, "field 'mEnvelopeMessage'", EditText.class);
    target.mEnvelopeSend = Utils.findRequiredViewAsType(source, R.id.envelope_send, "field 'mEnvelopeSend'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEnvelopeBalance = null;
    target.mEnvelopeCount = null;
    target.mEnvelopeMoney = null;
    target.mEnvelopeMessage = null;
    target.mEnvelopeSend = null;

    this.target = null;
  }
}
