/*
 * Shows the online users of one live room in a pull-to-refresh list and opens a user card when an
 * entry is clicked. onCreate reads the room data from the Intent, builds the views, then initList
 * binds the adapter to the shared users list and sends the first page request. Every HTTP reply
 * returns through onHttpSuccess or onHttpFail and is routed by its RequestState code: 100 for a
 * refresh from page 0, 101 for the next page, 102 for one user's card. A refresh replaces the
 * list, a load-more appends to it, and pageNo tracks which page the next load-more asks for.
 */
package com.kk.sleep.chatroom.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingActivity;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.chatroom.danmaku.RoomEnterGuard;
import com.kk.sleep.chatroom.adapter.OnlineUserAdapter;
import com.kk.sleep.chatroom.view.AnchorCardDialog;
import com.kk.sleep.http.api.LiveRoomRequests;
import com.kk.sleep.http.api.AccompanimentRequests;
import com.kk.sleep.http.framework.HttpRequestHelper;
import com.kk.sleep.http.framework.RequestState;
import com.kk.sleep.model.AlbumList;
import com.kk.sleep.model.User;
import com.kk.sleep.model.chatroom.OnLineUsersInfo;
import com.kk.sleep.model.chatroom.OnlineUserList;
import com.kk.sleep.model.chatroom.OnlineUserListResponse;
import com.kk.sleep.model.chatroom.Seat;
import com.kk.sleep.utils.ErrorHandler;
import com.kk.sleep.utils.JsonUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.XListView;
import com.kk.sleep.view.loading.LoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线用户列表
 */
public class OnlineUsersActivity extends ShowLoadingActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpRequestHelper.ResultCallback, XListView.XListViewListener {

	private TextView onlineNumText;
	private XListView listView;
	private LoadingLayout loadingLayout;

	private int roomId;
	private String roomTitle;
	private String headImageUrl;
	private int roomType;

	private OnlineUserAdapter userAdapter;

	private LiveRoomRequests onlineUsersRequest;
	private AccompanimentRequests userInfoRequest;

	/**
	 * Request code for a user-card lookup; handleResponse and onHttpFail dispatch on the same
	 * value, 102.
	 */
	private final int userCardRequestCode = 102;

	/**
	 * Sent as the page size with every list request and also used as the threshold for enabling
	 * load-more: a page with fewer entries than this is treated as the last one.
	 */
	private int pageSize = 20;
	/**
	 * Page that the next load-more asks for; set to 1 after a successful refresh, which always
	 * fetches page 0, and advanced after each load-more reply.
	 */
	private int pageNo = 0;

	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so the adapter never needs to be recreated.
	 */
	private List<OnlineUserList> users = new ArrayList<OnlineUserList>();

	@Override
	public void onHttpSuccess(Object resultInfo, RequestState requestInfo) {
		handleResponse((String) resultInfo, requestInfo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineusers);

		roomId = getIntent().getExtras().getInt("roomId");

		// Title and image URL are optional; when absent the fields stay null, initViews keeps the
		// layout's own title, and the image loader shows its empty-URI placeholder.
		if (getIntent().getStringExtra("title") != null) {
			roomTitle = getIntent().getStringExtra("title");
		}
		if (getIntent().getStringExtra("img_url") != null) {
			headImageUrl = getIntent().getStringExtra("img_url");
		}
		// Defaults to 0 when the extra is missing; it is only passed on to the user card dialog.
		roomType = getIntent().getIntExtra("type", 0);

		initViews();

		// Must run after initViews, because it uses listView, and it sends the first list request.
		initList();

		initLoadingLayout();
	}

	private void initViews() {
		findViewById(R.id.onlineusers_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.onlineusers_title_txt);
		if (!TextUtils.isEmpty(roomTitle)) {
			tv.setText(roomTitle);
		}
		ImageView headImg = (ImageView) findViewById(R.id.head_img);
		// The same placeholder is used while loading, for an empty URI and on failure; RGB_565
		// stores 2 bytes per pixel instead of ARGB_8888's 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.live_more_pic)
				.showImageForEmptyUri(R.drawable.live_more_pic).showImageOnFail(R.drawable.live_more_pic)
				.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		ImageLoader.getInstance().displayImage(headImageUrl, headImg, options);
		onlineNumText = (TextView) findViewById(R.id.onlineuers_num);
		// Kept hidden until the first refresh reply fills in the count.
		onlineNumText.setVisibility(View.INVISIBLE);
		listView = (XListView) findViewById(R.id.onlineusers_listview);
		loadingLayout = (LoadingLayout) findViewById(R.id.onlineusers_loadinglayout);
	}

	protected void initList() {
		onlineUsersRequest = (LiveRoomRequests) getNetRequest().create(20);
		userInfoRequest = (AccompanimentRequests) getNetRequest().create(14);

		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		// Load-more starts off and is switched on only after a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		userAdapter = new OnlineUserAdapter(this, users);
		listView.setAdapter(userAdapter);

		requestOnlineUsers();
	}

	private void requestOnlineUsers(){
		// Always asks for page 0 with code 100; used by the first load, pull-to-refresh and the
		// reload button.
		onlineUsersRequest.getLiveUserList(roomId, 0, pageSize, this, new RequestState(100));
	}

	protected void initLoadingLayout() {
		loadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {

			@Override
			public void onReload(View v) {
				loadingLayout.setStatus(3);
				requestOnlineUsers();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onlineusers_back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Cancelling first keeps a refresh and a load-more from both being outstanding on the list
		// request object.
		onlineUsersRequest.cancelAll();
		requestOnlineUsers();
	}

	@Override
	public void onLoadMore() {
		onlineUsersRequest.cancelAll();
		// For example, after a refresh pageNo is 1, so this asks for page 1, and its reply moves
		// pageNo to 2.
		onlineUsersRequest.getLiveUserList(roomId, pageNo, pageSize, this, new RequestState(101));
	}

	public void handleResponse(String response, RequestState requestInfo) {
		switch (requestInfo.requestCode) {
		case 100:
			listView.stopRefresh();
			listView.setRefreshTime(TimeUtils.getCurrentDateTime());
			OnlineUserListResponse responses = JsonUtils.fromJson(response, OnlineUserListResponse.class);

			OnLineUsersInfo response1 = responses.data;
			// A reply with no data object falls to the else branch, which resets paging and shows
			// the server error state.
			if (response1 != null) {
				// The refresh consumed page 0, so the next load-more requests page 1.
				pageNo = 1;
				onlineNumText.setText("在线： " + response1.user_num + "人");
				onlineNumText.setVisibility(View.VISIBLE);

				users.clear();
				if (response1.user_list != null) {
					users.addAll(response1.user_list);
				}
				userAdapter.notifyDataSetChanged();
				if (response1.user_list == null || response1.user_list.isEmpty()) {

					loadingLayout.setEmptyText("暂无在线人员").setStatus(1);

					listView.setPullLoadEnable(false);
				} else {
					loadingLayout.setStatus(0);

					// For example, 20 users returned enables load-more, while 13 disables it
					// because a short page means no more pages.
					if (users.size() < pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
				}
			} else {
				pageNo = 0;
				listView.setPullLoadEnable(false);
				onlineNumText.setText("在线：0人");
				onlineNumText.setVisibility(View.VISIBLE);

				loadingLayout.setErrorText(R.string.server_error).setStatus(2);
			}
			break;

		case 101:
			listView.stopLoadMore();
			OnlineUserListResponse responses1 = JsonUtils.fromJson(response, OnlineUserListResponse.class);

			OnLineUsersInfo response2 = responses1.data;
			// Advances on every load-more reply, including one with no data or an empty list.
			pageNo++;
			if (response2 != null) {
				List<OnlineUserList> list = response2.user_list;
				if (list == null || list.isEmpty()) {
					listView.setPullLoadEnable(false);
				} else {
					if (list.size() < pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}

					users.addAll(list);
					userAdapter.notifyDataSetChanged();
				}
			}
			break;

		case 102:
			LogUtils.d("OnlineUsersActivity", "data : " + response);
			final User.UserModel userModel = HttpRequestHelper.parseJson(response, User.UserModel.class);
			final AnchorCardDialog userCardDialog = RoomEnterGuard.createUserDialog(this, userModel.data, roomId,
                    users.get(0).account_id, true, 0, roomType);
			// A user with no albums gets a single album item made from the thumbnail address, so
			// the card always has at least one photo to show.
			if (userModel.data.getAlbums() == null || userModel.data.getAlbums().size() == 0) {
				List<AlbumList.AlbumItem> albums = new ArrayList<AlbumList.AlbumItem>();
				AlbumList.AlbumItem item = new AlbumList.AlbumItem();
				item.setImage_addr(userModel.data.getLogo_thumb_image_addr());
				albums.add(item);
				userModel.data.setAlbums(albums);
			}
			userCardDialog.setPhotos(userModel.data.getAlbums());
			userCardDialog.setSeat((Seat) null);
			// When a ban state changes in the card, the matching account in the list is updated
			// and the list redrawn; the loop stops at the first match.
			userCardDialog.setOnBanListener(new AnchorCardDialog.ValueChangeListener() {
				@Override
				public void onValueChanged(int is_ban) {
					for(OnlineUserList user : users) {
						if(user.account_id == userModel.data.getAccount_id()) {
							user.is_ban = is_ban;
							userAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			});
			// The card is shown and the analytics event sent only when the dialog is not already
			// open and the activity is not finishing.
			if (!userCardDialog.isShowing() && !isFinishing()) {
				userCardDialog.showDialog(0);
				// 用户卡片弹出统计
				Analytics.onEvent(this, "V240_liveroom_userCard_click");
			}
			break;
		}

	}

	@Override
	public void onHttpFail(int httpCode, String errorResponse, RequestState requestInfo) {
		// Replies arriving after the activity has begun finishing are ignored, so no views are
		// touched.
		if (this.isFinishing()) {
			return;
		}
		switch (requestInfo.requestCode) {
		case 100:
			listView.stopRefresh();

			// 下拉刷新失败，如果有数据就提示错误，如果没数据就显示重试界面
			if (!users.isEmpty()) {
				ErrorHandler.showError(httpCode, errorResponse);
			} else {
				loadingLayout.setErrorText(ErrorHandler.getErrorMessage(httpCode, errorResponse))
						.setStatus(2);
			}
			break;

		case 101:
			listView.stopLoadMore();
			ErrorHandler.showError(httpCode, errorResponse);
			break;

		case 102:
			ErrorHandler.showError(httpCode, errorResponse);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header views; with one header, position 1 maps to index 0, and a
		// click on a header gives a negative index that is ignored.
		int index = position - listView.getHeaderViewsCount();

		if(index >= 0 && users.size() > index) {
			LogUtils.d("OnlineUsersActivity", "start get the user info");
			OnlineUserList user = users.get(index);
			userInfoRequest.getLiveUserInfo(roomId, user.account_id, OnlineUsersActivity.this,
					new RequestState(userCardRequestCode));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
