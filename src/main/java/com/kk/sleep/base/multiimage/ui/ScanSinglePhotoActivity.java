/*
 * Lets the user pick one image from the device's media library and returns its path. onCreate
 * starts a background query that groups JPEG and PNG files by parent folder name, newest first.
 * When the query finishes, a message to the main-thread handler builds the grid for the first
 * folder and the folder list shown in a drop-down popup. The title text doubles as the current
 * folder's key: folder clicks change it, and grid clicks use it to look up the list. A grid click
 * probes the image and, if it is readable, finishes with RESULT_OK and the path under "picPath".
 */
package com.kk.sleep.base.multiimage.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从相册中选择单张图片，选中后通过 "picPath" 返回图片路径
 */
public class ScanSinglePhotoActivity extends Activity implements OnClickListener {

	protected static final String TAG = ScanSinglePhotoActivity.class
			.getSimpleName();
	private GridView gridView;
	private ImageGridAdapter childAdapter;
	private TextView titleText;
	private ImageView backButton;
	private Button previewButton;
	private Button completeButton;
	private ImageView arrowImage;
	private LinearLayout titleLayout;
	private View bottomBar;
	// 文件夹Adapter
	private FolderAdapter folderAdapter;
	// ListView 文件夹
	private ListView folderList;

	// 显示选择文件夹的PopupWindow
	private PopupWindow popupWindow;
	private View popupView;
	private View emptyView;
	/**
	 * Maps a folder name to its image paths; insertion order keeps folders in the order their
	 * newest image appeared.
	 */
	private HashMap<String, List<String>> folderImages = new LinkedHashMap<String, List<String>>();
	/**
	 * One entry per folder name, added when its first path is seen, so the first entry holds the
	 * most recently modified image.
	 */
	private ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();
	private int index = 0;
	private ProgressDialog progressDialog;

	/**
	 * Runs on the main thread because it is created there; message 1 means the scan finished and
	 * both collections are filled.
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				// With no folders nothing is set up: the grid keeps no adapter and the popup list
				// stays empty.
				if (folders.size() == 0) {
				} else {
					titleText.setText(folders.get(0).getName());
					childAdapter = new ImageGridAdapter(
							ScanSinglePhotoActivity.this, gridView,
							folders.get(0).getName());
					// Three columns across the screen, less two 5 dp gaps; for example, a 1080 px
					// screen where 5 dp is 15 px gives (1080 - 30) / 3 = 350.
					int itemWidth = (ImageUtils.getScreenWidth(ScanSinglePhotoActivity.this) - ((int) ScreenUtils
							.dpToPx(ScanSinglePhotoActivity.this, 5.0F) * 2)) / 3;
					childAdapter.setItemWidth(itemWidth);
					gridView.setAdapter(childAdapter);
					childAdapter.updateData(
							folderImages.get(folders.get(0).getName()),
							folders.get(0).getName());
					folderAdapter = new FolderAdapter();
					folderList = (ListView) popupView
							.findViewById(R.id.photo_list);
					folderList.setAdapter(folderAdapter);
					folderList
							.setOnItemClickListener(new ListView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									LogUtils.log("commonTitleBarTitle.getText().toString()="
											+ ScanSinglePhotoActivity.this.titleText
													.getText().toString());
									LogUtils.log("list.get(" + arg2
											+ ").getName()="
											+ folders.get(arg2).getName());

									// Reloads only when a different folder is picked; the title is
									// then set to that folder's name, which later grid clicks use
									// as the key.
									if (!ScanSinglePhotoActivity.this.titleText
											.getText().toString()
											.equals(folders.get(arg2)
													.getName())) {
										ArrayList<String> list = (ArrayList<String>) folderImages
												.get(folders.get(arg2)
														.getName());
										childAdapter.updateData(list, folders
												.get(arg2).getName());
										ScanSinglePhotoActivity.this.titleText
												.setText(folders.get(arg2)
														.getName());
									}
									arrowImage
											.setImageResource(R.drawable.arrow_down);
									popupWindow.dismiss();
								}
							});
					folderAdapter.setFolders(folders);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_photo_layout);
		// Starting the scan before the views exist works because the result arrives as a handler
		// message, which the main thread handles only after onCreate returns.
		loadPhotos();
		initViews();
		gridView = (GridView) findViewById(R.id.child_grid);
		gridView.setOnItemClickListener(gridItemClickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a finished-scan message still waiting in the queue.
		loadHandler.removeMessages(1);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (folders != null) {
			folders.clear();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_photo_back_button:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.title_linear:
			// 加载布局和动画效果
			popupView.setAnimation(AnimationUtils.loadAnimation(this,
					R.anim.inuptodown)); // 给popupWindows制定动画效果
			// Drops the popup under the title, shifted down by 20 pixels, and flips the arrow up.
			popupWindow.showAsDropDown(titleText, 0, 20);
			arrowImage.setImageResource(R.drawable.arrow_up);

			// The empty area that closes the popup becomes visible 650 ms after opening.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					emptyView.setVisibility(View.VISIBLE);
				}
			}, 650);
			break;
		default:
			break;
		}
	}

	/**
	 * 重置窗口透明等属性
	 */
	private void resetWindowAttributes() {
		WindowManager.LayoutParams wmAttrs = getWindow().getAttributes();
		wmAttrs.alpha = 1.0f;
		wmAttrs.dimAmount = 1.0f;
		getWindow().setAttributes(wmAttrs);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		arrowImage = (ImageView) findViewById(R.id.tubiao);
		popupView = LayoutInflater.from(this).inflate(
				R.layout.photo_selector_popupwindow, null);
		emptyView = popupView
				.findViewById(R.id.photo_selector_popupwindow_emptyview);

		emptyView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// Full width, with height wrapping the folder list, and focusable, so it takes touches
		// while open.
		popupWindow = new ScanPhotoPopUpWindow(popupView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);

		// 点外部消失和滑动退下
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置Popuwindow的结束事件
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every way of closing the popup ends here, including an outside touch, the empty
				// area or a folder pick; this restores the down arrow and the window alpha.
				arrowImage.setImageResource(R.drawable.arrow_down);
				resetWindowAttributes();
			}
		});

		titleLayout = (LinearLayout) findViewById(R.id.title_linear);
		titleLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.scan_photo_title_text);
		backButton = (ImageView) findViewById(R.id.scan_photo_back_button);

		bottomBar = findViewById(R.id.bottomBar);
		// The bottom bar is hidden and its preview and complete buttons disabled, because a grid
		// tap returns the result directly.
		bottomBar.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		arrowImage.setVisibility(View.VISIBLE);
		titleText.setText("相册");

		previewButton = (Button) findViewById(R.id.btnPreview);
		completeButton = (Button) findViewById(R.id.btnComplete);
		previewButton.setEnabled(false);
		completeButton.setEnabled(false);
	}

	private void loadPhotos() {
		// Without mounted external storage, no scan runs and no progress dialog appears, so the
		// grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(ScanSinglePhotoActivity.this, "暂无外部存储",
					Toast.LENGTH_SHORT).show();
			return;
		}
		progressDialog = ProgressDialog.show(ScanSinglePhotoActivity.this,
				null, "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ScanSinglePhotoActivity.this
						.getContentResolver();
				// All columns are requested but only Media.DATA is read; the most recently
				// modified images come first.
				Cursor cursor = mContentResolver
						.query(mImageUri,
								null,
								Media.MIME_TYPE + "=? or " + Media.MIME_TYPE
										+ "=?", new String[] { "image/jpeg",
										"image/png" }, Media.DATE_MODIFIED
										+ " desc");
				while (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(cursor
							.getColumnIndex(Media.DATA));

					// 过滤掉不存在的路径
					try {
						// Paths whose file is missing, or whose existence check throws, are
						// skipped.
						if (!FileUtils.exists(path)) {
							LogUtils.log(TAG,
									"file path doesn't exist,just continures path="
											+ path);
							continue;
						}
					} catch (Exception e) {
						LogUtils.log(TAG,
								"file path doesn't exist,just continures path="
										+ path + ",e=" + e);
						continue;
					}

					File parentFile = new File(path).getParentFile();
					// Grouping uses only the parent folder's name, so two directories with the
					// same name share one entry.
					String folderName = parentFile.getName();
					if (!folderImages.containsKey(folderName)) {
						List<String> perentRootPathList = new ArrayList<String>();
						perentRootPathList.add(path);
						folderImages.put(folderName, perentRootPathList);
						ImageFolder folder = new ImageFolder();
						folder.setName(folderName);
						// The count stays 1; the folder list shows the size of the path list
						// instead.
						folder.setCount(1);
						folder.setFirstImagePath(path);
						folders.add(folder);
					} else {
						List<String> perentRootPathList = (List<String>) folderImages
								.get(folderName);
						perentRootPathList.add(path);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				// Also sent when the cursor is null or empty, so the progress dialog is dismissed
				// in those cases too.
				loadHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	private OnItemClickListener gridItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View childView,
				int position, long id) {
			// The title text is the key, so this relies on the title holding the current folder's
			// name.
			ArrayList<String> list = (ArrayList<String>) folderImages
					.get(titleText.getText().toString());

			// Same 10x10 probe as in the grid adapter: an unreadable file shows a toast and keeps
			// the activity open.
			Bitmap myBitmap = ImageUtils.decodeSampledBitmap(list.get(position),
					10, 10);
			if (myBitmap == null || myBitmap.getRowBytes() < 1) {
				Toast.makeText(ScanSinglePhotoActivity.this, "图片不可用！",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (myBitmap != null) {
					myBitmap.recycle();
				}
			}

			if (list != null && list.size() > 0) {
				Intent picIntent = new Intent();
				// The caller reads the chosen file's path from the "picPath" extra.
				picIntent.putExtra("picPath", list.get(position));
				setResult(RESULT_OK, picIntent);
				finish();
			}
		}
	};

	private static class PhotoFolderViewHolder {
		MyImageView cover;
		TextView title;
		TextView count;
	}

	class FolderAdapter extends BaseAdapter {
		private List<ImageFolder> mFolders;
		/**
		 * Holds the last size reported by a cover image's measure callback.
		 */
		private Point measuredSize = new Point(0, 0);

		private void setFolders(ArrayList<ImageFolder> folders) {
			mFolders = folders;
		}

		@Override
		public int getCount() {
			// Reports no rows until setFolders is called from the handler.
			return mFolders != null ? mFolders.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoFolderViewHolder holder;
			if (convertView == null) {
				holder = new PhotoFolderViewHolder();
				convertView = View.inflate(ScanSinglePhotoActivity.this,
						R.layout.photo_selector_item, null);
				holder.cover = (MyImageView) convertView
						.findViewById(R.id.group_image);
				holder.title = (TextView) convertView
						.findViewById(R.id.group_title);
				holder.count = (TextView) convertView
						.findViewById(R.id.group_count);
				holder.cover
						.setOnMeasureListener(new MyImageView.OnMeasureListener() {
							@Override
							public void onMeasured(int width, int height) {
								measuredSize.set(width, height);
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (PhotoFolderViewHolder) convertView.getTag();
			}
			ImageFolder folder = mFolders.get(position);
			String key = folder.getName();

			holder.title.setText(folder.getName());
			// The count comes from the folder's path list rather than from the folder object.
			holder.count.setText(
					"(" + Integer.toString(folderImages.get(key).size()) + ")");
			// The folder's first path is its cover, which is its most recently modified image
			// because of the query order.
			String uri = "file://" + folder.getFirstImagePath();
			ImageLoader.getInstance().displayImage(uri, holder.cover,
					DisplayImageOptionsHolder.getPicturesDiskOptions());
			return convertView;
		}
	}
}
