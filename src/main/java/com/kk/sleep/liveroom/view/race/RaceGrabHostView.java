/*
 * Lets a player bid to become host. An amount picker starts at the room's minimum, and the confirm
 * button sends the chosen amount with the room id to the race game API while a loading dialog is
 * shown. On success, the application's stored red-bean balance takes the server's value. An error
 * with code 10064 opens an exchange dialog instead of being passed on. RaceBottomLayout builds
 * this view as its first stage and passes the room id, the minimum and itself down, and the title
 * view receives the room id and the layout.
 */
package com.kk.sleep.liveroom.view.race;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.RaceGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.model.chatroom.RaceBetRequest;
import com.kk.sleep.model.chatroom.RaceBetResponse;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.ExchangeDialog;
import com.kk.sleep.view.LoadingDialog;

/**
 * 底部抢主公区域
 */

public class RaceGrabHostView extends ConstraintLayout {

  @BindView(R.id.grab_host_title_view)
  RaceTitleView mGrabHostTitleView;
  @BindView(R.id.grab_host_add_money_view)
  RaceAddMoneyView mGrabHostAddMoneyView;
  @BindView(R.id.grab_host_title)
  TextView mGrabHostTitle;
  @BindView(R.id.grab_host_cost_description)
  TextView mGrabHostCostDescription;
  @BindView(R.id.grab_host_confirm)
  ImageView mGrabHostConfirm;
  @BindView(R.id.grab_host_avatar)
  ImageView mGrabHostAvatar;

  private int roomId;
  private RaceGameAPI gameApi;
  /**
   * Minimum bid. It is 0 until setGrabHostMinMoney is called and is reapplied to the picker on
   * every visibility change.
   */
  private long minMoney;

  private LoadingDialog loadingDialog;
  private RaceBottomLayout bottomLayout;


  /**
   * Created on the first 10064 error and reused afterwards.
   */
  private ExchangeDialog lowBalanceDialog;

  public RaceGrabHostView(Context context) {
    super(context);
    init();
  }

  public RaceGrabHostView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RaceGrabHostView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Dismisses the loading dialog and cancels requests made through gameApi, because the
    // callbacks touch this view and its dialogs.
    super.onDetachedFromWindow();
    hideLoading();
    RetrofitServiceProvider.cancelRequests(gameApi);
  }

  @Override
  public void setVisibility(int visibility) {
    // RaceBottomLayout calls setVisibility on this view at every stage switch, so the picker
    // returns to the minimum bid whenever any stage is shown, discarding any raised amount.
    super.setVisibility(visibility);

    mGrabHostAddMoneyView.setMinMoney(minMoney);
    mGrabHostAddMoneyView.setMoney(minMoney);
  }

  public void setGrabHostMinMoney(final long minMoney) {
    this.minMoney = minMoney;
    mGrabHostAddMoneyView.setMinMoney(this.minMoney);
    mGrabHostAddMoneyView.setMoney(this.minMoney);

    // For example, a minimum of 500 produces "至少需要500哄豆".
    mGrabHostCostDescription.setText("至少需要" + this.minMoney + "哄豆");
  }

  public void setRoomId(final int roomId) {
    this.roomId = roomId;
    mGrabHostTitleView.setRoomId(this.roomId);
  }

  public void setRaceBottomLayout(RaceBottomLayout bottomLayout) {
    this.bottomLayout = bottomLayout;
    mGrabHostTitleView.setBottomLayout(this.bottomLayout);
  }

  private void init() {
    inflate(getContext(), R.layout.layout_race_grab_host_view, this);
    ButterKnife.bind(this);
    gameApi = RetrofitServiceProvider.getService(RaceGameAPI.class);

    // The host-cancel control is hidden on this stage.
    mGrabHostTitleView.setCancelHostVisible(false);

    mGrabHostConfirm.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            Analytics.onEvent(getContext(), R.string.V370_liveroom_race_grabtheking);
            // The amount is read from the picker at click time, so it includes any raises the user
            // made.
            final long money = mGrabHostAddMoneyView.getMoney();
            LogUtils.log("RaceGrabHostView", "money: " + money);
            // 发送抢主公请求
            showLoading();
            gameApi.grabHost(new RaceBetRequest(roomId, money))
                .enqueue(
                    new ResponseCallback<ObjectResult<RaceBetResponse>>() {
                      @Override
                      protected void onSuccess(ObjectResult<RaceBetResponse> data) {
                        hideLoading();
                        // The response's red_bean value becomes the balance the application holds.
                        SleepApplication.getInstance().updateRedBeanBalance(data.data.red_bean);
                        Toast.makeText(getContext(), "抢主公成功", Toast.LENGTH_SHORT).show();
                      }

                      @Override
                      protected boolean interceptError(BaseError error) {
                        hideLoading();
                        boolean intercept = false;
                        if (error.code == 10064) {
                          if (lowBalanceDialog == null) {
                            lowBalanceDialog = new ExchangeDialog(getContext());
                          }
                          intercept = true;
                          lowBalanceDialog.show();
                        }
                        return intercept;
                      }
                    });
          }
        });
  }

  /**
   * One LoadingDialog is created lazily and reused for later requests.
   */
  private void showLoading() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getContext());
      loadingDialog.setMessage("加载中...");
    }
    loadingDialog.show();
  }

  /**
   * Does nothing if no request has shown the dialog yet.
   */
  private void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }
}
