/*
 * Full-screen image gallery that pages through local file paths or http(s) URLs passed in the
 * Intent, showing an "n/N" counter or a custom title. Local files are decoded at screen size and
 * EXIF-rotated on the spot; remote URLs load through Universal Image Loader with a progress bar,
 * and the page's ViewSwitcher advances to its next child once the image is ready. Tapping an image
 * finishes the activity. The optional title-bar button opens a one-item bottom menu that either
 * returns the current path and index as RESULT_OK, opens the report flow, or logs a guest out. The
 * activity registers on the event bus in onCreate, unregisters in onDestroy, and finishes if the
 * guest state changes meanwhile.
 */
package com.kk.sleep.base.multiimage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.multiimage.ui.ImageZoomController.OnViewTapListener;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.MenuDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public class ImageDetailActivity extends Activity {
	private final static String TAG = ImageDetailActivity.class.getName();
	private int imageCount = 0;
	private ArrayList<String> imageUrls;
	private int showPosition;
	private int displayHeight, displayWidth;
	private DisplayImageOptions displayOptions;
	/**
	 * Built pages keyed by position, so instantiateItem can re-add a page without loading it
	 * again. It is set to null after an OutOfMemoryError or on back; instantiateItem recreates it
	 * when it is null.
	 */
	private WeakHashMap<Integer, ViewSwitcher> switcherCache = new WeakHashMap<Integer, ViewSwitcher>();
	private HackyViewPager viewPager;
	private TextView countText;
	/**
	 * Written only by onPageSelected and read by both delete paths to choose which entry to
	 * return.
	 */
	private int currentPosition = 0;
	private ImageView backButton;
	private ImageButton deleteButton;
	private RelativeLayout titleLayout;
	private boolean editMode = false;
	/**
	 * Defaults to true when the extra is absent; it picks the menu item (delete versus report) and
	 * whether the button is shown.
	 */
	private boolean trashVisible; // trash visible
	private HashMap<Integer, ProgressBar> progressBars = new HashMap<Integer, ProgressBar>();
	private User toEditUser;
	private boolean fromChat;
	private String customTitle;
	/**
	 * Holds isGuest() as read at creation; onEventMainThread compares against it to detect a
	 * change.
	 */
	private boolean loggedIn;
	private ImageDetailActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loggedIn = SleepApplication.getInstance().isGuest();
		final Intent intent = getIntent();
		imageUrls = intent
				.getStringArrayListExtra("imgUrlList");
		trashVisible = intent.getBooleanExtra(
				"isTrashVisible", true);
		showPosition = intent.getIntExtra("showImgPosition",
				0);
		editMode = intent.getBooleanExtra("isEditMode", false);
		customTitle = intent.getStringExtra("customTitle");
		toEditUser = (User) intent
				.getSerializableExtra("toEditUserData");
		fromChat = intent.getBooleanExtra("fromChat", false);
		// A recreated instance finishes at once instead of rebuilding, so the Bundle written in
		// onSaveInstanceState is never read back here.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		// With nothing to show, the activity finishes before inflating the layout or registering
		// on the event bus.
		if (imageUrls == null || imageUrls.size() == 0) {
			finish();
		} else {
			setContentView(R.layout.imag_detail);
			EventBusHelper.register(this);
			viewPager = (HackyViewPager) findViewById(R.id.pager);
			countText = (TextView) findViewById(R.id.show_count);
			backButton = (ImageView) findViewById(R.id.client_layer_back_button);
			deleteButton = (ImageButton) findViewById(R.id.img_detail_delete_btn);
			titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
			displayHeight = ImageUtils.getScreenHeight(this);
			displayWidth = ImageUtils.getScreenWidth(this);

			if (imageUrls != null) {
				imageCount = imageUrls.size();
			}
			// The adapter is attached before setCurrentItem so the pager has imageCount pages to
			// move to.
			viewPager.setAdapter(pagerAdapter);
			if (customTitle != null) {
				countText.setText(customTitle);
			} else {
				// Always starts at "1/N"; the page listener corrects it. Example: showPosition 2
				// of 5 makes setCurrentItem fire onPageSelected(2), which shows "3/5" because the
				// listener is registered first.
				countText.setText("1" + "/" + imageCount);
			}
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setPageMargin(ImageUtils.dpToPx(this, 5));
			viewPager.setCurrentItem(showPosition);
			displayOptions = ImageUtils.defaultDisplayOptions();
			
			findViewById(R.id.show_count).setOnClickListener(clickListener);
			
			backButton.setOnClickListener(clickListener);
			// The button is shown for deleting (trashVisible) or reporting (a user is given).
			// Otherwise the whole title bar is hidden.
			if (trashVisible) {
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(clickListener);
			} else {
				if (toEditUser != null) {
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setOnClickListener(clickListener);
				} else {
					deleteButton.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
				}
			}
			// Context for the menu's ArrayAdapter and for logout; it is assigned only on this
			// non-empty path.
			activity = this;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(StringUtils.getClassName(this));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(StringUtils.getClassName(this));
		MobclickAgent.onResume(this);
	}
	/**
	 * Each page object is its ViewSwitcher view itself, so isViewFromObject compares by identity.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageCount;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// The view leaves the container but stays in switcherCache, so returning to the page
			// reuses it with its image already loaded.
			container.removeView((View) object);
		}

		// Inflates the page layout without a parent and returns only the switcher inside it.
		private ViewSwitcher createSwitcher() {
			return (ViewSwitcher) LayoutInflater.from(ImageDetailActivity.this)
					.inflate(R.layout.img_load_layout, null).findViewById(
							R.id.viewSwitcher);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (switcherCache == null) {
				switcherCache = new WeakHashMap<Integer, ViewSwitcher>();
			}
			View imageLayout;
			ViewSwitcher switcher = switcherCache.get(position);
			if (switcher == null) {
				switcher = createSwitcher();
				ImageView imageView = (ImageView) switcher
						.findViewById(R.id.image_item);
				imageLayout = imageView;
				// The ImageView id becomes the page position.
				imageView.setId(position);
				try {
					if (imageUrls != null) {
						String url_source = imageUrls.get(position);
						// An empty entry adds no view, returns null and is not cached.
						if (ImageUtils.isEmptyString(url_source)) {
							return null;
						}
						if (!url_source.contains("http://") && !url_source.contains("https://")) {
							switcher.showNext();
							
							File sourceFile = new File(url_source);
							// A missing file shows the failure drawable and returns early,
							// skipping the cache, so the check runs again on the next visit.
							if (!sourceFile.exists()) {
								imageView.setImageResource(R.drawable.article_img_loadfail);
								container.addView(switcher);
								return switcher;
							}
							// Decoding is sampled to the screen size to limit bitmap memory.
							Bitmap b = ImageUtils.decodeSampledBitmap(
									url_source, displayWidth, displayHeight);

							// A non-zero EXIF angle rotates the bitmap so the photo appears
							// upright.
							int rotate_angle = ImageUtils
									.getExifRotation(url_source);
							if (rotate_angle != 0) {
								b = ImageUtils.rotateBitmap(rotate_angle, b);
							}
							imageView.setImageBitmap(b);
							new ImageZoomController(imageView)
									.setOnViewTapListener(new OnViewTapListener() {

										@Override
										public void onViewTap(View view,
												float x, float y) {
											closeActivity();
										}
									});
						} else {
							// Remote pages show download progress through LoadProgressListener;
							// ImageLoadListener advances the switcher and adds zooming once the
							// load completes.
							ProgressBar progressBar = (ProgressBar) switcher
									.findViewById(R.id.img_loading_progress);
							progressBar
									.setProgressDrawable(getResources()
											.getDrawable(R.drawable.load_progress));

							progressBars.put(position, progressBar);

							ImageLoader.getInstance().displayImage(url_source,
									imageView, displayOptions,
									new ImageLoadListener(switcher, imageView),
									new LoadProgressListener(progressBar));
						}
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					switcherCache = null;
					System.gc();
				}
				if (switcherCache != null) {
					switcherCache.put(position, switcher);
				}
			}
			imageLayout = switcher;
			container.addView(imageLayout);
			return imageLayout;
		}

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the same keys as the Intent extras, but the position is stored as 0 and toEditUser
		// is not stored.
		outState.putStringArrayList("imgUrlList", imageUrls);
		outState.putInt("showImgPosition", 0);
		outState.putBoolean("isTrashVisible", trashVisible);
		outState.putBoolean("isEditMode", editMode);
		outState.putString("customTitle", customTitle);
		outState.putBoolean("fromChat", fromChat);
		super.onSaveInstanceState(outState);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Returns the current path without deleteIndex and with no guest check, unlike
			// deleteOrReport. finish() does not stop this method, so imageUrls is cleared
			// afterwards.
			case R.id.btn_delete_img:
				dismissMenuDialog();
				final Intent intent = new Intent();
				if (imageUrls != null) {
					intent.putExtra("deletePic",
							imageUrls.get(currentPosition));
				}
				setResult(RESULT_OK, intent);
				finish();
				imageUrls = null;
				break;
			case R.id.img_detail_delete_btn:
				showMenuDialog();
				break;
			case R.id.btn_cancel:
				dismissMenuDialog();
				break;
			// Drops the page cache and the URL list before finishing so their memory can be
			// reclaimed.
			case R.id.client_layer_back_button:
				switcherCache = null;
				imageUrls = null;
				System.gc();
				finish();
				break;
			case R.id.mine_index_menu_cancel:
				dismissMenuDialog();
				break;

			default:
				break;
			}
		}
	};
	private MenuDialog menuDialog;

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			if (customTitle == null) {
				countText.setText(((position + 1) + "/" + imageCount));
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Mirrors the loader's byte counts on one page's bar. When total differs from the bar's max,
	 * the bar is rescaled and reset. Example: total 2048 and current 512 show a quarter-full bar;
	 * current equal to total is not drawn, because completion switches views.
	 */
	private class LoadProgressListener implements
			ImageLoadingProgressListener {

		private ProgressBar progressBar;

		public LoadProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current,
				int total) {
			if (progressBar != null) {
				if (progressBar.getMax() != total) {
					progressBar.setMax(total);
					progressBar.setProgress(0);
				}
				if (current < total) {
					progressBar.setProgress(current);
				}
			}
		}

	}

	/**
	 * Ties one load to its page: it advances the switcher on success, shows the failure views on
	 * error, and makes taps close the screen.
	 */
	private class ImageLoadListener implements ImageLoadingListener {

		private ViewSwitcher switcher;
		private ImageView imageView;

		public ImageLoadListener(ViewSwitcher switcher, ImageView imageView) {
			this.switcher = switcher;
			this.imageView = imageView;
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// Moves from the loading child to the image child.
			if (switcher != null) {
				switcher.showNext();
			}

			// Zoom and tap-to-close are attached only after the bitmap has arrived.
			new ImageZoomController(imageView)
					.setOnViewTapListener(new OnViewTapListener() {

						@Override
						public void onViewTap(View view, float x, float y) {
							closeActivity();
						}
					});
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			// The loading child stays visible, with its bar hidden, a large failure image and the
			// text "load_fail".
			if (switcher != null) {
				switcher.findViewById(R.id.img_loading_progress)
						.setVisibility(View.INVISIBLE);
				((ImageView) switcher.findViewById(R.id.defaule_img))
						.setImageResource(R.drawable.loading_fail_big);
				((TextView) switcher.findViewById(R.id.loading_text))
						.setText("load_fail");
			}

		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			// While loading, a tap anywhere on the page closes the activity; after completion the
			// zoom controller handles taps on the image.
			switcher.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					closeActivity();
				}
			});
		}

	}

	/**
	 * Builds a bottom dialog with a single entry: delete when trashVisible, report when a user is
	 * given. Otherwise it returns before the dialog is shown.
	 */
	private void showMenuDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_mine_index_menu, null);
		ListView itemList = (ListView) layout
				.findViewById(R.id.mine_index_menu_chooser_lv);
		TextView cancelText = (TextView) layout
				.findViewById(R.id.mine_index_menu_cancel);
		cancelText.setOnClickListener(clickListener);
		
		menuDialog = MenuDialog.makeNewDialog(this, layout, new int[] { Gravity.BOTTOM }, R.style.dailogstyle);
		String[] itemDatas = null;
		if (trashVisible) {
			itemDatas = new String[] { "删除" };
		} else if(!trashVisible && toEditUser != null){
			itemDatas = new String[] { "举报" };
		} else {
			return;
		}
		itemList.setAdapter(new ArrayAdapter<String>(activity,
				R.layout.item_list_textview, itemDatas));
		itemList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog is cancelled before acting, because deleteOrReport may finish the
				// activity or open another screen.
				if (menuDialog != null) {
					menuDialog.cancel();
				}
				switch (position) {
				case 0:
					deleteOrReport();
					break;

				default:
					break;
				}
			}
		});
		if (menuDialog != null && !menuDialog.isShowing()) {
			menuDialog.show();
		}
	}

	/**
	 * Guests are sent to logout. With trashVisible, the current path and currentPosition are
	 * returned as RESULT_OK. Otherwise the report screen opens for toEditUser.
	 */
	private void deleteOrReport() {
		if(SleepApplication.getInstance().isGuest()){
			ActivityNavigator.logout(activity, true);
		} else if(trashVisible){
			final Intent intent = new Intent();
			if (imageUrls != null) {
				intent.putExtra("deletePic",
						imageUrls.get(currentPosition));
			}
			intent.putExtra("deleteIndex",
					currentPosition);
			setResult(RESULT_OK, intent);
			finish();
			// These run after finish(), which only schedules the close.
			imageUrls = null;
			toEditUser = null;
		} else{
			ActivityNavigator.openReportUser(this, toEditUser, false);
		}
	
	}
	/**
	 * Cancels only a dialog that exists and is showing, so repeated cancel clicks are harmless.
	 */
	private void dismissMenuDialog() {
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.cancel();
		}
	}
	private void closeActivity(){
		finish();
	}
	
	/**
	 * For message type 7, finishes only when the guest flag now differs from the one read in
	 * onCreate; other types are ignored.
	 */
	@Subscribe
	public void onEventMainThread(EventMessage message) {
		switch (message.type) {
		case 7: {
			boolean guest = SleepApplication.getInstance().isGuest();
			if (loggedIn == guest) {
				LogUtils.log(TAG,"user state doesn't change,do nothing");
				return;
			}
			LogUtils.log(TAG,"user state changes finish");
			finish();
			break;
		}
		}
	}
	@Override
	protected void onDestroy() {
		// The lists are cleared and the bus is unregistered here, including for instances that
		// finished early in onCreate.
		super.onDestroy();
		imageUrls = null;
		toEditUser = null;
		// Pairs with register in onCreate.
		EventBusHelper.unregister(this);
		LogUtils.log(TAG, "unregister eventbus");
	}
}
