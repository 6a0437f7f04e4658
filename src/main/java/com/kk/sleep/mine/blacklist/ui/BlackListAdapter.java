/*
 * Renders each blocked account as a swipeable row and routes taps back to the fragment or to
 * navigation. It holds the same list object the fragment fills, so fragment changes show after
 * notifyDataSetChanged. Binding stores each row's position as a view tag, and onClick reads that
 * tag to find the item. The swipe callbacks remember the last fully opened row and close it when a
 * different row starts to open, so only one stays open.
 */
package com.kk.sleep.mine.blacklist.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.swipeui.SwipeLayout;
import com.kk.sleep.model.BlackListItem;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CircleImageView;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BlackListAdapter extends CommonListAdapter implements
		View.OnClickListener, SwipeLayout.SwipeLayoutListener {

	private static final String TAG = BlackListAdapter.class.getSimpleName();

	/**
	 * Chosen per row by gender; each set shows the matching placeholder avatar while loading, for
	 * an empty URI and on failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions maleOptions;
	private DisplayImageOptions femaleOptions;

	private BlackListActivity activity;
	private BlackListFragment fragment;

	/**
	 * The very list the fragment passes in and later clears, refills and removes from; the count
	 * and lookups read it directly.
	 */
	private List<BlackListItem> items2;

	/**
	 * Read once at construction; its account id is passed along with each remove click.
	 */
	private User currentUser;

	public BlackListAdapter(BlackListActivity activity,
			BlackListFragment fragment, List<BlackListItem> items,
			int rLayoutId) {
		super(activity, items, rLayoutId);

		this.activity = activity;
		this.fragment = fragment;
		this.items2 = items;

		initDisplayOptions();

		currentUser = SleepApplication.getInstance().getCurrentUser();
	}

	private void initDisplayOptions() {
		femaleOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_female_face)
				.showImageForEmptyUri(R.drawable.avatar_female_face)
				.showImageOnFail(R.drawable.avatar_female_face)
				.cacheOnDisk(true).cacheInMemory(true).build();

		maleOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.avatar_male_face)
				.showImageForEmptyUri(R.drawable.avatar_male_face)
				.showImageOnFail(R.drawable.avatar_male_face).cacheOnDisk(true)
				.cacheInMemory(true).build();

	}

	@Override
	public int getCount() {
		return items2.size();
	}

	@Override
	public Object getItem(int position) {
		return items2.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for later rows when an item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = ViewHolder.obtain(context, convertView, parent,
				layoutId, position);

		// bindView sets every text, image, tag and listener again, so a reused row view never
		// keeps the previous row's data or position.
		bindView(holder, getItem(position), position);

		return holder.getRootView();
	}

	@Override
	public void bindView(ViewHolder holder, Object item, int position) {

		BlackListItem item2 = (BlackListItem) item;

		bindItem(holder, item2, position);

		bindClickListeners(holder, position);
	}

	private void bindClickListeners(ViewHolder holder, int position) {

		// Both the content area and the remove button use this adapter as click listener; onClick
		// tells them apart by view id and gets the row index from the tag.
		LinearLayout ll = (LinearLayout) holder
				.findView(R.id.ll_blacklist_content);
		SwipeLayout sl = (SwipeLayout) holder.findView(R.id.blacklist_sl);

		sl.addSwipeListener(this);

		TextView tv = (TextView) holder.findView(R.id.blacklist_remove_tv);

		tv.setOnClickListener(this);
		ll.setOnClickListener(this);
		ll.setTag(position);
	}

	private void bindItem(ViewHolder holder, BlackListItem item, int position) {

		CircleImageView logo = (CircleImageView) holder
				.findView(R.id.blacklist_item_logo);
		TextView nicknameTv = (TextView) holder
				.findView(R.id.blacklist_item_nickname);
		TextView dateTv = (TextView) holder
				.findView(R.id.blacklist_item_created_at);
		TextView tv = (TextView) holder.findView(R.id.blacklist_remove_tv);

		nicknameTv.setText(item.getNickname());
		dateTv.setText(TimeUtils.formatDateOrTime(item.getCreated_at()));

		// Only the exact value "m" selects the male icon and avatars; any other value, including
		// null, gets the female ones.
		if ("m".equals(item.getGender())) {

			ImageUtils.setCompoundDrawables(nicknameTv, null, R.drawable.male, null, null);

			ImageLoader.getInstance().displayImage(item.getLogo_image_addr(),
					logo, maleOptions);
		} else {
			ImageUtils.setCompoundDrawables(nicknameTv, null, R.drawable.female, null, null);

			ImageLoader.getInstance().displayImage(item.getLogo_image_addr(),
					logo, femaleOptions);
		}

		// The remove button's tag holds the row index so onClick can look the item up.
		tv.setTag(position);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.blacklist_remove_tv:

			// The tag was set in the latest bind, so it matches the item's current index in the
			// shared list.
			int position = (Integer) v.getTag();

			LogUtils.log(TAG, "remove position=" + position);

			// The fragment takes over from here: it shows a loading dialog and sends the removal
			// request straight away.
			fragment.confirmRemove(currentUser.getAccount_id(),
					items2.get(position));

			break;

		case R.id.ll_blacklist_content:

			position = (Integer) v.getTag();

			BlackListItem item = items2.get(position);

			// isSleep is only logged; navigation below passes the raw type instead.
			boolean isSleep = item.getType() == 1 ? true : false;

			LogUtils.log(TAG, "remove item_position=" + position + ",isSleep="
					+ isSleep);
			ActivityNavigator.openGalleryByAccountAndType(activity,
					item.getAccount_id(), item.getType(), false);

			break;
		}
	}

	/**
	 * Last row that finished opening; null until a row first opens.
	 */
	private SwipeLayout openedSwipeLayout;

	@Override
	public void onStartOpen(SwipeLayout layout) {

		// only one item stays swiped open at a time
		if (openedSwipeLayout != null && openedSwipeLayout != layout) {
			// Closing the earlier row as soon as another starts to open keeps at most one row
			// swiped open.
			openedSwipeLayout.close(true);
		}
	}

	@Override
	public void onOpen(SwipeLayout layout) {

		// Recorded only once opening completes, so a row that starts to open and then springs back
		// is never tracked.
		openedSwipeLayout = layout;
	}

	@Override
	public void onStartClose(SwipeLayout layout) {

	}

	@Override
	public void onClose(SwipeLayout layout) {

	}

	@Override
	public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

	}

	@Override
	public void onUpdate(SwipeLayout layout, int surfaceLeft, int surfaceTop) {

	}
}
