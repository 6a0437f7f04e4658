/*
 * Shows a paged list of a group's notices, lets the user add and delete them, and keeps a
 * LoadingLayout in step with each request. initData reads the group id and position from the
 * arguments, creates the request API and fetches page 0. Every reply returns through onHttpSuccess
 * or onHttpFail, which switch on the RequestState code to tell the first page, the next page and a
 * delete apart. pageIndex is shared by refresh, load-more and the failure path. The adapter's list
 * is replaced on refresh, appended to on load-more, gets created notices at its front and loses
 * deleted ones.
 */
package com.kk.sleep.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.DialogHelper;
import com.kk.sleep.base.ui.ItemActionListener;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.group.adapter.NoticeAdapter;
import com.kk.sleep.group.entity.NoticeEntity;
import com.kk.sleep.group.entity.NoticeListBean;
import com.kk.sleep.http.api.RoomRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeListFragment extends ShowLoadingTitleBarFragment implements ItemClickListener, ItemActionListener, HttpRequestHelper.ResultCallback<String>, XListView.XListViewListener, LoadingLayout.OnReloadListener {
    /**
     * Argument keys; GroupNoticeListActivity reads its intent extras under the same keys before
     * passing the values here.
     */
    public static final String EXTRA_POS = "faction_pos";
    public static final String EXTRA_ID = "faction_id";

    /**
     * Codes carried in RequestState so the shared callbacks can tell which call answered: first
     * page, delete, next page.
     */
    private static final int REQUEST_METHOD_NOTICES_LIST = 1;
    private static final int REQUEST_METHOD_DELETE_NOTICE = 2;
    private static final int REQUEST_METHOD_NOTICES_LIST_LOAD_MORE = 3;

    RoomRequests noticeApi;

    int factionId;
    int factionPos;


    /**
     * Zero-based page sent with each list request; onRefresh resets it, onLoadMore raises it
     * first, and a failed load-more lowers it again.
     */
    int pageIndex = 0;
    /**
     * Also the threshold for paging: a page shorter than this turns load-more off.
     */
    int pageSize = 20;

    @BindView(R.id.loading_view)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.list_notice_list)
    XListView xListView;

    NoticeAdapter adapter;
    MenuDialog deleteDialog;
    /**
     * The notice the delete dialog acts on; set on each long press and removed from the list once
     * the delete succeeds.
     */
    NoticeEntity selectedNotice;

    /**
     * The id and position go into the arguments, where initData reads them back; fragment
     * arguments survive recreation of the fragment.
     */
    public static Fragment newInstance(int id, int pos) {
        final Bundle args = new Bundle();
        args.putInt(EXTRA_ID, id);
        args.putInt(EXTRA_POS, pos);
        final GroupNoticeListFragment fragment = new GroupNoticeListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_group_notice_list, null);
    }

    @Override
    protected void findView(View contentView) {
        super.findView(contentView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleContent(SleepApplication.getInstance().getString(R.string.group_notice_title));
        // The create button drawable is set only for factionPos 20 or less; the same test gates
        // long-press delete and picks the empty-state text.
        if (factionPos <= 20) {
            setTabRightBtnDrawable(R.drawable.create_group_notice_btn_selector);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Uses adapter, which initData creates, so this relies on initData having run first.
        xListView.setXListViewListener(this);
        adapter.setItemClickListener(this);
        adapter.setItemActionListener(this);
        mLoadingLayout.setOnReloadListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Load-more stays off until a first page comes back full.
        xListView.setPullLoadEnable(false);

        factionPos = getArguments().getInt(EXTRA_POS);
        factionId = getArguments().getInt(EXTRA_ID);

        noticeApi = (RoomRequests) getVolleyFactory().create(19);
        // The reply is handled in handleResponse under REQUEST_METHOD_NOTICES_LIST.
        noticeApi.getFactionNoticeList(factionId, pageIndex, pageSize, this, new RequestState(REQUEST_METHOD_NOTICES_LIST));

        // Starts empty; the first-page reply swaps in the server list with setData.
        adapter = new NoticeAdapter(mActivity, new ArrayList<NoticeEntity>());
        xListView.setAdapter(adapter);
    }

    @Override
    protected void onTabRightClick(View clickTarget) {
        super.onTabRightClick(clickTarget);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_ID,factionId);
        // Only the group id is passed; onActivityResult matches request code 1365 to pick up the
        // created notice.
        ActivityNavigator.startActivityForResult(mActivity, CreateGroupNoticeActivity.class, bundle, 1365);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from that request counts; the notice comes back as the serializable
        // extra dataEntity, goes to the top of the list, and the layout gets status 0, as after a
        // successful load.
        if (requestCode == 1365 && resultCode == Activity.RESULT_OK) {
            NoticeEntity noticeEntity = (NoticeEntity) data.getSerializableExtra("dataEntity");
            if (noticeEntity != null) {
                adapter.getData().add(0, noticeEntity);
                adapter.notifyDataSetChanged();
                mLoadingLayout.setStatus(0);
            }
        }
    }

    @Override
    public void onHttpSuccess(String data, RequestState requestState) {
        handleResponse(data, requestState);
    }

    /**
     * Dispatches on the request code; any other code is ignored.
     */
    public void handleResponse(String data, RequestState requestState) {
        switch (requestState.requestCode) {
            case REQUEST_METHOD_NOTICES_LIST:
                LogUtils.debug("hzd", "data:" + data);
                mLoadingLayout.setStatus(0);
                xListView.setRefreshTime(TimeUtils.getCurrentDateTime());

                xListView.stopRefresh();

                NoticeListBean noticeListBean = JsonUtils.parseJson(data, NoticeListBean.class);
                // An empty or absent data list sets the empty-state text and status 1 and hides
                // the list view.
                if (noticeListBean.getData() == null || noticeListBean.getData().size() == 0) {
                    showEmptyState();
                    xListView.setVisibility(View.GONE);
                } else {
                    // With pageSize 20, a first page of 20 notices keeps load-more on, while a
                    // page of 13 turns it off.
                    if (noticeListBean.getData().size() < pageSize) {
                        xListView.setPullLoadEnable(false);
                    } else {
                        xListView.setPullLoadEnable(true);
                    }
                    // Replaces the adapter's data, so a refresh drops pages added earlier by
                    // load-more.
                    adapter.setData(noticeListBean.getData());
                    adapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_METHOD_NOTICES_LIST_LOAD_MORE:
                mLoadingLayout.setStatus(0);
                xListView.stopLoadMore();

                NoticeListBean noticeListBeanMore = JsonUtils.parseJson(data, NoticeListBean.class);
                // A short or missing page ends paging; a missing one adds nothing, but the list is
                // still notified.
                if (noticeListBeanMore.getData() == null || noticeListBeanMore.getData().size() < pageSize) {
                    xListView.setPullLoadEnable(false);
                }
                if (noticeListBeanMore.getData() != null) {
                    adapter.getData().addAll(noticeListBeanMore.getData());
                }
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_METHOD_DELETE_NOTICE:
                hideLoading();
                // Removes the entity captured at long press, which List.remove matches with
                // equals; the reply itself is only logged.
                removeNotice(adapter.getData(), selectedNotice);
                LogUtils.debug("hzd", "data:" + data);
                break;
        }
    }

    /**
     * When the last notice goes, the empty state appears just as after an empty first page.
     */
    private void removeNotice(List<NoticeEntity> list, NoticeEntity noticeEntity) {
        list.remove(noticeEntity);
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        // The same factionPos threshold as the create button picks the text; status 1 is then set.
        if (factionPos <= 20) {
            mLoadingLayout.setEmptyText(SleepApplication.getInstance().getString(R.string.group_no_notice_tips));
        } else {
            mLoadingLayout.setEmptyText("暂无公告");
        }
        mLoadingLayout.setStatus(1);
    }

    @Override
    public void onHttpFail(int errorNo, String strMsg, RequestState requestState) {
        switch (requestState.requestCode) {
            case REQUEST_METHOD_NOTICES_LIST:
                // A first-page failure goes into the LoadingLayout at status 2 only while nothing
                // is listed; with notices already shown, it goes through ErrorHandler.showError
                // and the list is left as it was.
                if (adapter.getData() == null || adapter.getData().isEmpty()) {
                    //没有数据
                    mLoadingLayout.setErrorText(ErrorHandler.getErrorMessage(errorNo, strMsg));
                    mLoadingLayout.setStatus(2);
                } else {
                    ErrorHandler.showError(errorNo, strMsg);
                }
                xListView.stopRefresh();
                xListView.setRefreshTime(TimeUtils.getCurrentDateTime());
                break;
            case REQUEST_METHOD_DELETE_NOTICE:
                ErrorHandler.showError(errorNo, strMsg);
                hideLoading();
                break;
            case REQUEST_METHOD_NOTICES_LIST_LOAD_MORE:
                // Lowers pageIndex so the next pull asks for the same page again: from 2,
                // onLoadMore sent 3, and the failure brings it back to 2.
                pageIndex--;
                ErrorHandler.showError(errorNo, strMsg);
                xListView.stopLoadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 0; the reply replaces the adapter data rather than appending to it.
        pageIndex = 0;
        noticeApi.getFactionNoticeList(factionId, pageIndex, pageSize, this, new RequestState(REQUEST_METHOD_NOTICES_LIST));
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        noticeApi.getFactionNoticeList(factionId, pageIndex, pageSize, this, new RequestState(REQUEST_METHOD_NOTICES_LIST_LOAD_MORE));
    }

    @Override
    public void onItemClick(View view, Object item) {
        //do nothing
    }

    @Override
    public boolean onItemLongClick(View view, Object item) {
        // The delete dialog opens only for factionPos 20 or less, yet true is returned in every
        // case.
        if (factionPos <= 20) {
            showDeleteDialog((NoticeEntity) item);
        }
        return true;
    }

    //删除对话框
    private void showDeleteDialog(NoticeEntity noticeEntity) {
        if (noticeEntity != null) {
            // Stored before the dialog shows, because the confirm listener reads selectedNotice
            // when tapped rather than this argument.
            selectedNotice = noticeEntity;
            // The dialog and its listener are built once and reused for later long presses; only
            // selectedNotice changes between them.
            if (deleteDialog == null) {
                DialogHelper.OnDialogClickListener dialogClickListener = new DialogHelper.OnDialogClickListener() {
                    @Override
                    public void onComfirmClick(View v) {
                        if (deleteDialog != null)
                            deleteDialog.cancel();
                        showLoading("正在删除...", false);
                        // The reply comes back under REQUEST_METHOD_DELETE_NOTICE, and both the
                        // success and the failure branch hide the loading indicator.
                        noticeApi.deleteFactionNotice(selectedNotice.getNotice_id(), selectedNotice.getTitle(), selectedNotice.getContent(), GroupNoticeListFragment.this, new RequestState(REQUEST_METHOD_DELETE_NOTICE));
                    }

                    @Override
                    public void onCancelClick(View v) {
                        if (deleteDialog != null)
                            deleteDialog.cancel();
                    }
                };

                deleteDialog = DialogHelper.createAlertDialog(mActivity
                        , getString(R.string.base_alert_title)
                        , "是否删除该公告?", null
                        , null
                        , dialogClickListener);

                DialogHelper.setButtonTexts(deleteDialog, "删除公告", getString(R.string.cancel));
            }

            deleteDialog.show();
        }
    }

    @Override
    public void onReload(View v) {
        // Sets status 3 and then reruns the first-page request from page 0.
        mLoadingLayout.setStatus(3);
        onRefresh();
    }
}
