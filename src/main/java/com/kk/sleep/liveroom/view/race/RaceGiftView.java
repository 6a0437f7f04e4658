/*
 * Displays one gift as an icon above its price text, laid out vertically and centered. Callers set
 * the icon from a URL, the price string and the icon's selected state; Glide shows a placeholder
 * until the image loads and skips any fade-in.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;

/**
 * 竞速小游戏礼物
 */

public class RaceGiftView extends LinearLayout {
  @BindView(R.id.race_result_gift_icon_iv)
  ImageView raceResultGiftIconIv;
  @BindView(R.id.race_result_gift_price_tv)
  TextView raceResultGiftPriceTv;

  /**
   * There is no Context-only constructor, so the view is always created with attributes, as
   * happens when it is inflated from XML.
   */
  public RaceGiftView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RaceGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    inflate(getContext(), R.layout.layout_race_gift_view, this);
    ButterKnife.bind(this);
  }

  /**
   * 设置礼物图标
   */
  public void setGiftIcon(String url) {
    // 设置礼物icon
    Glide.with(getContext())
        .load(url)
        .placeholder(R.drawable.default_gift_icon)
        .dontAnimate()
        .into(raceResultGiftIconIv);
  }

  /**
   * 设置礼物的价格
   */
  public void setGiftPrice(String price) {
    raceResultGiftPriceTv.setText(price);
  }

  /**
   * 设置礼物图标的选中状态
   */
  public void setGiftSelected(boolean selected) {
    // Only the icon's selected state changes; the price text is left as it is.
    raceResultGiftIconIv.setSelected(selected);
  }
}
