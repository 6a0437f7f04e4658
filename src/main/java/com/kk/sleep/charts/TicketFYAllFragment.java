/*
 * Shows the chart fetched by getTicketRankAll, loading the whole ranked list and the user's own
 * ranking in one request. loadData and onRefresh both send request code 1, and the callback passes
 * the JSON text to handleResponse. handleResponse refills the shared items list in place and
 * notifies the adapter built over that list. An event-bus subscription, registered in initData and
 * removed in onDetach, reacts to guest-state changes by showing or hiding the own-rank row and
 * reloading.
 */
package com.kk.sleep.charts;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.ChartsItem;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.TimeUtils;

import de.greenrobot.event.Subscribe;

import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONObject;

public class TicketFYAllFragment extends ChartsListFragment implements HttpRequestHelper.ResultCallback {

	@Override
	public void onHttpSuccess(Object result, RequestState requestState) {
		// The result is cast to String because handleResponse parses raw JSON text.
		handleResponse((String)result, requestState);
	}

	public static ChartsListFragment newInstance() {
		TicketFYAllFragment fragment = new TicketFYAllFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needRefresh = true;
	}

	@Override
	protected void initData() {
		super.initData();
		// Paired with unregister in onDetach.
		EventBusHelper.register(this);
		headerText.setBackgroundColor(ImageUtils.getColor(R.color.com_night_title_bg));
		headerText.setText("本榜5分钟更新一次，按哄票的总量排序");
		// The own-rank row is hidden in privacy mode and in every mode other than "mode_sleep".
		if (privacyMode || !"mode_sleep".equals(SleepApplication.getInstance().getMode())) {
			myInfoLayout.setVisibility(View.GONE);
		} else {
			myInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBusHelper.unregister(this);
	}

	@Override
	protected void loadData() {
		// The loading state is shown only once the list view exists; the request is sent either
		// way.
		if (listView != null) {
			listView.showState(1);
		}
		requester.getTicketRankAll(this, new RequestState(1));
	}

	public void handleResponse(String response, RequestState requestState) {
		ChartsItem.ChartsModel result = null;
		switch (requestState.requestCode) {
			case 1:
				try {
					// Only the "data" object is parsed. Any JSON or mapping failure leaves result
					// null, which hides the list below.
					result = HttpRequestHelper.parseJson(new JSONObject(response).getJSONObject("data").toString(), ChartsItem.ChartsModel.class);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				if (result != null && result.ranklist != null
						&& result.ranklist.size() >= 0) {
					// The list is refilled in place because the adapter from createAdapter holds
					// this same list object.
					items.clear();
					items.addAll(result.ranklist);
					listView.setVisibility(View.VISIBLE);
					listView.showList();
				} else {
					listView.setVisibility(View.GONE);
				}
				// The own-rank row is rebound only when the response includes my_ranking;
				// otherwise it keeps its earlier content.
				if (result != null && result.my_ranking != null) {
					bindMyRank(result.my_ranking);
				}
				// These steps run after both a good response and a parse failure, so the refresh
				// and load-more indicators always stop.
				adapter.notifyDataSetChanged();
				listView.stopRefresh();
				listView.setRefreshTime(TimeUtils.getCurrentDateTime());
				listView.stopLoadMore();
				break;
		}
	}

	@Override
	public void onHttpFail(int responseCode, String errorMsg, RequestState requestState) {
		// If rows are already shown, only load-more stops and the error is reported, so the old
		// list stays. With an empty list, codes 2, 4, 5, 500 and 501 to 598 show state 4 and all
		// others show state 3. handleError runs exactly once on every path.
		switch (requestState.requestCode) {
			case 1:
				listView.stopLoadMore();
				if (items == null || items.size() == 0) {
					switch (responseCode) {
						case 2:
						case 4:
						case 5:
						case HttpURLConnection.HTTP_INTERNAL_ERROR:
							listView.showState(4);
							ErrorHandler.handleError(responseCode);
							return;
						default:
							if(responseCode>500&&responseCode<599){listView.showState(4);
								ErrorHandler.handleError(responseCode);}else{listView.showState(3);
								ErrorHandler.handleError(responseCode);}
							return;
					}
				}
				break;
		}
		ErrorHandler.handleError(responseCode);
	}

	@Override
	public void onRefresh() {
		// Re-sends the same full request as loadData.
		requester.getTicketRankAll(this, new RequestState(1));
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected BaseAdapter createAdapter(List<ChartsItem> items, boolean showRankReward) {
		// Passes this.items so the in-place refill in handleResponse reaches the adapter. Category
		// 2 with rank mode 3 shows the glamour grade with flag 1, rise/fall arrows and the single
		// mode-3 value icon.
		return new ChartsRankAdapter(getContext(), this.items, "哄票", 2, 3);
	}

	@Override
	public void onItemClick(View view, Object data) {
		view.getId();
		super.onItemClick(view, data);
	}

	@Subscribe
	public void onEventMainThread(EventMessage event) {
		switch (event.type) {
			case 7:
				// Acts only when the guest flag has actually changed. The own-rank row is shown
				// and reloaded only for a non-guest in sleep mode.
				if (privacyMode != SleepApplication.getInstance().isGuest()) {
					privacyMode = SleepApplication.getInstance().isGuest();
					if (!privacyMode && "mode_sleep".equals(SleepApplication.getInstance().getMode())) {
						myInfoLayout.setVisibility(View.VISIBLE);
						// Reloads so the own-rank row is filled for the user who is now a
						// non-guest.
						requester.getTicketRankAll(TicketFYAllFragment.this, new RequestState(1));
					} else {
						myInfoLayout.setVisibility(View.GONE);
					}
				}
				break;
		}
	}
}
