/*
 * Shows the details of one envelope: a header with the sender's avatar, nickname, message, claim
 * progress and the viewer's own amount, above a list of claim records. initData wires the list
 * adapter to the shared luckItems list and then calls loadDetail, which sends a request tagged
 * with code 100. A success refills luckItems in place, stores the sender's id and type for avatar
 * taps, and binds the header. A failure hides the header and hands the error code to the list.
 * Tapping the avatar or a list row opens the gallery for that account. envelopeId must be set
 * through newInstance before initData runs.
 */
package com.kk.sleep.square.envelope;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepRecordApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.EnvelopeDetailResponse;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShowEnvelopeDetailFragment extends ShowLoadingTitleBarFragment
        implements AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback<String> {

    private View headerLayout;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView messageView;
    private TextView hintView;
    private BaseXListView luckListView;
    private TextView moneyView;
    private LinearLayout moneyLayout;

    /**
     * Set only by newInstance and passed unchanged to getEnvelopeInfo on every load.
     */
    private String envelopeId;
    private SleepRecordApi httpService;

    /**
     * Handed to the adapter in initData and afterwards only changed in place, each change followed
     * by notifyDataSetChanged.
     */
    private List<EnvelopeDetailResponse.Data.GetList> luckItems;
    private EnvelopeDetailListAdapter listAdapter;

    public static ShowEnvelopeDetailFragment newInstance(String envelopeId) {
        ShowEnvelopeDetailFragment detailFragment = new ShowEnvelopeDetailFragment();
        detailFragment.envelopeId = envelopeId;
        return detailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_envelope_detail, container, false);
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        headerLayout = parent.findViewById(R.id.envelope_header);
        avatarView = (CircleImageView) parent.findViewById(R.id.envelope_avatar);
        nicknameView = (TextView) parent.findViewById(R.id.envelope_nickname);
        messageView = (TextView) parent.findViewById(R.id.envelope_message);
        hintView = (TextView) parent.findViewById(R.id.envelope_hint);
        luckListView = (BaseXListView) parent.findViewById(R.id.envelope_luck_list);
        moneyView = (TextView) parent.findViewById(R.id.envelope_money);
        moneyLayout = (LinearLayout) parent.findViewById(R.id.envelope_money_view);
    }

    @Override
    protected void initData() {
        super.initData();

        setTitleContent("红包详情");

        // Results of requests made through this service come back to this fragment's onHttpSuccess
        // and onHttpFail, matched by RequestState code.
        httpService = (SleepRecordApi) getVolleyFactory().create(10);

        luckItems = new ArrayList<>();
        listAdapter = new EnvelopeDetailListAdapter(getContext(), luckItems);
        luckListView.setAdapter(listAdapter);
        // Both pull gestures are off, so the whole list comes from one response and is reloaded
        // only through the icon taps handled in setListener.
        luckListView.setPullLoadEnable(false);
        luckListView.setPullRefreshEnable(false);
        luckListView.setNoNetView(null, "网络不给力\n点击屏幕刷新");
        luckListView.setErrorView(null, "服务器暂时开小差\n请稍后重试");
        luckListView.setEmptyView(R.drawable.no_ranking_icon, "暂无数据");

        // Runs last because loadDetail switches the list's state and the response writes into
        // luckItems and listAdapter, which must already exist.
        loadDetail();
    }

    @Override
    protected void setListener() {
        setOnClickListener(avatarView);

        luckListView.setOnItemClickListener(this);
        luckListView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {
            @Override
            public void onIconClick(View v, int tag) {
                // error and empty states reload on tap
                switch (tag) {
                    case 2:
                    case 3:
                    case 4:
                        loadDetail();
                        break;
                }
            }
        });
    }

    @Override
    public void onHttpSuccess(String result, RequestState tag) {
        // Only code 100, the tag created in loadDetail, is handled; results with any other code
        // are ignored.
        switch (tag.requestCode) {
            case 100:
                EnvelopeDetailResponse response = JsonUtils.parse(result, EnvelopeDetailResponse.class);
                // Kept for the avatar tap in OnClicked; from_type arrives as a string and is
                // parsed, so a non-numeric value throws NumberFormatException here before the list
                // is touched.
                fromId = response.getData().getEnvelope_info().getFrom_id();
                fromType = Integer.valueOf(response.getData().getEnvelope_info().getFrom_type());
                // Clearing first makes a reload replace the rows instead of appending a second
                // copy.
                luckItems.clear();
                luckItems.addAll(response.getData().getGet_list());
                listAdapter.notifyDataSetChanged();
                luckListView.refreshListVisibility();
                luckListView.stopRefresh();
                bindEnvelopeInfo(response.getData());
                break;
        }
    }

    @Override
    public void onHttpFail(int code, String msg, RequestState tag) {
        switch (tag.requestCode) {
            case 100:
                // The header stays hidden until a later load succeeds, because only
                // bindEnvelopeInfo makes it visible again.
                hideHeader();
                luckListView.showErrorForCode(code);
                break;
        }
    }

    private void loadDetail() {
        luckListView.showState(1);
        // The same code 100 is what both callbacks switch on.
        RequestState tag = new RequestState(100);
        httpService.getEnvelopeInfo(envelopeId, this, tag);
    }

    private void hideHeader() {
        headerLayout.setVisibility(View.GONE);
    }

    private void bindEnvelopeInfo(EnvelopeDetailResponse.Data data) {
        headerLayout.setVisibility(View.VISIBLE);
        EnvelopeDetailResponse.Data.EnvelopeInfo envelopeInfo = data.getEnvelope_info();

        // get_info is read only when has_get is 1; for any other value the money row is hidden and
        // get_info is not touched.
        if (envelopeInfo.getHas_get() == 1) {
            moneyView.setText(String.valueOf(data.getGet_info().getMoney()));
            moneyLayout.setVisibility(View.VISIBLE);
        } else {
            moneyLayout.setVisibility(View.GONE);
        }

        // With get_num 3 and envelope_num 10 the first branch shows a count of 3/10; with 10 of
        // 10, or more claimed than issued, the else branch shows only the total of 10.
        if (envelopeInfo.getGet_num() < envelopeInfo.getEnvelope_num()) {
            String partialTips = String.format(Locale.getDefault(), "已领取 %d/%d个",
                    envelopeInfo.getGet_num(),
                    envelopeInfo.getEnvelope_num());
            hintView.setText(partialTips);
        } else {
            hintView.setText(envelopeInfo.getEnvelope_num() + "个红包, 已被抢光");
        }

        nicknameView.setText(envelopeInfo.getFrom_nickname());
        messageView.setText(envelopeInfo.getContent());

        ImageUtils.loadAvatar(avatarView, envelopeInfo.getFrom_image_addr());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the list view's own adapter at the reported position, and the cast
        // expects every row to be a GetList.
        EnvelopeDetailResponse.Data.GetList item = (EnvelopeDetailResponse.Data.GetList) parent.getAdapter().getItem(position);
        ActivityNavigator.openGalleryByAccountAndType(getActivity(), item.getGet_id(),
                Integer.valueOf(item.getGet_type()), false);
    }

    /**
     * Both stay 0 until a detail load succeeds, so an earlier avatar tap opens the gallery with 0
     * for both account and type.
     */
    private int fromId;
    private int fromType;

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.envelope_avatar:
                ActivityNavigator.openGalleryByAccountAndType(getActivity(), fromId, fromType, false);
                break;
        }
    }
}
