/*
 * Shows the details of one envelope: a header with the sender, the message, the claim progress and
 * the viewer's own amount, above a list of the users who claimed it. initData runs the subclass
 * hook prepareData and builds the adapter over a shared list. It then calls loadLuckList, which
 * asks the subclass's requestDetail for the id from getEnvelopeId using request code 100. The
 * result returns through onHttpSuccess to handleResponse, which refills the list, sets the
 * adapter's money type and binds the header; a failure hides the header and puts the list in its
 * error state. Tapping the state icon reloads, and tapping the avatar or a row opens that user's
 * gallery.
 */
package com.kk.sleep.envelope;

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

/**
 * show envelope detail fragment
 */
public abstract class BaseShowEnvelopeDetailFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener,
        HttpRequestHelper.ResultCallback {

    private View headerLayout;
    private CircleImageView avatarView;
    private TextView nicknameTv;
    private TextView messageTv;
    private TextView hintTv;
    private BaseXListView luckListView;
    private TextView moneyTv;
    private LinearLayout moneyView;

    // request luck code
    private static final int REQUEST_LUCK_CODE = 100;

    // attribute
    private int fromId;
    /**
     * Sender type parsed from the response's from_type string. Together with fromId it is read by
     * the avatar click. Both stay 0 until a detail response arrives, so an earlier avatar tap
     * passes 0 for each.
     */
    private int fromType;
    private EnvelopeDetailListAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initData. handleResponse clears and
     * refills it in place and then notifies, so this reference must not be replaced by a new list.
     */
    private List<EnvelopeDetailResponse.Data.GetList> luckList;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpSuccess(Object t, RequestState requestState) {
        // The cast assumes a String payload, which matches the ResultCallback<String> passed to
        // requestDetail.
        handleResponse((String) t, requestState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_envelope_detail, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void findView(View fragmentView) {
        super.findView(fragmentView);
        headerLayout = fragmentView.findViewById(R.id.envelope_header);
        avatarView = (CircleImageView) fragmentView.findViewById(R.id.envelope_avatar);
        nicknameTv = (TextView) fragmentView.findViewById(R.id.envelope_nickname);
        messageTv = (TextView) fragmentView.findViewById(R.id.envelope_message);
        hintTv = (TextView) fragmentView.findViewById(R.id.envelope_hint);
        luckListView = (BaseXListView) fragmentView.findViewById(R.id.envelope_luck_list);
        moneyTv = (TextView) fragmentView.findViewById(R.id.envelope_money);
        moneyView = (LinearLayout) fragmentView.findViewById(R.id.envelope_money_view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initData() {
        super.initData();
        setTitleContent("红包详情");
        // prepareData runs before loadLuckList reads getEnvelopeId, so subclasses can set up
        // whatever the id depends on here.
        prepareData();

        luckList = new ArrayList<>();
        // The adapter wraps luckList directly rather than a copy; see handleResponse.
        adapter = new EnvelopeDetailListAdapter(getContext(), luckList);
        luckListView.setAdapter(adapter);

        // set list view properties
        luckListView.setPullLoadEnable(false);
        luckListView.setPullRefreshEnable(false);
        luckListView.setNoNetView(null, "网络不给力\n点击屏幕刷新");
        luckListView.setErrorView(null, "服务器暂时开小差\n请稍后重试");
        luckListView.setEmptyView(R.drawable.no_ranking_icon, "暂无数据");

        // The request starts only after luckList and the adapter exist, because the response
        // handler writes into both.
        loadLuckList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setListener() {
        setOnClickListener(avatarView);
        luckListView.setOnItemClickListener(this);
        luckListView.setOnIconClickListener(new BaseXListView.OnIconClickListener() {
            @Override
            public void onIconClick(View stateView, int currentState) {
                switch (currentState) {
                    // Only states 2, 3 and 4 trigger a reload. Every other state is ignored,
                    // including 1, which loadLuckList sets while a request is running.
                    case 2:
                    case 3:
                    case 4:
                        loadLuckList();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param json         response json result
     * @param requestState request state
     */
    public void handleResponse(String json, RequestState requestState) {
        // Only responses tagged with REQUEST_LUCK_CODE are handled; any other code is dropped.
        switch (requestState.requestCode) {
            case REQUEST_LUCK_CODE:
                final EnvelopeDetailResponse mDetailResponse = JsonUtils.parseJson(json, EnvelopeDetailResponse.class);
                fromId = mDetailResponse.getData().getEnvelope_info().getFrom_id();
                // from_type arrives as a string. Integer.valueOf throws NumberFormatException if
                // it is not numeric.
                fromType = Integer.valueOf(mDetailResponse.getData().getEnvelope_info().getFrom_type());

                // The list is cleared before addAll, so a reload replaces the rows instead of
                // appending duplicates.
                luckList.clear();
                // The money type is set before notifyDataSetChanged, so the redrawn rows pick the
                // right unit.
                adapter.setMoneyType(mDetailResponse.getData().getEnvelope_info().getMoney_type());
                luckList.addAll(mDetailResponse.getData().getGet_list());
                adapter.notifyDataSetChanged();
                luckListView.refreshListVisibility();
                // The header is bound last. bindEnvelopeInfo also makes it visible again after an
                // earlier failure hid it.
                bindEnvelopeInfo(mDetailResponse.getData());
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpFail(int errorCode, String message, RequestState requestState) {
        switch (requestState.requestCode) {
            case REQUEST_LUCK_CODE:
                // The header is hidden on failure so that no header from an earlier or missing
                // response is shown over the error state.
                hideHeader();
                luckListView.showErrorForCode(errorCode);
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row item is read from the parent's adapter at the tapped position. get_type is
        // parsed from a string, in the same way as from_type.
        EnvelopeDetailResponse.Data.GetList getMan = (EnvelopeDetailResponse.Data.GetList) parent.getAdapter().getItem(position);
        ActivityNavigator.openGalleryByAccountAndType(getActivity(), getMan.getGet_id(),
                Integer.valueOf(getMan.getGet_type()), false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            // handle avatar click event
            case R.id.envelope_avatar:
                // Uses the sender id and type stored by the last handled response.
                ActivityNavigator.openGalleryByAccountAndType(getActivity(), fromId, fromType, false);
                break;
            default:
                break;
        }
    }

    /**
     * load luck list
     */
    private void loadLuckList() {
        // show list view loading
        luckListView.showState(1);
        // request get detail
        requestDetail(getEnvelopeId(), this, new RequestState(REQUEST_LUCK_CODE));
    }

    /**
     * prepare something
     */
    public abstract void prepareData();

    /**
     * request detail for red put envelope
     */
    public abstract void requestDetail(String envelopeId, HttpRequestHelper.ResultCallback<String> callback, RequestState requestState);

    /**
     * get envelope id
     */
    public abstract String getEnvelopeId();

    /**
     * hide header view
     */
    private void hideHeader() {
        // The header is undone by bindEnvelopeInfo, which sets it back to VISIBLE.
        headerLayout.setVisibility(View.GONE);
    }

    /**
     * bind envelope info
     */
    private void bindEnvelopeInfo(final EnvelopeDetailResponse.Data data) {
        // Visibility is set on every bind so that a reload after a failure brings the header back.
        headerLayout.setVisibility(View.VISIBLE);
        final EnvelopeDetailResponse.Data.EnvelopeInfo envelopeInfo = data.getEnvelope_info();
        // When has_get is 1, the amount from get_info is shown. With any other value the amount
        // row is hidden and get_info is not read.
        if (envelopeInfo.getHas_get() == 1) {
            moneyTv.setText(String.valueOf(data.getGet_info().getMoney()));
            moneyView.setVisibility(View.VISIBLE);
        } else {
            moneyView.setVisibility(View.GONE);
        }

        // While fewer have claimed than were sent, the hint shows the progress; for example, 3 of
        // 5 gives "已领取 3/5个". At 5 of 5, or if get_num is higher, it gives "5个红包, 已被抢光".
        if (envelopeInfo.getGet_num() < envelopeInfo.getEnvelope_num()) {
            // The default locale is used only to format the two %d counts.
            final String text = String.format(Locale.getDefault(), "已领取 %d/%d个", envelopeInfo.getGet_num(),
                    envelopeInfo.getEnvelope_num());
            hintTv.setText(text);
        } else {
            hintTv.setText(envelopeInfo.getEnvelope_num() + "个红包, 已被抢光");
        }
        nicknameTv.setText(envelopeInfo.getFrom_nickname());
        messageTv.setText(envelopeInfo.getContent());
        // The avatar is loaded from the sender's image address into the circular view.
        ImageUtils.displayImage(envelopeInfo.getFrom_image_addr(), avatarView);
    }


}
