/*
 * Drives the user search screen. The Enter key or a gender choice sends a first-page request
 * tagged REQUEST_SEARCH_USER; its response replaces the shared users list and sets totalCount.
 * Scrolling to the end sends a REQUEST_SEARCH_USER_LOAD_MORE request whose response appends to
 * that list. Both requests reuse the current gender filter. users is the same list object the
 * adapter displays, so it is only cleared and refilled and is never reassigned. Failures either
 * show an error or stop the load-more footer, depending on the request code.
 */
package com.kk.sleep.search;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.component.audiorecord.UserAudioPlayer;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.http.api.BalanceRequest;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.http.model.SearchModel;
import com.kk.sleep.model.User;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends ShowLoadingTitleBarFragment implements AdapterView.OnItemClickListener, ItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {
	
	private EditText searchEdit;
	private TextView searchButton;
	private TextView onlineText;
	private XListView resultList;
	private TextView countText;
	private TextView selectText;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	
	private BalanceRequest searchApi;
	private SearchUserAdapter userAdapter;
	/**
	 * Shared by reference with userAdapter; notifyDataSetChanged after each change is what makes
	 * it visible.
	 */
	private List<User> users;
	/**
	 * The server's total for the last first-page search, compared with users.size() to decide
	 * whether more pages can be loaded.
	 */
	private int totalCount;
	
	private MenuDialog genderDialog;
	/**
	 * Null means all genders; "f" or "m" once picked in the dialog. The value persists for later
	 * keyword and load-more searches.
	 */
	private String gender;
	private int onlineNumber;

	@Override
	public void onHttpSuccess(Object result, RequestState state) {
		// Responses arrive as raw JSON strings, and handleResult parses them by request code.
		handleResult((String) result, state);
	}
	
	/**
	 * 创建这个Fragment的工厂方法
	 * @param onlineNum 在线人数
	 */
	public static SearchFragment newInstance(int onlineNum) {
		SearchFragment fragment = new SearchFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("online_number", onlineNum);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments bundle set in newInstance; the fragment reads its online count
		// only from there.
		onlineNumber = getArguments().getInt("online_number", 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		UserAudioPlayer.getInstance(SleepApplication.getInstance()).stop();
	}
	
	@Override
	protected void findView(View view) {
		searchEdit = (EditText) view.findViewById(R.id.search_et);
		searchButton = (TextView) view.findViewById(R.id.search_tv);
		resultList = (XListView) view.findViewById(R.id.search_list);
		countText = (TextView) view.findViewById(R.id.search_count_tv);
		selectText = (TextView) view.findViewById(R.id.search_select);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.search_empty_view);
		emptyText= (TextView) view.findViewById(R.id.search_empty_text);
		onlineText = (TextView) view.findViewById(R.id.search_online_tv);
	}

	@Override
	protected void initData() {
		searchApi = (BalanceRequest) getVolleyFactory().create(1);
		users = new ArrayList<User>();
		userAdapter = new SearchUserAdapter(mActivity, users);
		// Pull-to-refresh is disabled, which is why onRefresh is empty; only load-more is used.
		resultList.setPullRefreshEnable(false);
		resultList.setAdapter(userAdapter);
		// The empty layout appears whenever the adapter has no rows, both before the first search
		// and after a zero-result search.
		resultList.setEmptyView(emptyLayout);
		showOnlineCount(onlineNumber);
	}

	@Override
	protected void setListener() {
		setOnClickListenerSingle(searchButton);
		setOnClickListenerSingle(selectText);
		resultList.setOnItemClickListener(this);
		userAdapter.setItemClickListener(this);
		resultList.setXListViewListener(this);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Checking ACTION_UP searches once per key press instead of on both down and up.
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					String keyword = searchEdit.getText().toString().trim();
					// A blank or whitespace-only keyword sends nothing.
					if (!TextUtils.isEmpty(keyword)) {
						RequestState state = new RequestState(REQUEST_SEARCH_USER);
						// The keyword travels with the request so the zero-result message can
						// quote exactly what was searched.
						state.payload = keyword;
						// Always a fresh search with offset 0 and size 10, so earlier results are
						// replaced and not appended.
						searchApi.searchUsers(keyword, gender, 0, 10, 1, SearchFragment.this, state);
						// Set on the adapter so nicknames matching the keyword are highlighted
						// when the new rows render.
						userAdapter.setKeyword(keyword);
						showLoading("查找中", true);
					}
				}
				// Returning false lets the EditText still process the key normally.
				return false;
			}
		});
	}
	
	private void showOnlineCount(int onlineNum) {
		// Zero or a negative count hides the line completely rather than showing "0".
		if (onlineNum > 0) {
			onlineText.setText(onlineNum + "人正在通话中");
			onlineText.setVisibility(View.VISIBLE);
		} else {
			onlineText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void OnClickSingle(View view) {
		super.OnClickSingle(view);
		switch (view.getId()) {
		// The gender dialog's cancel button is registered through setOnClickListenerSingle, so its
		// clicks arrive here.
		case R.id.editor_face_menu_cancel:
			if (genderDialog != null && genderDialog.isShowing()) genderDialog.dismiss();
			break;
		case R.id.search_tv:
			String buttonText = ((TextView) view).getText().toString();
			// The button acts only when its text is the cancel label, which closes the screen
			// through clickLeftBtn; any other text does nothing here.
			if ("取消".equals(buttonText)) {
				clickLeftBtn();
			} 
			break;
		case R.id.search_select:
			showGenderDialog();
			break;
		default:
			break;
		}
	}
	
	private void showGenderDialog() {
		// Built once and reused, so the list adapter and listener are attached only on the first
		// call.
		if (genderDialog == null) {
			View genderView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_editor_face, null, false);
			ListView genderList = (ListView) genderView.findViewById(R.id.editor_face_chooser_lv);
			TextView cancelBtn = (TextView) genderView.findViewById(R.id.editor_face_menu_cancel);
			setOnClickListenerSingle(cancelBtn);
			genderDialog = MenuDialog.makeNewDialog(mActivity, genderView, new int[] { Gravity.BOTTOM }, R.style.dailogstyle);
			genderList.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_list_textview, new String[] { "性别(全部)", "性别(女)", "性别(男)" }));
			genderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						gender = null;
						break;
					case 1:
						gender = "f";
						break;
					case 2:
						gender = "m";
						break;
					default:
						break;
					}
					// Unlike the Enter path, the keyword here is neither trimmed nor checked for
					// empty, so picking a gender searches even with an empty box.
					String keyword = searchEdit.getText().toString();
					RequestState state = new RequestState(REQUEST_SEARCH_USER);
					state.payload = keyword;
					searchApi.searchUsers(keyword, gender, 0, 10, 1, SearchFragment.this, state);
					genderDialog.dismiss();
					showLoading("查找中", true);
				}
			});
		}
		genderDialog.show();
	}
	
	private static final int REQUEST_SEARCH_USER = 0x0301;
	private static final int REQUEST_SEARCH_USER_LOAD_MORE = 0x0302;

	/**
	 * The switch chooses replace or append: REQUEST_SEARCH_USER resets the list and totalCount,
	 * while REQUEST_SEARCH_USER_LOAD_MORE only appends and keeps the earlier total.
	 */
	private void handleResult(String result, RequestState state) {
		switch (state.requestCode) {
		case REQUEST_SEARCH_USER: {
			SearchModel model = HttpRequestHelper.parseJson(result, SearchModel.class);
			totalCount = model.data.count;
			if (totalCount == 0) {
				String keyword = (String) state.payload;
				// Clears the text's compound drawables before showing the no-result message with
				// the keyword in color.
				ImageUtils.setCompoundDrawables(emptyText, null, null, null, null);
				emptyText.setText(Html.fromHtml("没有找到与" + "\"<font color=\"#508DC5\">" + keyword + "</font>\"相关的结果"));
				Analytics.onEvent(mActivity, "V100_home_searchNull_click");
			} else {
				Analytics.onEvent(mActivity, "V100_home_searchNotNull_click");
			}
			countText.setText("共为你搜索到" + totalCount + "条结果");
			users.clear();
			users.addAll(model.data.objects);
			// Load-more is re-enabled and then switched off if everything already arrived. With a
			// count of 7 and 7 users it ends disabled; with a count of 35 and 10 users it stays
			// enabled.
			resultList.setPullLoadEnable(true);
			if (users.size() >= totalCount) resultList.setPullLoadEnable(false);
			userAdapter.notifyDataSetChanged();
			hideLoading();
			break;
		}
		case REQUEST_SEARCH_USER_LOAD_MORE: {
			SearchModel model = HttpRequestHelper.parseJson(result, SearchModel.class);
			users.addAll(model.data.objects);
			// Same stop rule for appended pages. With a total of 35, the fourth page brings users
			// to 35 and disables further loading.
			if (users.size() >= totalCount) resultList.setPullLoadEnable(false);
			resultList.stopLoadMore();
			userAdapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onHttpFail(int error_code, String msg, RequestState state) {
		hideLoading();
		switch (state.requestCode) {
		case REQUEST_SEARCH_USER:
			hideLoading();
			ErrorHandler.showError(error_code, msg);
			break;
		case REQUEST_SEARCH_USER_LOAD_MORE:
			// A failed page only closes the footer; the rows already loaded stay.
			resultList.stopLoadMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(View v, Object data) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		String keyword = searchEdit.getText().toString();
		// The third argument is users.size()/10 using integer division: 10 loaded rows give 1 and
		// 25 give 2, where a first search passes 0.
		searchApi.searchUsers(keyword, gender, users.size()/10, 10, 1, this, new RequestState(REQUEST_SEARCH_USER_LOAD_MORE));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's User is taken from the clicked AdapterView's own adapter at that position.
		User userInfo = (User) parent.getAdapter().getItem(position);
		ActivityNavigator.openGalleryByAccountAndType(mActivity, userInfo.getAccount_id(), userInfo.getType(), false);
	}

}
