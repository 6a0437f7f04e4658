/*
 * Binds each contact row and drives a swipe-to-reveal delete menu. Each row is a horizontal scroll
 * view whose content area is stretched to contentWidth, which pushes the menu off to the right.
 * Binding resets the scroll to 0 and registers the adapter as the row's touch listener. onTouch
 * snaps a released row open or shut by how far it was dragged and records it in openedScrollView,
 * and the next touch-down on any row closes it.
 */
package com.kk.sleep.mine.contacts.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.BaseListAdapter2;
import com.kk.sleep.model.ContactItem;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 联系人适配器
 * 
 */
public class ContactsAdapter extends BaseListAdapter2<ContactItem> implements View.OnTouchListener {
	private static final String TAG = ContactsAdapter.class.getSimpleName();
	private DisplayImageOptions femaleOptions;
	private DisplayImageOptions maleOptions;
	/**
	 * Row opened by the last release; only one is tracked at a time.
	 */
	private HorizontalScrollView openedScrollView;
	/**
	 * Width given to each row's content area; the fragment passes the screen width in pixels.
	 */
	private int contentWidth;

	public ContactsAdapter(Context context, List<ContactItem> listData, int layoutId, int contentWidth) {
		super(context, listData, layoutId);
		initOptions();
		this.contentWidth = contentWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
		bindItem(holder, (ContactItem) getItem(position), position);
		return holder.getRootView();
	}

	private void bindContent(ViewHolder holder, ContactItem item, int position) {
		RelativeLayout layoutContent = (RelativeLayout) holder.findView(R.id.contact_rl_content);
		layoutContent.getLayoutParams().width = contentWidth;

		HorizontalScrollView hsv = (HorizontalScrollView) holder.findView(R.id.contact_hsv);
		// Recycled rows may keep an earlier scroll offset, so every bind starts the row closed.
		hsv.scrollTo(0, 0);
		hsv.setOnTouchListener(this);
		bindClick(layoutContent, item);
	}

	private void initOptions() {
		femaleOptions = DisplayImageOptionsHolder.getFemaleAvatarOptions();
		maleOptions = DisplayImageOptionsHolder.getPicturesNoDiskOptions();
	}

	private void bindViews(ViewHolder holder, ContactItem item) {
		final CircleImageView logoView = (CircleImageView) holder.findView(R.id.contact_item_logo);
		TextView nicknameView = (TextView) holder.findView(R.id.contact_item_nickname);
		TextView deleteView = (TextView) holder.findView(R.id.contact_delete_tv);
		final TextView onlineView = (TextView) holder.findView(R.id.phonehistory_item_online);
		bindClick(deleteView, item);
		bindClick(logoView, item);
		// Any gender other than "m", female or not, takes the female avatar options; getGender
		// must not return null here.
		if (item.getGender().equals("m")) {
			ImageLoader.getInstance().displayImage(item.getLogo_image_addr(), logoView, maleOptions);
			ImageUtils.setCompoundDrawables(nicknameView, null, R.drawable.male, null, null);
		} else {
			ImageLoader.getInstance().displayImage(item.getLogo_image_addr(), logoView, femaleOptions);
			ImageUtils.setCompoundDrawables(nicknameView, null, R.drawable.female, null, null);
		}
		nicknameView.setText(item.getNickname());
		// Online 0 shows the offline label, and any other value shows the online one.
		if (0 == item.getOnline()) {
			onlineView.setText("(离线)");
		} else {
			onlineView.setText("(在线)");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touched view's tag must be its ViewHolder, which the ACTION_UP case reads.
		ViewHolder holder = (ViewHolder) v.getTag();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Closes whichever row was left open, even the one being touched, then returns
				// false so the scroll view still receives the drag.
				if (null != openedScrollView) {
					openedScrollView.smoothScrollTo(0, 0);
					openedScrollView = null;
				}
				break;
			case MotionEvent.ACTION_UP:
				HorizontalScrollView hsv = (HorizontalScrollView) holder.findView(R.id.contact_hsv);
				LinearLayout llMenu = (LinearLayout) holder.findView(R.id.contact_ll_menu);
				int scrollx = hsv.getScrollX();
				int menuWidth = llMenu.getWidth();
				openedScrollView = hsv;
				// A release past half the menu width opens the row and a shorter one closes it.
				// With a 200 px menu, scrollX 120 scrolls toward contentWidth, which the scroll
				// view clamps to its maximum, and scrollX 80 scrolls back to 0.
				if (scrollx >= (menuWidth / 2)) {
					hsv.smoothScrollTo(contentWidth, 0);
				} else {
					hsv.smoothScrollTo(0, 0);
				}
				// Returning true consumes the release, so the scroll view's own handling of it is
				// skipped.
				return true;
			default:
				break;
		}
		return false;
	}

	@Override
	public void bindItem(ViewHolder holder, ContactItem item, int position) {
		bindViews(holder, item);
		bindContent(holder, item, position);
	}
}
