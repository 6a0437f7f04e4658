/*
 * Connects a DragonLotteryResultAdapter to one list row. The constructor looks up the result,
 * hero, bean and buy-money TextViews in the row and stores them in the adapter's fields, and
 * unbind clears them again. Each lookup must succeed, so the row has to contain all four ids.
 */
package com.kk.sleep.game.dragon.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.sleep.R;

public class DragonLotteryResultDialog$DragonLotteryResultAdapter_ViewBinding<T extends DragonLotteryResultDialog.DragonLotteryResultAdapter>
  implements Unbinder
{
  protected T target;
  
  public DragonLotteryResultDialog$DragonLotteryResultAdapter_ViewBinding(T target, View source)
  {
    this.target = target;
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mHero = Utils.findRequiredViewAsType(source, R.id.hero, "field 'mHero'", TextView.class);
    target.mBean = Utils.findRequiredViewAsType(source, R.id.bean, "field 'mBean'", TextView.class);
    target.mBuyMoney = Utils.findRequiredViewAsType(source, R.id.buy_money, "field 'mBuyMoney'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    T target = this.target;
    // A second unbind call, or one made after the target was cleared, throws instead of silently
    // doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.mResult = null;
    target.mHero = null;
    target.mBean = null;
    target.mBuyMoney = null;
    this.target = null;
  }
}
