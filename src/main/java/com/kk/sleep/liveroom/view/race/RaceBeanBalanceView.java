/*
 * Shows the user's red-bean balance as a whole number next to a charge icon. When constructed, it
 * inflates its layout, binds the two views, fills the text from the current user's stored balance
 * and wires the icon to open the bean exchange screen.
 */
package com.kk.sleep.liveroom.view.race;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;

/**
 * 竞速小游戏红豆余额
 */
public class RaceBeanBalanceView extends RelativeLayout {

  @BindView(R.id.bean_balance_text)
  TextView mBeanBalanceText;
  @BindView(R.id.bean_charge_icon)
  ImageView mBeanChargeIcon;

  public RaceBeanBalanceView(Context context) {
    super(context);
    init();
  }

  public RaceBeanBalanceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RaceBeanBalanceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * The string is cut at its first dot rather than parsed, so "128.50" shows as "128" and "7"
   * stays "7". Nothing is rounded, and text that is not a number passes through unchanged.
   */
  public void setBeanBalance(String balance) {
    // 余额为空时直接显示
    if (TextUtils.isEmpty(balance)){
      mBeanBalanceText.setText(balance);
    } else {
      int index = balance.indexOf(".");
      String text = balance;
      if (index != -1) {
        // 去掉小数点后面的数字
        text = balance.substring(0, index);
      }
      mBeanBalanceText.setText(text);
    }
  }

  private void init() {
    inflate(getContext(), R.layout.layout_race_bean_balance_view, this);
    ButterKnife.bind(this);
    // The balance is read once here. A later change appears only when a caller invokes
    // setBeanBalance again.
    setBeanBalance(SleepApplication.getInstance().getCurrentUser().getRed_bean_balance());

    mBeanChargeIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Analytics.onEvent(getContext(), R.string.V370_liveroom_race_exchange);
        // The exchange screen is opened with an Activity, so if this view was built with another
        // kind of Context the click only records the analytics event.
        if (getContext() instanceof Activity) {
          ActivityNavigator.openSleepBeanExchange((Activity) getContext(), false);
        }
      }
    });
  }
}
