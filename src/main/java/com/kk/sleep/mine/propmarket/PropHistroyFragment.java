/*
 * Shows the user's expired props as a paged pull-to-refresh list. initData configures the list
 * view's empty, error and no-network states, then requests the first page of 20 with state INIT.
 * requestHistory stores a BaseBiz.State in the request payload. handleHistoryResponse reads it
 * back and replaces the list (INIT, REFRESH) or appends to it (LOADMORE). nextPage tracks the next
 * page index and a full page of 20 enables load-more. Tapping a row opens the pay screen for that
 * prop.
 */
package com.kk.sleep.mine.propmarket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz;
import com.kk.sleep.base.ui.BaseXListView;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.PropInfoData.PropInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PropHistroyFragment extends ShowLoadingTitleBarFragment implements
        AdapterView.OnItemClickListener, BaseXListView.OnIconClickListener,
        HttpRequestHelper.ResultCallback, XListView.XListViewListener {
	
	@Override
	public	void	onHttpSuccess(Object retObj, RequestState requestState)
	{
		// The callback passes the response body, so it is cast to String.
		handleHistoryResponse((String)retObj, requestState);
	}

	private static final	String	TAG	= PropHistroyFragment.class.getSimpleName();
	
	public static	PropHistroyFragment	newInstance()
	{
		PropHistroyFragment	propHistoryFragment	=	new PropHistroyFragment();
		return	propHistoryFragment;
	}


	private BaseXListView listView ;
	
	/** 过期道具列表**/
	private PropHistoryAdapter adapter;
	
	private List<PropInfo> propList;

	/** 请求下一页	**/
	private int	nextPage;

    private SleepQueryApi request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_promarket_history, container,
                false);		
		
		return v;
	}

	@Override
	protected void findView(View paramView) {
		super.findView(paramView);
		
		listView = (BaseXListView) paramView.findViewById(R.id.histroy_list);
	}

	@Override
	protected void initData() {
		super.initData();
		
		this.setTitleContent("过期的道具");

        request = (SleepQueryApi) this.getVolleyFactory().create(3);
		
		propList = new ArrayList<PropInfo>();
		adapter = new PropHistoryAdapter(mActivity, propList);
		
		listView.setAdapter(adapter);
		
		listView.setNoNetView(R.drawable.prop_empty_icon, "网络不给力\n点击屏幕刷新");
		listView.setErrorView(R.drawable.prop_empty_icon, "服务器暂时开小差\n请稍后重试");
		listView.setEmptyView(R.drawable.prop_empty_icon, "暂无数据");

		// Load-more stays off until a full first page arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		listView.setXListViewListener(this);
		listView.setOnIconClickListener(this);
		
		// State 1 is also set by onIconClick just before a retry request.
		listView.showState(1);
		
		listView.setOnItemClickListener(this);

        this.requestHistory(0, 20, BaseBiz.State.INIT);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}
    /************************************************************************************************
     * 请求过期道具列表
     ***********************************************************************************************/
    private	void	requestHistory(int nextId, int offset, BaseBiz.State state)
    {
        RequestState requestState	 =	new RequestState(256);
        // The payload carries the state so the response handler knows whether to replace or
        // append.
        requestState.payload = state;
        request.getPropRecords(this, requestState, SleepApplication.getInstance().getAccountId(), nextId, offset);
    }

	public	void	handleHistoryResponse(String result, RequestState requestState)
	{
		switch(requestState.requestCode)
		{
			case	256	:
				
				LogUtils.d(TAG,  "HTTP_GET_MY_EXPIRED_PROP success data=" + result);
				
				List<PropInfo> proplist = null;
				BaseBiz.State State = (BaseBiz.State) requestState.payload;
				
				try {
                    JSONObject data = new JSONObject(result);
                    String json = data.getString("data");
                    proplist = HttpRequestHelper.parseJson(json, new TypeToken<ArrayList<PropInfo>>(){}.getType());
                    // If parsing throws, nothing is merged, but the code below still notifies the
                    // adapter and stops the refresh indicator.
                    applyHistoryByState(proplist,State);
                } catch (Exception e) {
                    LogUtils.d(TAG, "get prop history list failed e=" + e);
                }
				
				adapter.notifyDataSetChanged();
				listView.refreshListVisibility();
				listView.setRefreshTime(TimeUtils.getCurrentDateTime());
                listView.stopRefresh();
				break;
				
		}
	}

    private void applyHistoryByState(List<PropInfo> prop, BaseBiz.State state) {
        switch (state) {
            case INIT:
                replaceHistory(prop);
                break;
            case REFRESH:
                refreshHistory(prop);
                break;
            case LOADMORE:
                appendHistory(prop);
                break;
        }
    }

	@Override
	public	void	onHttpFail(int errorcode, String result, RequestState requestState)
	{
		
		switch(requestState.requestCode)
		{
			case	256	:
                // Both indicators are stopped because a failure can come from either
                // pull-to-refresh or load-more.
                listView.stopRefresh();
                listView.stopLoadMore();
				LogUtils.d(TAG, "HTTP_GET_MY_EXPIRED_PROP failed errorCode=" + errorcode);

				ErrorHandler.handleError(errorcode);

				// The error state replaces the list only when there is nothing to show; otherwise
				// the existing rows stay.
				if(propList == null || propList.size() == 0){
					switch (errorcode) {
						// Codes 2, 4, 5, 500 and 501 to 598 show state 4; every other code shows
						// state 3. Example: 503 gives state 4, while 404 and 599 give state 3.
						case 2:
						case 4:
						case 5:
						case 500:
							listView.showState(4);
                            break;
						default:
							if(errorcode > 500 && errorcode < 599){
								//大于500的错误码与500同样处理
								listView.showState(4);
                            }else{
								listView.showState(3);
                            }
							break;
					}
				}
				
				break;
			default	:
				ErrorHandler.handleError(errorcode);
				break;
		}
	}

    @Override
    public void onIconClick(View v, int requestCode) {
        //点击重试
        listView.showState(1);
        // The request uses state INIT, so even with a nonzero nextPage the result replaces the
        // list.
        requestHistory(nextPage, 20, BaseBiz.State.INIT);
    }
    /**
     * A null page leaves the current rows untouched. A page of 20 or more means more may follow,
     * so nextPage becomes 1 and load-more is enabled.
     */
    private void	replaceHistory(List<PropInfo> propInfos)
    {
        if (null != propInfos)
        {
            propList.clear();
            propList.addAll(propInfos);
        }

        if (null != propInfos && propInfos.size() >= 20)
        {
            nextPage	=	1;
            listView.setPullLoadEnable(true);
        }
        else
        {
            nextPage	=0;
            listView.setPullLoadEnable(false);
        }

        if(propList != null && propList.size() == 0){
        }

        adapter.notifyDataSetChanged();
    }

	/**
	 * A short page turns load-more off but leaves nextPage as it was.
	 */
	private	void	appendHistory(List<PropInfo> propInfos)
	{
		if (null != propInfos)
		{
			propList.addAll(propInfos);
		}
		
		if (null != propInfos && propInfos.size() >= 20)
		{
			nextPage++;
			listView.setPullLoadEnable(true);
		}
		else
		{
			listView.setPullLoadEnable(false);
		}

		if(propList != null && propList.size() == 0){
		}

		adapter.notifyDataSetChanged();
	}


    /**
     * Handles a pull-to-refresh from page 0 with the same rules as replaceHistory.
     */
    private void	refreshHistory(List<PropInfo> propInfos)
    {
        if (null != propInfos)
        {
            propList.clear();
            propList.addAll(propInfos);
        }

        if (null != propInfos && propInfos.size() >= 20)
        {
            nextPage	=	1;
            listView.setPullLoadEnable(true);
        }
        else
        {
            nextPage	=0;
            listView.setPullLoadEnable(false);
        }

        if(propList != null && propList.size() == 0){
        }

        adapter.notifyDataSetChanged();
    }

	@Override
	public void onRefresh()
	{
		this.requestHistory(0, 20, BaseBiz.State.REFRESH);
	}

    @Override
    public void onLoadMore()
    {
        this.requestHistory(nextPage, 20, BaseBiz.State.LOADMORE);
    }

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		Analytics.onEvent(mActivity, "V170_myprops_outofdate_propsPage_click");
		
        // The row is read through the AdapterView's own adapter and cast to PropInfo, then its
        // prop id is passed to the pay screen.
        PropInfo info = (PropInfo) paramAdapterView.getAdapter().getItem(paramInt);
        ActivityNavigator.openPropPay(mActivity, info.getProp_id(), false);
	}
	

	
}
