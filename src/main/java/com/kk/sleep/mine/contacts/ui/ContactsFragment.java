/*
 * Shows the followed contacts in a pull-to-refresh list and lets the user delete them. initData
 * sizes the adapter to the screen width, shows loading and asks ContactsBiz for page 0. The biz
 * calls back onContactsLoaded, which replaces or appends the list according to the State and
 * allows load-more only after a full page of 100. A delete goes through a confirmation dialog that
 * holds the item as its tag, then through deleteContact and onDeleteResult.
 */
package com.kk.sleep.mine.contacts.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseBiz.State;
import com.kk.sleep.base.ui.ItemClickListener;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.mine.contacts.biz.ContactsBiz;
import com.kk.sleep.model.ContactItem;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.MenuDialog;
import com.kk.sleep.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class ContactsFragment extends ShowLoadingTitleBarFragment implements ItemClickListener, XListView.XListViewListener {
	private XListView listView;
	private ContactsAdapter adapter;
	private User user;
	private ContactsActivity activity;
	private List<ContactItem> contacts;
	/** 页号 */
	private int pageIndex;
	private ContactsBiz biz;
	/** 空界面 */
	private TextView emptyView;
	private MenuDialog deleteDialog;

	public static ContactsFragment newInstance() {
		ContactsFragment fragment = new ContactsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contacts, container, false);
	}

	@Override
	protected void findView(View view) {
		listView = (XListView) view.findViewById(R.id.contactsListView);
		emptyView = (TextView) view.findViewById(R.id.noContactsImg);
	}

	@Override
	protected void initData() {
		setTitleContent("我的关注");
		user = SleepApplication.getInstance().getCurrentUser();

		activity = (ContactsActivity) getActivity();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		contacts = new ArrayList<ContactItem>();
		adapter = new ContactsAdapter(getActivity(), contacts, R.layout.item_list_contact, dm.widthPixels);
		adapter.setItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		emptyView.setVisibility(View.INVISIBLE);
		// Load-more stays off until a page of 100 arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		//默认显示加载状态
		showLoading("加载中", true);

		biz = new ContactsBiz(this, activity);
		pageIndex = 0;
		biz.loadContacts(user.getAccount_id(), pageIndex, State.INIT);
	}

	@Override
	protected void setListener() {
		super.setListener();
		setOnClickListenerSingle(emptyView);
	}

	@Override
	public void OnClickSingle(View v) {
		super.OnClickSingle(v);
		switch (v.getId()) {
		case R.id.noContactsImg:
			showLoading("刷新中", true);
			// Tapping the empty text retries as a REFRESH with the current pageIndex; a success
			// replaces the list and resets pageIndex to 0.
			biz.loadContacts(user.getAccount_id(), pageIndex, State.REFRESH);
			break;
		case R.id.dialog_cancel_btn:
			deleteDialog.dismiss();
			break;
		case R.id.dialog_sumbit_btn:
			deleteDialog.dismiss();
			// The dialog's tag holds the ContactItem set when the dialog was opened.
			deleteContact((ContactItem) deleteDialog.getTag());
			break;
		default:
			break;
		}
	}

	public void onContactsLoaded(List<ContactItem> list, State state, int errorCode) {
		// 停止刷新
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getCurrentDateTime());

		hideLoading();
		// A non-empty page is merged. For example, a LOADMORE page of 100 after page 0 sets
		// pageIndex to 1 and keeps load-more on, while a page of 40 turns it off.
		if (list != null && list.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			switch (state) {
			case INIT:
			case REFRESH:
				contacts.clear();
				pageIndex = 0;
				break;
			case LOADMORE:
				pageIndex++;
				break;
			default:
				break;
			}
			contacts.addAll(list);
			// 是否有下一页
			if (list.size() < 100) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		} else if (state != State.LOADMORE) {
			contacts.clear();
			listView.setVisibility(View.INVISIBLE);
		}

		// The empty message changes only when nothing is listed, so a failed load-more keeps its
		// rows with no new text.
		if (contacts.size() == 0) {
			showEmptyState(errorCode);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 删除关注回调
	 */
	public void onDeleteResult(String code, VolleyError error, ContactItem targetContact) {
		hideLoading();
		if ("success".equals(code)) {
			showToast("删除联系人 " + targetContact.getNickname() + " 成功");
			// List.remove finds the item by equals, using the instance the dialog carried.
			contacts.remove(targetContact);
			adapter.notifyDataSetChanged();
		} else {
			showToast("删除联系人 " + targetContact.getNickname() + " 失败");
		}
	}

	/**
	 * 执行删除操作
	 */
	public void deleteContact(ContactItem targetContact) {
		showLoading("正在删除", false);
		biz.deleteContact(SleepApplication.getInstance().getAccountId(), targetContact);
	}

	/**
	 * 联系人item点击事件
	 */
	@Override
	public void onItemClick(View v, Object data) {
		switch (v.getId()) {
			case R.id.contact_item_logo:
			case R.id.contact_rl_content:
				ContactItem item = (ContactItem) data;
				ActivityNavigator.openGalleryByAccountAndType(mActivity, item.getAccount_id(), item.getType(), false);
                break;
			case R.id.contact_delete_tv:
				// The delete dialog is built once and reused; only its tag changes for each item.
				if (deleteDialog == null) {
					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dailog_delete_contact, null);
					deleteDialog = MenuDialog.makeNewDialog(mActivity, contentView, null, null);
					setOnClickListenerSingle(contentView.findViewById(R.id.dialog_cancel_btn));
					setOnClickListenerSingle(contentView.findViewById(R.id.dialog_sumbit_btn));
				}
				deleteDialog.setTag(data);
				deleteDialog.show();
				break;
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh always asks for page 0.
		biz.loadContacts(user.getAccount_id(), 0, State.REFRESH);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Asks for the page after the last merged one; pageIndex moves only when that page arrives
		// non-empty.
		biz.loadContacts(user.getAccount_id(), pageIndex + 1, State.LOADMORE);
	}

	/**
	 * 显示空列表状态
	 */
	public void showEmptyState(int errorCode) {
		String str = "网络连接失败，请手机确认接入蜂窝网或者wifi网络";
		// Codes without a case keep the default network-failure text. So do 2, 3, 4 and 6, which
		// only add a log line. 200, sent on success, selects the empty-list message.
		switch (errorCode) {
		case 500:
		case 10000:
		case 10005:
		case 10006:
		case 10011:
			LogUtils.logError("error", "服务器开小差,请稍后重试");
			str = "服务器开小差,请稍后重试";
			break;
		case 200:
			str = "暂无任何联系人，快去申请通话吧~";
			break;
		case 2:
		case 3:
		case 4:
		case 6:
			LogUtils.logError("error", "客户端无网络连接");
			break;
		default:
			break;
		}

		setEmptyText(str);
	}

	/**
	 * 设置提示文字
	 */
	private void setEmptyText(String textString) {
		emptyView.setText(textString);
	}
}
