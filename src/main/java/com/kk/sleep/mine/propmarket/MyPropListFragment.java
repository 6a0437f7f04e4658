/*
 * Shows the signed-in user's own props, grouped by type, in an expandable list with a footer link
 * to expired props. initData wires the adapter to propInfoList and calls showInitialState. For
 * guests that shows the empty layout; for everyone else it sends request 256. Success and failure
 * both end in showPropListResult, which expands every group and switches between the list and the
 * empty layout. Using a prop opens a screen with request code 1638, and onActivityResult then
 * edits propInfoList in place. onExpandListHeightChange moves the footer link down so it sits near
 * the bottom of the screen when the list is short.
 */
package com.kk.sleep.mine.propmarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.SleepQueryApi;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.PropInfoData;
import com.kk.sleep.model.PropInfoData.PropInfo;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.SwipeRefreshLayout.SwipeRefreshLayout;
import com.kk.sleep.view.pinnedselectionList.PinnedSelectionExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MyPropListFragment extends ShowLoadingTitleBarFragment implements
		  AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback,
		  MyPropListAdapter.OnPropUseListener, SwipeRefreshLayout.OnRefreshListener,
		  PinnedSelectionExpandableListView.OnExpandListHeightChangeListener
{
	
	/**
	 * The callback always passes the response body, so it is cast to String and routed by its
	 * request code.
	 */
	@Override
	public	void	onHttpSuccess(Object retObj, RequestState requestState) 
	{
		handlePropListResponse((String)retObj, requestState);
	}

	protected static final String	TAG	= MyPropListFragment.class.getSimpleName();
	
	public static	Fragment	newInstance()
	{
		Fragment mMyPropListFragment = new	MyPropListFragment();
		return mMyPropListFragment;
		
	}


	/** 我的道具列表 **/
	private PinnedSelectionExpandableListView	propListView;
	/**
	 * The adapter holds this same list instance, so every handler clears or edits it in place and
	 * then notifies the adapter. Assigning a new list would leave the adapter showing the old one.
	 */
	private List<PropInfoData> propInfoList;
	private MyPropListAdapter adapter;
	
	/** 历史道具	**/
	private	LinearLayout	noMoreLayout ;

	/** 下拉刷新 */
	private	SwipeRefreshLayout	refreshLayout;
	
	
	/**
	 * Inflated in onCreateView before findView runs, because findView reads noMoreLayout out of
	 * it.
	 */
	private View	footerView;
	
	/** 没有道具时显示的提示 **/
	private TextView emptyTextView;

	/** 没有道具时显示的空布局	**/
	private RelativeLayout	emptyLayout;
	private LinearLayout	emptyNoMoreLayout;
    

	private SleepQueryApi request;
	
	/** 最外层显示方式,显示正在加载等 */
	private View loadingLayout;

	private int	pageIndex	= 1;
	/**
	 * Starts from the server's prop_num and is pushed to PropMarketActivity after each change.
	 * removeUsedProp lowers it only when a whole group disappears.
	 */
	private int propNum = 0;

	@Override
	public	void	onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public	View onCreateView(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_myprop_list, container,
				false);
		// Inflated with no parent, which is why initData gives it AbsListView layout params before
		// adding it as a footer.
		footerView = inflater.inflate(R.layout.fragment_myprop_list_footer, null, false);
		return v;
	}

	@Override
	protected void findView(View paramView)
	{
		super.findView(paramView);
		propListView = (PinnedSelectionExpandableListView) paramView.findViewById(R.id.my_prop_listView);
		this.emptyLayout = (RelativeLayout) paramView.findViewById(R.id.noMypropList_whenempty_rl);
		this.emptyTextView = (TextView)paramView.findViewById(R.id.noMypropListImg);
		
		this.noMoreLayout	= (LinearLayout) this.footerView.findViewById(R.id.myprop_nomore_ll);
		
		this.refreshLayout = (SwipeRefreshLayout)paramView.findViewById(R.id.myprop_list_refresh_layout);
		
		this.emptyNoMoreLayout	= (LinearLayout) paramView.findViewById(R.id.myprop_nomore_whenempty_ll);
		
		/* 把正在加载的白屏提示给找出来*/
		this.loadingLayout = paramView.findViewById(R.id.loading_layout);
	}

	@Override
	protected void initData()
	{
		super.initData();
		this.request = (SleepQueryApi) this.getVolleyFactory().create(3);
		propInfoList = new ArrayList<PropInfoData>();
		adapter = new MyPropListAdapter(propInfoList, this.mActivity);

		((PropMarketActivity)mActivity).setMyPropCount(propNum);

        this.showInitialState();
		
		// Checking the footer count keeps the footer from being added twice if initData runs again
		// on the same list view.
		if (propListView.getFooterViewsCount() == 0)
		{
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.footerView.setLayoutParams(layoutParams);
			this.propListView.addFooterView(footerView);
			
			adapter.notifyDataSetChanged();
		}
		propListView.setAdapter(adapter);
		adapter.setOnPropUseListener(this);
	}
	
	/**
	 *  设置初始化状态,此时显示正在加载中的提示
	 * */
	private void	showInitialState()
	{
		// Guests send no request; they only see the empty layout, and the pull-to-refresh area is
		// hidden.
		if (SleepApplication.getInstance().isGuest())
		{
			refreshLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// loadPropList(true) hides both the list and the empty layout, so only the loading
			// overlay is visible until a response arrives.
			this.showLoadingText("正在加载");
			//请求道具列表
			this.loadPropList(true);
			
			this.refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
		}		
	}
	
	/**
	 * When this page becomes visible to a guest, the user is sent out through logout instead of
	 * seeing an empty list.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		// 游客模式强制登录
		if (isVisibleToUser && SleepApplication.getInstance().isGuest()){

			ActivityNavigator.logout(mActivity, false);
		} 	
	}

	@Override
	protected void setListener()
	{
		super.setListener();
		// The footer link and the empty-state link share one handler in OnClickSingle, and both
		// open the expired-props page.
		setOnClickListenerSingle(this.noMoreLayout);
		
		setOnClickListenerSingle(this.emptyNoMoreLayout);
		
		this.refreshLayout.setOnRefreshListener(this);
		propListView.setOnItemClickListener(this);
		// The empty-state text uses a plain click handled in OnClicked, which retries the load.
		setOnClickListener(emptyTextView);
		
		
		this.propListView.setOnExpandListHeightChangeListener(this);
	}

	@Override
	public void OnClickSingle(View v)
	{
		super.OnClickSingle(v);
		switch (v.getId())
		{
			
			case	R.id.myprop_nomore_whenempty_ll:
			case	R.id.myprop_nomore_ll:	// 进入历史道具界面
				Analytics.onEvent(mActivity, "V170_myprops_outofdate_click");

				if (SleepApplication.getInstance().isGuest()) {
					ActivityNavigator.logout(mActivity, false);
					return;
				}
				
				((PropMarketActivity)mActivity).showPropHistory();
				
				break;
			default :
				break;
		}
	}

	@Override
	public void OnClicked(View v) {
		super.OnClicked(v);
		switch (v.getId())
		{
		// A guest who taps the empty tip is logged out; anyone else gets the loading overlay and a
		// fresh request.
		case R.id.noMypropListImg:
			if (SleepApplication.getInstance().isGuest()) 
			{
				ActivityNavigator.logout(mActivity, false);
				return;
			}
			showLoadingText("正在加载");
			loadPropList(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onReStart()
	{
		super.onReStart();
		// Reloads the list each time the fragment restarts, so props used elsewhere show their
		// current state.
		if(!SleepApplication.getInstance().isGuest()){
			this.showInitialState();
		}
	}

	/************************************************************************************************
	 * 加载道具列表
	 ***********************************************************************************************/
	private	void	loadPropList(boolean showLoading)
	{
		// Pull-to-refresh passes false so the list stays on screen while the request runs.
		if (showLoading)
		{
			this.refreshLayout.setVisibility(View.GONE);
			this.emptyLayout.setVisibility(View.GONE);
		}
		
		// Code 256 is the value that handlePropListResponse and onHttpFail match on.
		RequestState	requestState	=	new RequestState(256);
		request.getUserProps(this, requestState, SleepApplication.getInstance().getAccountId());
	}
	
	/**
	 * An errorcode of 200 marks the success path; any other value is turned into an error message
	 * when there is nothing to show.
	 */
	private void showPropListResult(final int errorcode) {
		refreshLayout.setRefreshTime(TimeUtils.getCurrentDateTime());
		refreshLayout.setRefreshing(false);
		adapter.notifyDataSetChanged();
		// Expanding is posted to a later pass of the UI thread, after the adapter change above, so
		// that every group (including any new ones) opens.
		this.propListView.post(new Runnable() {

			@Override
			public void run()
			{
				for (int i = 0; i < adapter.getGroupCount(); i++)
				{
					propListView.expandGroup(i);
				}

			    LogUtils.d(TAG,  "mMyPropLV.getMeasuredHeight="+ propListView.getMeasuredHeight());
			}
		});
		
		// With no props, pull-to-refresh is turned off and the empty layout shows either the
		// no-props string or the error text, so tapping that text is the only way to reload.
		if (propInfoList.size() == 0)
		{
			this.refreshLayout.setPullRefreshEnable(false);
			this.emptyLayout.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
			if(errorcode == 200){
				emptyTextView.setText(R.string.str_no_myprop);
			}else{
				emptyTextView.setText(ErrorHandler.getErrorMessage(errorcode));
			}
		}else{
			this.emptyLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			this.refreshLayout.setPullRefreshEnable(true);
		}
		
		LogUtils.d(TAG, "mPropInfoDataList size=" + propInfoList.size()
				+ ",mPropInfoDataList=" + propInfoList);
		
		return;
		
		
	}

	@Override
	public void onRefresh()
	{
		loadPropList(false);
	}

	@Override
	public void onUseClick(int parentPos, int childPos, View v)
	{
		// parentPos indexes the type group and childPos the item inside it.
		PropInfoData.PropInfo item = propInfoList.get(parentPos).getItems().get(childPos);
		
		// Status 0 is logged as a use click and any other status as a stop-use click;
		// updatePropStatus treats 1 as in use.
		if(item.getStatus() == 0){
			Analytics.onEvent(mActivity, "V170_myprops_useprops_click");
		}else{
			Analytics.onEvent(mActivity, "V170_myprops_nouseprops_click");
		}
		
		// Request code 1638 is matched in onActivityResult to apply whatever the use screen did.
		ActivityNavigator.openPropUse(this.mActivity, item, false, 1638);
		
		return;
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong)
	{
		// The clicked flat position is passed straight to collapseGroup and setSelection as a
		// group position.
		this.propListView.collapseGroup(paramInt);
		this.propListView.setSelection(paramInt);
	}

	/**
	 * Returns -1 when the footer is left to fill its parent, or freshLayoutHeight when a margin
	 * was set. freshLayoutHeight is the screen height minus 46dp. The method does nothing when the
	 * margin already equals changedHeight minus parentHeight, or when the list already fills the
	 * area and the margin is 0.
	 */
	@Override
	public int onExpandListHeightChange(int parentHeight, int changedHeight)
	{
		RelativeLayout.LayoutParams	alp	=	(RelativeLayout.LayoutParams) noMoreLayout.getLayoutParams();
		alp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		int	newMargin	=	0;
		int	freshLayoutHeight	=	ScreenUtils.getScreenHeight((Context) mActivity) - (int)ScreenUtils.dip2px(this.mActivity, 46f);
		
		int	resultValue	=	-1;		//默认是将下面的历史道具的高度设置为充满父容器
		
		if ( (changedHeight	- parentHeight) != alp.topMargin
				&& (changedHeight < freshLayoutHeight || alp.topMargin != 0) )
		{
			if (changedHeight > freshLayoutHeight)
			{
				newMargin	=	0;
				resultValue	=	-1;
			}
			else
			{
				/**
				 *	newMargin = 同步刷新区域域 - 列表View高度 - 历史道具的高度 - 间隔高度
				 * 	+ alp.topMargin
				 */
				newMargin = freshLayoutHeight - changedHeight
						- this.noMoreLayout.getMeasuredHeight() - 20 + alp.topMargin;
				// A list that is almost as tall as the area would give a negative margin, so it is
				// clamped to 0.
				if (newMargin < 0)
				{
					newMargin	=	0;
				}
				
				resultValue	=	freshLayoutHeight;
			}
			// If the margin is unchanged, no layout pass is triggered and -1 is returned, so the
			// caller does not resize again.
			if(alp.topMargin != newMargin){
				alp.topMargin = newMargin;
				noMoreLayout.setLayoutParams(alp);
			}
			else {
				resultValue	=	-1;
			}
			
			LogUtils.d(TAG, "freshLayoutHeight=" + freshLayoutHeight
					+ ",newHeight=" + changedHeight + ",alp.topMargin="
					+ alp.topMargin + ",newMargin" + newMargin
					+ ",mHistoryFooterll.getHeight()=" + footerView.getHeight()
					+ ",resultHeight=" + resultValue);
		}
		else
		{
			LogUtils.d(TAG, "just retrun freshLayoutHeight=" + freshLayoutHeight
					+ ",newHeight=" + changedHeight + ",alp.topMargin="
					+ alp.topMargin + ",mHistoryFooterll.getHeight()="
					+ footerView.getHeight());
			resultValue	=	-1;
		}
		
		return	resultValue;
	}
	
	public	void	handlePropListResponse(String result, RequestState requestState)
	{
		switch(requestState.requestCode)
		{
			case	256	:
				this.hideLoading();
				
				LogUtils.d(TAG,  "HTTP_GET_MY_PROP_LIST success data="+result);
				
				// The list is cleared before parsing, so a bad response leaves it empty instead of
				// stale.
				propInfoList.clear();
				
				
				try
				{
					JSONObject	responseJson	=	new JSONObject(result);
					JSONObject dataJson = responseJson.getJSONObject("data");
					
					// getInt and getString throw if a key is missing. The catch then shows a
					// toast, and the code still falls through to showPropListResult(200).
					propNum	= dataJson.getInt("prop_num");
					
					/** 更新我的道具数量	**/
					((PropMarketActivity)mActivity).setMyPropCount(propNum);
					
					List<PropInfoData>	propList	=	HttpRequestHelper.parseJson(
							dataJson.getString("prop"), new TypeToken<ArrayList<PropInfoData>>(){}.getType());
					
					// A null or empty prop array leaves the list empty, which leads to the
					// no-props text.
					if(propList != null && propList.size() > 0){
						propInfoList.addAll(propList);
					}
				}
				catch (Exception e)
				{
					showToast("获取数据失败,请稍后重试");
					LogUtils.d(TAG, "get gift list failed e="+e);
				}
				
				this.showPropListResult(200);
				break;
				
		}
	}

	
	@Override
	public	void	onHttpFail(int errorcode, String result, RequestState requestState)
	{
		// Hidden for every request code, before the code is examined.
		this.hideLoading();

		switch(requestState.requestCode)
		{
				case	256	:
				{
					LogUtils.d(TAG, "HTTP_GET_MY_PROP_LIST failed errorCode=" + errorcode);
			
					ErrorHandler.handleError(errorcode);
			
					// The list is not cleared on failure, so items from an earlier load stay
					// visible and the error text appears only when the list is empty.
					this.showPropListResult(errorcode);
					
					break;
				}
			default	:
				ErrorHandler.handleError(errorcode);
				break;
		}
	}

	
	private	void	showLoadingText(String _showText)
	{
		// Guards against a layout without loading_layout; findView may leave this field null.
		if (null != loadingLayout)
		{
			((TextView)loadingLayout.findViewById(R.id.loading_show_text_one)).setText(_showText);
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public	void	hideLoading()
	{
		if (null != loadingLayout)
		{
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	
	@Override
	public	void	onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results from the use screen change nothing.
		if (resultCode != Activity.RESULT_OK)
		{	// 此种情况下，完全不需要处理
			return;
		}
		
		switch (requestCode)
		{
			case	1638	:
				if (null != data)
				{
					PropInfo	propInfo	= (PropInfo) data.getSerializableExtra(
							"handled_prop_info");
					
					if (null != propInfo)
					{
						// Use types 1 and 2 toggle in-use status; types 3, 5 and 6 consume one
						// unit. Any other type is ignored.
						if (propInfo.getUse_type()	==	1
								|| propInfo.getUse_type()	==	2)
						{
							this.updatePropStatus(propInfo);
						}
						else if (propInfo.getUse_type()	== 3)
						{
							this.removeUsedProp(propInfo);
						}
						else if (propInfo.getUse_type()	==	5)
						{
							this.removeUsedProp(propInfo);
						}
						else if (propInfo.getUse_type()	==	6)
						{
							this.removeUsedProp(propInfo);
						}
					}
				}
				break;
		}
	}
	
	/**
	 * 使用或停止使用道具之后，
	 * 对道具状态进行更新
	 * */
	private	void	updatePropStatus(PropInfo _propInfo)
	{
		// Only the first group whose type matches is searched. If no group matches, nothing
		// changes and the adapter is not notified.
		int	propId	=	_propInfo.getProp_id();
		
		int	status	=	_propInfo.getStatus();
		
		int	type	=	_propInfo.getType();
		
		int	useType	=	_propInfo.getUse_type();
		
		List<PropInfo>	items	=	null;
		for (PropInfoData	infoData	:	this.propInfoList)
		{
			if (infoData.getType()	== type)
			{
				items	=	infoData.getItems();
				break;
			}
		}
		
		if (items	==	null)
		{
			return;
		}
		
		// Turning a prop on also turns off every other in-use item in the group that has the same
		// use type. Example: A(use 1, on) and B(use 1, off); using B sets B on and A off.
		if (status	==	1)	//如果当前的道具被使用
		{
			for (PropInfo	info	:	items)
			{
				if (info.getProp_id()	== propId)
				{	
					// 此时是在使用道具
					info.setStatus(1);
					// continue keeps the check below from switching the target back off, since its
					// status is now 1.
					continue;
				}
			
				if (info.getStatus() ==	1	&&	info.getUse_type() == useType)
				{
					// 如果有其他的也在被使用的道具,需要改成未被使用
					info.setStatus(0);
				}
			}
		}
		else
		{
			/** 这种情况下停止使用的是自己，而不是别人，所以你只需要将自己的状态改为未使用*/
			for (PropInfo	info	:	items)
			{
				if (info.getProp_id()	==	propId)
				{
					info.setStatus(0);
					break;
				}
			}
		}
		
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 使用消耗类道具之后，数量减一，
	 * 用完时从列表中移除
	 * */
	private	void	removeUsedProp(PropInfo _propInfo)
	{
		// Lowers the matching item's count; at 1 or less, the item is removed instead. Example:
		// num 2 becomes 1 and stays in the list; num 1 is removed. A group left empty is dropped
		// from propInfoList.
		int	propId	=	_propInfo.getProp_id();
		
		int	type	=	_propInfo.getType();
		
		PropInfoData	infoData	=	null;
		for (PropInfoData	info	:	this.propInfoList)
		{
			if (info.getType()	==	type)
			{
				infoData	=	info;
				break;
			}
		}


		if (infoData	==	null)
		{
			return;
		}

		List<PropInfo>	items	= infoData.getItems();
		
		PropInfo	deleteItem	=	null;
		if (null	!=	items	&&	items.size() > 0)
		{
			for (PropInfo	item	:	items)
			{
				if (item.getProp_id()	==	propId)
				{
					/** 将道具的数量	减一	**/
                    int num	= item.getNum() - 1;
                    if (num >= 1) {
                        item.setNum(num);
                    } else {
                        deleteItem	=	item;
                    }
					break;
				}
			}
		}

		if	(deleteItem != null) {
            items.remove(deleteItem);

            if (items.size() == 0) {
                propInfoList.remove(infoData);
                // Decremented once per removed group, not once per removed item.
                propNum --;

                /** 更新我的道具的数量	**/
                ((PropMarketActivity) mActivity).setMyPropCount(propNum);
            }
        }
		
		
		adapter.notifyDataSetChanged();
		
	}
	
}
