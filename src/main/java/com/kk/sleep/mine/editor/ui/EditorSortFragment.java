/*
 * Lets the user pick up to two categories from a grid and save them. initData sends the category
 * load; its reply fills labels, pre-checks the user's existing categories into selectedLabels and
 * only then builds the adapter. Grid clicks toggle entries in selectedLabels, and the title bar's
 * right button sends their ids joined by "/" in a save request. Replies to both requests come back
 * through the same callbacks and are told apart by the request code put in each RequestState; a
 * successful save finishes the activity.
 */
package com.kk.sleep.mine.editor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.LabelDataModel;
import com.kk.sleep.model.LabelModel;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑模式-主播分类
 */
public class EditorSortFragment extends ShowLoadingTitleBarFragment implements HttpRequestHelper.ResultCallback {
    /**
     * Request codes carried in each RequestState; as final ints with constant values they can be
     * used as case labels in handleResponse and onHttpFail.
     */
    private final int loadRequestType = 1;
    private final int saveRequestType = 2;
    private BalanceRequest sortRequester;

    private GridView gridView;
    private LoadingLayout loadingLayout;

    /**
     * selectedLabels holds at most two entries. The click listener enforces this limit, and
     * the label load reply adds pre-selected user labels to it.
     */
    private List<LabelModel> labels, selectedLabels;
    private List<Integer> userLabelIds;

    public static EditorSortFragment newInstance() {
        EditorSortFragment fragment;
        fragment = new EditorSortFragment();
        return fragment;
    }

    @Override
    public void onHttpSuccess(Object data, RequestState requestState) {
        handleResponse((String) data, requestState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_editor_sort, container, false);
        return contextView;
    }

    @Override
    protected void findView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.sort_list);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading);

    }

    @Override
    protected void initData() {

        setTitleContent(R.string.sort_title);

        // Created once here; the first load, every reload and the save all go through this
        // requester.
        sortRequester = (BalanceRequest) getVolleyFactory().create(1);
        setTabRightBtnDrawable(R.drawable.yes_btn_selector);

        labels = new ArrayList<>();
        // selectedLabels must exist before the load reply arrives, because that reply adds the
        // user's current categories to it.
        selectedLabels = new ArrayList<>();

        requestLabels();
    }

    private void requestLabels() {
        sortRequester.getLabels(this, new RequestState(loadRequestType));
    }


    @Override
    protected void setListener() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checked state lives on the row's CheckedTextView, so the click reads it from
                // the clicked view rather than from the list.
                CheckedTextView mCompoundButton = (CheckedTextView) view.findViewById(R.id.label_iamge_view);

                // 最多选择两个分类
                if (!mCompoundButton.isChecked()) {
                    // With two already chosen, a further click only shows a toast and changes
                    // nothing.
                    if (selectedLabels.size() < 2) {
                        mCompoundButton.setChecked(true);
                        selectedLabels.add(labels.get(position));
                    } else {
                        showToast(R.string.sort_nomore_two_tip);
                    }

                } else {
                    mCompoundButton.setChecked(false);
                    // Removes by the label at the clicked position, the same object that was added
                    // when the row was checked or pre-selected.
                    selectedLabels.remove(labels.get(position));
                }


            }
        });

        loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Sets the layout status before sending the request again; the reply handlers set
                // it once more when the answer comes.
                loadingLayout.setStatus(3);
                requestLabels();
            }
        });

    }

    @Override
    protected void onTabRightClick(View v) {

        // Only users whose mode is "mode_sleep" may save; anyone else gets a toast and no request
        // is sent.
        if (!"mode_sleep".equals(SleepApplication.getInstance().getMode())) {
            showToast("只有认证用户可以修改分类哦");
            return;
        }

        // The loading indicator stays up until the save reply; both the success and the failure
        // branch hide it.
        showLoading("正在保存", false);
        sortRequester.saveLabels(joinSelectedIds(), this, new RequestState(saveRequestType));
    }

    // 选中分类的id，以"/"分隔
    private String joinSelectedIds() {
        // Example: ids 3 then 7 build "3/7/" and the substring drops the last slash, giving "3/7";
        // with nothing selected the result stays an empty string.
        String result = "";

        if (!selectedLabels.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (LabelModel model : selectedLabels) {
                sb.append(model.getLabel_id() + "/");
            }

            result = sb.substring(0, sb.length() - 1);
        }

        return result;
    }


    public void setupAdapter() {
        // The adapter is given the labels list from the latest reply, which is why it is built
        // after each successful load.
        gridView.setAdapter(new CommonListAdapter<LabelModel>(mActivity, labels, R.layout.item_label_selected) {
            @Override
            public void bindView(ViewHolder holder, LabelModel item, int position) {
                CheckedTextView btn = (CheckedTextView) holder.findView(R.id.label_iamge_view);
                btn.setText(item.getName());
                // A row is checked exactly when its label is in selectedLabels, which starts with
                // the labels listed in userLabelIds.
                btn.setChecked(selectedLabels.contains(item));
            }
        });

    }

    public void handleResponse(String response, RequestState requestState) {
        switch (requestState.requestCode) {

            case loadRequestType:
                try {
                    LabelDataModel model = JsonUtils.fromJson(response, LabelDataModel.class);
                    // A null model or a null labels list throws here and is caught below, so it
                    // ends in the error state rather than the empty state.
                    if (model.data == null || model.data.labels.isEmpty()) {
                        loadingLayout.setEmptyText("暂无分类数据，请稍后再试").setErrorImage(R.drawable.err).setStatus(1);
                    } else {
                        loadingLayout.setStatus(0);
                        labels = model.data.labels;
                        userLabelIds = model.data.user_labels; // 用户的标签
                        if (userLabelIds != null) {
                            for (LabelModel label : labels) {
                                if (userLabelIds.contains(label.getLabel_id())) {
                                    selectedLabels.add(label);
                                }
                            }
                        }
                        // The adapter is set only after selectedLabels is filled, so pre-selected
                        // rows are checked on their first bind.
                        setupAdapter();
                    }

                } catch (Exception e) {
                    loadingLayout.setErrorText("服务器开小差，请稍后再试").setErrorImage(R.drawable.err).setStatus(2);
                }

                break;

            case saveRequestType:
                // On save success the activity finishes, closing this screen.
                hideLoading();
                showToast("保存成功");
                mActivity.finish();
                break;
        }
    }

    @Override
    public void onHttpFail(int errorCode, String errorMsg, RequestState requestState) {
        switch (requestState.requestCode) {

            case loadRequestType:
                // A failed load shows the error text on the loading layout, whose reload listener
                // sends the request again.
                loadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorCode, errorMsg)).setErrorImage(R.drawable.err).setStatus(2);
                break;

            case saveRequestType:
                // A failed save keeps the screen and the current selection, so the user can press
                // the button again.
                hideLoading();
                ErrorHandler.showError(errorCode, errorMsg);
                break;
        }
    }

}
