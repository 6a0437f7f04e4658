/*
 * Shows one account's achievements in a three-column grid. initData creates the list and adapter,
 * sets up decoration and span sizes, then sends request code 1911. The success handler parses the
 * response's data field and flattens each category into a title item followed by that category's
 * items, filling the same list object the adapter holds. updateEmptyState then either refreshes
 * the grid or shows the empty view. Tapping the empty view's text repeats the request, and tapping
 * a real item opens a detail dialog that is built once and reused.
 */
package com.kk.sleep.Gallery.achive;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.Gallery.ui.GiftGridSpanChecker;
import com.kk.sleep.model.FruitionInfo;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.gift.ListDividerDecoration;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FruitionListFragment extends ShowLoadingTitleBarFragment implements
        FruitionAdapter.ItemVisibilityCallback, FruitionAdapter.OnItemClickListener, HttpRequestHelper.ResultCallback {
    private static final String TAG = FruitionListFragment.class.getSimpleName();

    /**
     * Read from arguments in onCreate; Bundle.getInt without a default yields 0 when the key is
     * absent.
     */
    private int accountId;
    private BalanceRequest fruitionApi;

    private TextView emptyImage;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ListDividerDecoration divider;
    private FruitionAdapter adapter;
    /**
     * The adapter keeps this reference, so it is cleared and refilled in place, never reassigned.
     */
    private List<FruitionInfo.FruitionItem> fruitions;
    private String totalLabel;
    private MenuDialog detailDialog;

    @Override
    public void onHttpSuccess(Object response, RequestState requestState) {
        // Cast to String; handleFruitionList parses it as JSON.
        handleFruitionList((String) response, requestState);
    }

    public static FruitionListFragment newInstance(int accountId) {

        Bundle args = new Bundle();
        FruitionListFragment fragment = new FruitionListFragment();

        // Same key that readArguments and FruitionListActivity use.
        args.putInt("to_show_account_id", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fruition_list, container, false);
    }

    @Override
    protected void findView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.fruition_list_rv);
        emptyImage = (TextView) v.findViewById(R.id.noFruitionListImg);
        emptyLayout = (LinearLayout) v.findViewById(R.id.noFruitionListLl);
    }

    @Override
    protected void initData() {
        setTitleContent("成就馆");
        // Must exist before setupRecyclerView, which hands this list to the adapter.
        fruitions = new ArrayList<>();
        totalLabel = SleepApplication.getInstance().getResources().getString(R.string.total_fruition_str);
        setupRecyclerView();

        showLoading("加载中", true);
        fruitionApi = (BalanceRequest) getVolleyFactory().create(1);

        requestFruitions(accountId);
    }

    private void setupRecyclerView() {
        // Mode 100 makes item cells fill their column, the header flag adds the total row at
        // position 0, and bigText turns category titles into full-width type 1 rows.
        adapter = new FruitionAdapter<FruitionInfo.FruitionItem>(fruitions, mActivity, 100,
                true, true, DisplayImageOptionsHolder.getGiftIconOptions());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        divider = new ListDividerDecoration(mActivity,
                LinearLayoutManager.VERTICAL, R.drawable.rv_white_divider_bg);
        // Uses the same span count of 3 as the grid below.
        divider.setFilter(new GiftGridSpanChecker(GridLayoutManager.VERTICAL, 3, adapter));
        recyclerView.addItemDecoration(divider);
        layoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int itemViewType = adapter.getItemViewType(i);
                if (itemViewType == 1 || itemViewType == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        adapter.setOnItemClickListener(this);
        adapter.setVisibilityCallback(this);
    }

    /**
     * 请求成就信息
     *
     * @param accountId 请求某人的id
     */
    private void requestFruitions(int accountId) {
        // Both are hidden while loading; updateEmptyState shows one of them when the reply comes.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Code 1911 is matched in both reply handlers; replies with other codes are ignored.
        RequestState requestState = new RequestState(1911);
        fruitionApi.getFruitionList(this, requestState, accountId);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(emptyImage);
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.noFruitionListImg://点击重新加载数据
                showLoading("刷新中", true);
                requestFruitions(accountId);
                break;
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.accountId = bundle.getInt("to_show_account_id");
        }
    }

    /**
     * 更显空列表的状态
     */
    private void updateEmptyState(int errorCode) {
        // errorCode is HTTP_OK when the request succeeded but produced no items, and a network
        // code otherwise.
        if (fruitions.size() == 0) {//无数据时显示空视图
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if (errorCode == HttpURLConnection.HTTP_OK) {
                emptyImage.setText("没有加载到数据,点击重试");
            } else {//错误的网络码
                emptyImage.setText(ErrorHandler.getErrorText(errorCode));
            }
        } else {//列表有数据
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // The adapter is refreshed only when there is something to show.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 处理获取成就列表的数据
     */
    public void handleFruitionList(String data, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 1911:
                // Clearing first means a parse failure leaves the list empty, which
                // updateEmptyState then reports as empty with retry text.
                fruitions.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // All data information
                    String dataStr = jsonObject.getString("data");
                    FruitionInfo.FruitionListInfo fruitionListInfo =
                            HttpRequestHelper.parseJson(dataStr, FruitionInfo.FruitionListInfo.class);
                    addFruitions(fruitionListInfo);

                } catch (Exception e) {
                    LogUtils.log(TAG, "get gift list failed e" + "=" + e);
                }
                // Passed even when parsing failed, so the empty view shows the retry text instead
                // of an error.
                updateEmptyState(HttpURLConnection.HTTP_OK);
                LogUtils.log(TAG, "HTTP_GET_PROP_LIST success data" + "=" + data);
                break;
            default:
                break;
        }
    }

    /**
     * Flattens categories into one list. A category A with count 2 and items a1, a2, followed by a
     * category B with count 0 and no items, gives [A(2), a1, a2, B(0)]. Each title item carries
     * its type name and count. With the adapter's header, each list index sits at adapter position
     * index + 1.
     */
    private void addFruitions(FruitionInfo.FruitionListInfo fruitionListInfo) {
        // The total is stored before the list fills and shows once notifyDataSetChanged rebinds
        // the header.
        this.adapter.setFruitionTotal(fruitionListInfo.getUser_total_fruition());
        List<FruitionInfo.FruitionListInfoItem> objects = fruitionListInfo.getObjects();
        if (objects != null && objects.size() > 0) {
            for (FruitionInfo.FruitionListInfoItem item : objects) {
                //分类标题项，只用来显示类别
                FruitionInfo.FruitionItem hiddenItem = new FruitionInfo.FruitionItem();
                hiddenItem.setName(item.getFruition_type_name() + "(" + item.getFruition_type_cnt() + ")");
                // Marked so onItemClick ignores taps on it.
                hiddenItem.setJustDisplayKind(true);
                this.fruitions.add(hiddenItem);
                List<FruitionInfo.FruitionItem> addItems = item.getFruitions();
                if (addItems != null && addItems.size() > 0) {
                    this.fruitions.addAll(item.getFruitions());
                }
            }
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMessage, RequestState requestState) {
        hideLoading();
        switch (requestState.requestCode) {
            case 1911:
                ErrorHandler.handleError(errorCode, errorMessage);
                updateEmptyState(errorCode);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldShowNum(int position) {
        // Counts are always shown.
        return true;
    }

    @Override
    public boolean shouldShowName(int position) {
        // Names are never shown under item cells.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.log(TAG, "into onGalleryRVItemClick position" + "=" + position);
        // The adapter already subtracted the header offset, so position indexes fruitions
        // directly.
        FruitionInfo.FruitionItem fruitionItem = fruitions.get(position);
        if (fruitionItem != null && !fruitionItem.isJustDisplayKind()) {
            showFruitionDetail(fruitionItem);
        }
    }

    @Override
    public void onDestroy() {
        if (detailDialog != null && detailDialog.isShowing()) {
            // A dialog still showing is dismissed before the fragment goes away.
            detailDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showFruitionDetail(FruitionInfo.FruitionItem fruitionItem) {
        // Built once and reused; its child views are looked up on every show.
        if (detailDialog == null) {
            final View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_fruition_detail, null);
            detailDialog = MenuDialog.makeNewDialog(mActivity, view, new int[]{1,
                    16}, null);
            detailDialog.setCancelable(true);
            detailDialog.setCanceledOnTouchOutside(true);
        }
        TextView date = (TextView) detailDialog.findViewById(R.id.fruition_detail_date);
        ImageView fruitionImg = (ImageView) detailDialog.findViewById(R.id.fruition_detail_img);
        TextView fruitionName = (TextView) detailDialog.findViewById(R.id.fruition_detail_name_tv);
        ImageUtils.displayImage(fruitionItem.getIcon(), fruitionImg,
                DisplayImageOptionsHolder.getGiftIconOptions());
        TextView fruitionDes = (TextView) detailDialog.findViewById(R.id.fruition_detail_des_tv);
        // A positive count means the achievement was obtained, so its date shows; otherwise a
        // not-obtained message.
        if (fruitionItem.getRvItemNum() > 0) {
            date.setText(fruitionItem.getCreated_at() + " 获得成就");
        } else {
            date.setText(R.string.not_get_the_fruition);
        }
        fruitionName.setText(fruitionItem.getName());
        fruitionDes.setText(fruitionItem.getDesc());
        detailDialog.show();
    }
}
