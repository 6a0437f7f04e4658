/*
 * Shows a room's race history: a list of past results plus four percentage labels filled from the
 * win rate data. onViewCreated reads the room id from the arguments, builds the list, hides the
 * dialog's content and starts loadHistory, which shows a loading dialog while getRaceHistoryList
 * runs. On success the list and percentages are filled and the content is made visible. On error
 * the loading dialog is hidden and the dialog closes without ever showing its content. onDestroy
 * hides any loading dialog still up and cancels pending requests.
 */
package com.kk.sleep.liveroom.dialog.race;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.common.dialog.BaseDialog;
import com.kk.sleep.common.dialog.ViewHolder;
import com.kk.sleep.http.retrofit.RetrofitServiceProvider;
import com.kk.sleep.http.retrofit.api.RaceGameAPI;
import com.kk.sleep.http.retrofit.base.callback.ResponseCallback;
import com.kk.sleep.http.retrofit.base.model.BaseError;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;
import com.kk.sleep.liveroom.adapter.RaceHistoryViewBinder;
import com.kk.sleep.liveroom.model.RaceHistoryResponse;
import com.kk.sleep.recommendation.SpaceItemDecoration;
import com.kk.sleep.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class RaceHistoryDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Created on the first showLoading and reused afterwards; null until then.
     */
    private LoadingDialog loadingDialog;
    private RaceGameAPI raceGameApi;
    private MultiTypeAdapter adapter;
    /**
     * The same list object the adapter was given, so loadHistory changes it in place and notifies
     * the adapter instead of replacing it.
     */
    private List<Object> items;
    private int roomId;

    private LinearLayoutManager layoutManager;

    @BindView(R.id.race_history_close_iv)
    ImageView raceHistoryCloseIv;
    @BindView(R.id.race_history_title_tv)
    TextView raceHistoryTitleTv;
    @BindView(R.id.race_history_new_iv)
    ImageView raceHistoryNewIv;
    @BindView(R.id.race_history_caocao_tv)
    TextView raceHistoryCaocaoTv;
    @BindView(R.id.race_history_liubei_tv)
    TextView raceHistoryLiubeiTv;
    @BindView(R.id.race_history_guanyu_tv)
    TextView raceHistoryGuanyuTv;
    @BindView(R.id.race_history_zhangfei_tv)
    TextView raceHistoryZhangfeiTv;
    @BindView(R.id.race_history_rc)
    RecyclerView raceHistoryRc;
    @BindView(R.id.race_history_caocao_pre_tv)
    TextView raceHistoryCaocaoPreTv;
    @BindView(R.id.race_history_liubei_pre_tv)
    TextView raceHistoryLiubeiPreTv;
    @BindView(R.id.race_history_guanyu_pre_tv)
    TextView raceHistoryGuanyuPreTv;
    @BindView(R.id.race_history_zhangfei_pre_tv)
    TextView raceHistoryZhangfeiPreTv;

    /**
     * Factory that stores roomId in the arguments; onViewCreated reads it back from there, so
     * build the dialog through this method.
     */
    public static RaceHistoryDialog newInstance(int roomId) {
        RaceHistoryDialog dialog = new RaceHistoryDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("roomId", roomId);
        dialog.setArguments(bundle);
        dialog.setMargin(40);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.race_history_dialog;
    }

    @Override
    public void convert(ViewHolder holder, BaseDialog dialog) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        raceGameApi = RetrofitServiceProvider.getService(RaceGameAPI.class);
        raceHistoryCloseIv.setOnClickListener(this);
        roomId = getArguments().getInt("roomId");
        setupWindow();
        // Keeps the content hidden until data arrives, so the empty list and unset percentages are
        // never shown; only the loading dialog appears in the meantime.
        view.setVisibility(View.GONE);
        // setupWindow must run first, because the success callback writes into items and adapter,
        // which setupWindow creates.
        loadHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hideLoading does nothing when no loading dialog is showing, so it can run here even
        // after the callback has already hidden it.
        hideLoading();
        RetrofitServiceProvider.cancelRequests(raceGameApi);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.race_history_close_iv:
                dismiss();
                break;
        }
    }

    /**
     * Builds the list rather than touching the window. Only RaceHistoryResponse.ObjectsBean items
     * are registered with the adapter, and each is drawn by RaceHistoryViewBinder.
     */
    private void setupWindow() {
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        adapter.register(RaceHistoryResponse.ObjectsBean.class, new RaceHistoryViewBinder());
        raceHistoryRc.setAdapter(adapter);
        // Add Item Div
        raceHistoryRc.addItemDecoration(new SpaceItemDecoration(getActivity(), 5));
        // LayoutManager
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        raceHistoryRc.setLayoutManager(layoutManager);
    }

    private void loadHistory() {
        showLoading();
        raceGameApi.getRaceHistoryList(roomId)
                .enqueue(new ResponseCallback<ObjectResult<RaceHistoryResponse>>() {
                    @Override
                    protected void onSuccess(ObjectResult<RaceHistoryResponse> result) {
                        hideLoading();
                        items.clear();
                        // When getObjects() is null the list is only cleared; the content is still
                        // shown and the percentages are still filled.
                        if (result.data.getObjects() != null) {
                            items.addAll(result.data.getObjects());
                            adapter.notifyDataSetChanged();
                        }
                        getView().setVisibility(View.VISIBLE);
                        showWinRate(result.data.getWin_rate());
                    }

                    @Override
                    protected boolean interceptError(BaseError e) {
                        hideLoading();
                        // On any error the dialog closes, so its hidden content is never shown.
                        RaceHistoryDialog.this.dismiss();
                        return false;
                    }
                });
    }

    /**
     * Each pos value is turned into a Float and rounded by Math.round(float) to the nearest int,
     * with halves rounding up: 33.5 gives "34%" and 33.4 gives "33%". pos1 to pos4 fill the
     * caocao, liubei, guanyu and zhangfei percentage labels in that order.
     */
    private void showWinRate(RaceHistoryResponse.WinRateBean bean) {
        raceHistoryCaocaoPreTv.setText(Math.round(Float.valueOf(bean.getPos1())) + "%");
        raceHistoryLiubeiPreTv.setText(Math.round(Float.valueOf(bean.getPos2())) + "%");
        raceHistoryGuanyuPreTv.setText(Math.round(Float.valueOf(bean.getPos3())) + "%");
        raceHistoryZhangfeiPreTv.setText(Math.round(Float.valueOf(bean.getPos4())) + "%");
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.showLoading("加载中...", false);
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
