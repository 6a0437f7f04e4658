/*
 * Shows the device's images in a three-column grid grouped by folder and returns the paths the
 * user picks. onCreate starts a background MediaStore scan, reads the intent limits, then builds
 * the views. The scan fills folderImages and folders and sends message 1; the main-thread handler
 * then shows the first folder in the grid and wires the folder list inside the drop-down popup.
 * Picking a folder swaps the grid's contents, Preview opens the picked paths in a detail screen,
 * Complete returns them as the "listPaths" extra with RESULT_OK, and Back returns RESULT_CANCELED.
 */
package com.kk.sleep.base.multiimage.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.utils.FileUtils;
import com.kk.sleep.utils.ActivityNavigator;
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
 * 扫描展示相册的界面
 */
public class ScanPhotoActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag for paths the scan skips.
     */
    protected static final String TAG = ScanPhotoActivity.class.getSimpleName();

    private TextView titleText;
    private View popupView;
    private View emptyView;
    private PopupWindow popupWindow;
    private ListView folderList;
    private ProgressDialog progressDialog;

    private GridView gridView;

    // 按钮
    private ImageView backButton;
    private LinearLayout titleLayout;
    private ImageView arrowImage;
    private Button previewButton;
    private Button completeButton;

    /**
     * Built only when the scan reports at least one folder; until then the popup list has no
     * adapter.
     */
    private FolderAdapter folderAdapter;
    /**
     * Holds the current selection that Preview and Complete read; it stays null if storage is not
     * mounted or no image was found.
     */
    private PhotoGridAdapter photoAdapter;

    // 所有图片的路径集合；所有图片的文件夹和文件夹路径集合
    private HashMap<String, List<String>> folderImages = new LinkedHashMap<String, List<String>>();
    /**
     * One entry per folder name in the order first met in the newest-first scan, so index 0 is the
     * folder of the most recently modified image; the scan thread replaces this list before
     * filling it.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();
    // 传递进入的已经选中的图片数量
    private int selectedCount = 0;

    // 确定按钮上显示的文本
    private String confirmText;

    // 界面是否已经销毁
    private boolean destroyed = false;
    
    // 设置最大选择图片
    private int maxPictures;

    // 图片加载完成后关闭进度框并显示图片
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent once by the scan thread and handled on the main thread only after
            // onCreate has returned, so the views from initViews and the intent values already
            // exist here.
            switch (msg.what) {
            case 1:
                // The activity may have closed while the scan ran; in that case nothing is
                // touched.
                if (destroyed) {
                    break;
                }
                progressDialog.dismiss();
                // With no matching image the grid keeps no adapter and the title keeps its default
                // text.
                if (folders.size() == 0) {
                    // 暂无媒体文件
                } else {
                    titleText.setText(folders.get(0).getName());
                    // Folder lists are looked up by folder name; the cast holds because the scan
                    // stores ArrayList values.
                    ArrayList<String> imgList = (ArrayList<String>) folderImages.get(folders.get(0).getName());
                    photoAdapter = new PhotoGridAdapter(ScanPhotoActivity.this, gridView, selectedCount, folders.get(0).getName());
                    photoAdapter.setMaxCount(maxPictures);
                    // 根据屏幕大小计算每列的宽度
                    int screenWidth = ImageUtils.getScreenWidth(ScanPhotoActivity.this);
                    // Two 5 dp margins are taken off before dividing by three columns; e.g. a 1080
                    // px screen at density 3 gives (1080 - 15 * 2) / 3 = 350 px per item.
                    int itemWidth = (screenWidth - (int) ScreenUtils.dp2px(ScanPhotoActivity.this, 5.0F) * 2) / 3;
                    photoAdapter.setItemWidth(itemWidth);
                    photoAdapter.setOnSelectionChangedListener(new PhotoGridAdapter.OnSelectionChangedListener() {

                        @Override
                        public void onSelectionChanged(boolean isSelected, int selectedNum) {
                            // 根据是否有选中的来设置 style
                            previewButton.setEnabled(isSelected);
                            completeButton.setEnabled(isSelected);
                            // Shows the picked count against the remaining allowance; with
                            // maxNumPictures 9 and selectedCount 3, picking two gives "(2/6)".
                            completeButton.setText(confirmText + "(" + selectedNum + "/" + (maxPictures - selectedCount) + ")");
                        }
                    });

                    gridView.setAdapter(photoAdapter);
                    // The adapter is attached before the first folder's paths are loaded into it.
                    photoAdapter.loadFolder(imgList, folders.get(0).getName());

                    folderAdapter = new FolderAdapter();
                    folderList = (ListView) popupView.findViewById(R.id.photo_list);
                    folderList.setAdapter(folderAdapter);
                    folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The title text doubles as the name of the folder on screen, so
                            // tapping the current folder only closes the popup without reloading.
                            if (!titleText.getText().toString().equals(folders.get(position).getName())) {
                                ArrayList<String> imgList = (ArrayList<String>) folderImages.get(folders.get(position).getName());
                                photoAdapter.loadFolder(imgList, folders.get(position).getName());
                                titleText.setText(folders.get(position).getName());
                            }

                            arrowImage.setImageResource(R.drawable.arrow_down);
                            popupWindow.dismiss();
                        }
                    });
                    // Until this runs getCount reports zero, so the list stays empty.
                    folderAdapter.setFolders(folders);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_photo_layout);
        // The scan starts before the views exist; gridView being assigned after this call is fine
        // because its result is applied only through the handler, after onCreate finishes.
        loadImages();
        gridView = (GridView) findViewById(R.id.child_grid);

        Intent intent = getIntent();
        selectedCount = intent.getIntExtra("selectedCount", 0);
        // Defaults to 0 when absent; the allowance shown on Complete is this minus selectedCount.
        maxPictures = intent.getIntExtra("maxNumPictures", 0);
        confirmText = intent.getStringExtra("custom_confirm_text");
        
        // Falls back to the default confirm label when the caller passes none or an empty one.
        if (StringUtils.isEmpty(confirmText)) {
            confirmText = "确定";
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops a pending message 1; the destroyed flag covers a message the scan thread sends
        // after this point.
        handler.removeCallbacksAndMessages(null);
        // progressDialog is null when storage was not mounted, since loadImages returned before
        // creating it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面结束后调用下面两个接口
        MobclickAgent.onPageEnd(StringUtils.getClassName(this));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面开始后调用下面两个接口
        MobclickAgent.onPageStart(StringUtils.getClassName(this));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.scan_photo_back_button:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.title_linear:
            // Drops the popup 20 px below the title with a slide-in animation and flips the arrow
            // up.
            popupView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.inuptodown));
            popupWindow.showAsDropDown(titleText, 0, 20);
            arrowImage.setImageResource(R.drawable.arrow_up);
            // 延时显示透明view，使他压过listView
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }, 650);

            break;
        case R.id.btnPreview:

            // 吧已经选择好的图片的路径，传递给预览页面
            ActivityNavigator.openImageDetailForEdit(this, photoAdapter.getSelectedPaths(),
                    false, false, 0, null, null, 10086);
            break;
        case R.id.btnComplete:
            // 完成操作，直接提供选中图片的路径集合给前一个 activity
            Intent intent = new Intent();
            // Both buttons are disabled until something is picked, so photoAdapter is set whenever
            // this runs.
            intent.putStringArrayListExtra("listPaths", photoAdapter.getSelectedPaths());
            setResult(RESULT_OK, intent);
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * 调整弹出窗口时，背后的窗口的亮度
     */
    private void resetWindowAlpha() {

        // Restores full window opacity and a dim amount of 1; called from the popup's dismiss
        // listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化 views
     */
    private void initViews() {

        titleLayout = (LinearLayout) findViewById(R.id.title_linear);
        titleLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.scan_photo_title_text);

        backButton = (ImageView) findViewById(R.id.scan_photo_back_button);
        arrowImage = (ImageView) findViewById(R.id.tubiao);

        backButton.setOnClickListener(this);
        arrowImage.setVisibility(View.VISIBLE);

        titleText.setText("相册");
        // 预览和确定
        previewButton = (Button) findViewById(R.id.btnPreview);
        completeButton = (Button) findViewById(R.id.btnComplete);
        // Starts at zero picked; the handler's selection listener rewrites it on each change.
        completeButton.setText(confirmText + "(0/" + (maxPictures - selectedCount) + ")");
        // Both stay disabled until the selection listener reports a pick.
        previewButton.setEnabled(false);
        completeButton.setEnabled(false);

        previewButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        
        popupView = LayoutInflater.from(this).inflate(R.layout.photo_selector_popupwindow, null);
        // 设置透明背景的目的是为了方便点击外部尺寸的时候自动隐藏这个popup
        emptyView = popupView.findViewById(R.id.photo_selector_popupwindow_emptyview);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Full width and focusable so the popup takes key events; the empty background drawable is
        // what lets outside touches close it.
        popupWindow = new ScanPhotoPopUpWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        
        // Every way of closing, whether a folder tap, an overlay tap or an outside touch, ends
        // here to reset the arrow and window alpha.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.arrow_down);
                // 设置背景颜色变亮
                resetWindowAlpha();
            }
        });
    }

    /**
     * 通过启动一个后台线程将 所有的图片和对应的图片文件夹显示出来
     */
    private void loadImages() {
        // Without mounted storage no dialog is shown and no message is sent, so the grid and
        // folder list stay empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = ProgressDialog.show(this, null, "正在加载...");
        // The query and the per-row file checks run off the main thread so they do not block the
        // UI.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();

                // 只查询常见格式的图片
                folders = new ArrayList<ImageFolder>();
                // Seven image MIME types, newest modification first; a null cursor just skips the
                // loop.
                Cursor mCursor =
                        mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE
                                + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
                                "image/jpeg", "image/png", "image/webp", "image/gif", "image/bmp", "image/x-ms-bmp", "image/vnd.wap.wbmp"
                         }, MediaStore.Images.Media.DATE_MODIFIED + " desc");
                while (mCursor != null && mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    
                    // Rows whose file is missing, or whose check throws, are logged and skipped.
                    try{
                        if(!FileUtils.exists(path)){
                            LogUtils.log(TAG, "file path doesn't exist,just continures path="+path);
                            continue;
                        }
                    }catch(Exception e){
                        LogUtils.log(TAG, "file path doesn't exist,just continures path="+path+",e="+e);
                        continue;
                    }
                    
                    File parentFile = new File(path).getParentFile();
                    // Grouping uses the parent folder's bare name, so folders with the same name
                    // in different places share one entry.
                    String folderName = parentFile.getName();

                    // The first image met for a folder is its newest and becomes the cover; count
                    // is set to 1 and not updated, so the adapter shows the list size instead.
                    if (!folderImages.containsKey(folderName)) {
                        List<String> lists = new ArrayList<String>();
                        lists.add(path);
                        folderImages.put(folderName, lists);

                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.setCount(1);
                        imageFolder.setFirstImagePath(path);
                        imageFolder.setName(folderName);
                        folders.add(imageFolder);
                    } else {
                        List<String> lists = folderImages.get(folderName);
                        lists.add(path);
                    }
                }
                if (mCursor != null) {
                    mCursor.close();
                }

                // Sent even when no image was found, so the handler still dismisses the progress
                // dialog.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 显示图片目录的一个list.就是点击之后弹出的那个
     */
    class FolderAdapter extends BaseAdapter {

        /**
         * Points at the activity's folders list once set; null before.
         */
        private List<ImageFolder> folders;
        /**
         * Overwritten with each row's measured image size.
         */
        private Point imageSize = new Point(0, 0);

        /**
         * 
         * 设置目录文件夹
         * 
         * @param folders
         */
        private void setFolders(ArrayList<ImageFolder> folders) {
            this.folders = folders;
        }

        @Override
        public int getCount() {
            return folders != null ? folders.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through the holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ScanPhotoActivity.this, R.layout.photo_selector_item, null);
                holder.imageView = (MyImageView) convertView.findViewById(R.id.group_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
                holder.countView = (TextView) convertView.findViewById(R.id.group_count);
                // Each measure of the thumbnail records its size in the shared imageSize.
                holder.imageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                    @Override
                    public void onMeasured(int width, int height) {
                        imageSize.set(width, height);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageFolder folder = folders.get(position);
            holder.titleView.setText(folder.getName());

            // The count comes from the folder's path list, since the ImageFolder count is left at
            // 1.
            holder.countView.setText("("
                    + Integer.toString(folderImages.get(folder.getName()).size()) + ")");

            String url = "file://" + folder.getFirstImagePath();
            ImageLoader.getInstance().displayImage(url, holder.imageView, DisplayImageOptionsHolder.getPicturesDiskOptions());
            return convertView;
        }
    }

    /**
     * Caches a folder row's image, title and count views.
     */
    private static class ViewHolder {

        MyImageView imageView;
        TextView titleView;
        TextView countView;
    }
}
