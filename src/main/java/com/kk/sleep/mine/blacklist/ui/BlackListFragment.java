/*
 * Owns the blacklist list and drives BlackListBiz through the first load, pull-to-refresh,
 * tap-to-retry on the empty view, load-more and removal. pageIndex is the next page to ask for:
 * first load and refresh ask for page 0, and load-more asks for pageIndex. Pages come back in
 * onBlackListLoaded, where the State chooses reset, refresh or append; any page under 10 items
 * turns load-more off. Empty results and failures both go through showEmptyState. confirmRemove
 * records selectedItem and sends the request, and onRemoveResult takes that item out of the list.
 */
package com.kk.sleep.mine.blacklist.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.kk.sleep.R;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.mine.blacklist.biz.BlackListBiz;
import com.kk.sleep.model.BlackListItem;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class BlackListFragment extends ShowLoadingTitleBarFragment implements
		XListView.XListViewListener {

	private static final String TAG = BlackListFragment.class.getSimpleName();

	private BlackListActivity activity;

	private TextView emptyView;
	private XListView listView;

	private BlackListAdapter adapter;
	private List<BlackListItem> items;

	/**
	 * Example: after a first page of 10 it becomes 1, so load-more asks for page 1; if that page
	 * is also full it becomes 2.
	 */
	private int pageIndex = 0;

	private BlackListBiz biz;

	/**
	 * Set in confirmRemove and removed from items when the server reports success.
	 */
	private BlackListItem selectedItem;

	public static BlackListFragment newInstance() {

		return new BlackListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_black_list, container, false);
	}

	@Override
	protected void findView(View v) {

		emptyView = (TextView) v.findViewById(R.id.none_blacklist_img);
		listView = (XListView) v.findViewById(R.id.blackListView);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		// The same TextView shows when the list is empty, holds the empty or error message, and
		// acts as a tap-to-retry button.
		listView.setEmptyView(emptyView);

	}

	@Override
	protected void initData() {

		setTitleContent("黑名单");

		activity = (BlackListActivity) getActivity();

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		items = new ArrayList<BlackListItem>();
		// The adapter keeps this same list, so every change below only needs notifyDataSetChanged
		// to show.
		adapter = new BlackListAdapter(activity, this, items,
				R.layout.item_list_blacklist);

		listView.setAdapter(adapter);

		biz = new BlackListBiz(this, activity);
		showLoading("加载中", true);
		biz.loadBlackList(SleepApplication.getInstance().getAccountId(), 0, BaseBiz.State.INIT);
	}

	@Override
	protected void setListener() {

		setOnClickListenerSingle(emptyView);
	}

	@Override
	public void OnClickSingle(View v) {

		super.OnClickSingle(v);

		switch (v.getId()) {
		case R.id.none_blacklist_img:

			showLoading("刷新中", true);
			// Retry reloads from page 0 as REFRESH, so the result replaces whatever is shown.
			biz.loadBlackList(SleepApplication.getInstance().getAccountId(), 0, BaseBiz.State.REFRESH);

			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

		biz.loadBlackList(SleepApplication.getInstance().getAccountId(), 0, BaseBiz.State.REFRESH);
	}

	@Override
	public void onLoadMore() {

		// Asks for the next unread page; appendItems advances pageIndex only when that page comes
		// back full.
		biz.loadBlackList(SleepApplication.getInstance().getAccountId(), pageIndex, BaseBiz.State.LOADMORE);
	}

	public void onBlackListLoaded(List<BlackListItem> itemList,
			BaseBiz.State state) {

		// Both indicators are stopped whichever gesture started the request.
		listView.stopRefresh();
		listView.stopLoadMore();

		hideLoading();

		switch (state) {
		case INIT:

			// 清空列表
			resetItems(itemList);
			break;

		case REFRESH:

			refreshItems(itemList);

			break;

		case LOADMORE:

			// 合并数据集
			appendItems(itemList);
			break;

		default:
			break;
		}

		LogUtils.log(TAG, "onLoadBlackList,mBlackList.size()=" + items.size());

		if (items.size() == 0) {

			// Code 200 here means no error, only an empty list; it selects the explanatory message
			// instead of an error text.
			showEmptyState(200, state);
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * 重置列表数据
	 */
	private void resetItems(List<BlackListItem> itemList) {

		items.clear();

		if (itemList != null) {
			items.addAll(itemList);
		}

		if (items.size() != 0) {

			// Unlike refreshItems, an empty first load leaves pageIndex at its earlier value.
			pageIndex = 1;
		}

		// Example: a first page of 7 items disables load-more, while a full page of 10 keeps it
		// on.
		if (itemList == null || itemList.size() < 10) {

			listView.setPullLoadEnable(false);
		} else {

			listView.setPullLoadEnable(true);
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshItems(List<BlackListItem> itemList) {

		items.clear();

		if (itemList != null) {
			items.addAll(itemList);
		}

		if (items.size() != 0) {

			pageIndex = 1;
		} else {

			pageIndex = 0;
		}

		if (itemList == null || itemList.size() < 10) {

			listView.setPullLoadEnable(false);
		} else {

			listView.setPullLoadEnable(true);
		}
	}

	/**
	 * 添加item到列表
	 */
	private void appendItems(List<BlackListItem> itemList) {

		if (itemList != null) {
			items.addAll(itemList);
		}

		// Example: pageIndex 1 and a returned page of 10 gives pageIndex 2 with load-more on; a
		// page of 4 is still appended but turns load-more off and leaves pageIndex at 1.
		if (itemList != null && itemList.size() >= 10) {

			pageIndex++;
			listView.setPullLoadEnable(true);

		} else {

			listView.setPullLoadEnable(false);
		}
	}

	public void showEmptyState(int code, BaseBiz.State state) {

		listView.stopRefresh();
		listView.stopLoadMore();

		hideLoading();

		// The message replaces the empty view text only when no rows are shown; with rows present,
		// the list stays as it is.
		boolean uiEmpty = items == null || items.size() == 0;

		String message;
		switch (code) {
		case 200:
			message = "拉入黑名单之后，该用户将无法拨打电话给你哦";
			break;
		default:
			// Any other code is mapped by ErrorHandler, with "please try again later" as the
			// fallback text.
			message = ErrorHandler.getErrorMessage(code, "请稍后重试");
			break;
		}

		if (uiEmpty) {

			emptyView.setText(message);
			adapter.notifyDataSetChanged();
		}

		requestNetError(code);
	}

	/**
	 * 从黑名单中移除item结果
	 */
	public void onRemoveResult(String result, VolleyError error,
			final BlackListItem item) {

		hideLoading();

		// Anything other than the exact "success" string, including the null result sent on a
		// network error, takes the error branch.
		if ("success".equals(result)) {

			showToast("把 " + item.getNickname() + " 移除黑名单成功");
			// Removes selectedItem, the object stored by confirmRemove, and not the item argument;
			// the two are normally the same row.
			items.remove(selectedItem);

			adapter.notifyDataSetChanged();

			if (items.size() == 0) {

				// Once the last entry is gone, a refresh from page 0 either loads the remaining
				// entries or shows the empty message.
				onRefresh();
			}
		} else {

			requestNetError(HttpRequestHelper.getErrorCode(error));
		}
	}

	public void confirmRemove(int account_id, final BlackListItem item) {
		showLoading("正在删除", false);
		// Stored before the request goes out so that onRemoveResult can remove this row when the
		// answer arrives.
		selectedItem = item;
		Analytics.onEvent(mActivity, "V100_balckListDelete_click");
		biz.removeBlackListItem(SleepApplication.getInstance().getAccountId(), selectedItem);
	}
}
