/*
 * Shows the pictures passed in the launching intent as a full-screen pager that loops in both
 * directions, and lets the user save the current picture as a PNG in the external download folder.
 * The adapter reports a huge page count and maps each pager position to an image index with
 * modulo. Each page is a ViewSwitcher that flips from its loading view to the image when Universal
 * Image Loader finishes. The loaded bitmap goes into a cache keyed by 1-based picture number,
 * which the save button reads. A handler message then re-checks whether saving is allowed.
 */
package com.kk.sleep.base.multiimage.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.kk.sleep.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.WeakHashMap;

public class ImagePagerWithWHActivity extends Activity {
    /**
     * 用于错误图片的ID
     */
    private static int errorImageResId = -1;

    /**
     * 用于默认图片的ID
     */
    private static int placeholderResId = -1;

    /**
     * 页面指示器是否可见
     */
    private static boolean indicatorVisible = true;
    /**
     * 保存到本地按钮是否可见
     */
    private static boolean photoLoadVisible = true;

    /**
     * 图片显示参数
     */
    private static DisplayImageOptions displayOptions;

    /**
     * Progress bars keyed by image index, filled by loadImage; static, so entries are shared
     * across activity instances.
     */
    private static HashMap<Integer, ProgressBar> progressBars = new HashMap<Integer, ProgressBar>();

    /**
     * True from onCreate until onDestroy.
     */
    private static boolean alive = false;

    /**
     * 退出动画ID
     */
    protected int closeEnterAnimationRes;
    /**
     * Both close animations are read from the theme by loadAnimationStyles and applied in finish;
     * each stays 0 when the theme defines none.
     */
    protected int closeExitAnimationRes;

    /**
     * 当前索引
     */
    private int currentIndex;
    /**
     * 图片总数
     */
    private int imageCount;

    /**
     * 当前图片处在第几页
     */
    private int currentPage;

    /**
     * 页面指示器
     */
    private TextView indicator;
    /**
     * 保存到本地按钮
     */
    private ImageButton photoLoadButton;

    /**
     * Page views keyed by image index, or by pager position when there are exactly two images;
     * instantiateItem inflates a new switcher when no entry is found.
     */
    private WeakHashMap<Integer, ViewSwitcher> switcherCache = new WeakHashMap<Integer, ViewSwitcher>();
    /**
     * Keyed by list index + 1 so it matches currentPage; a missing entry keeps the save button
     * disabled.
     */
    private WeakHashMap<Integer, Bitmap> bitmapCache = new WeakHashMap<Integer, Bitmap>();
    //记录初始图片加载完成时是否已标记事件
    private boolean eventReported = false;

    private HackyViewPager viewPager;
    /**
     * List order defines the image indices; it must be non-null, because onCreate calls size() on
     * it.
     */
    private ArrayList<PictureInfo> pictures;

    /**
     * 用于接受上报所需的事件ID
     */
    private String eventId;

    /**
     * 用于更新UI
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        alive = true;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("umengEventId")) {
            eventId = intent.getStringExtra("umengEventId");
        }
        currentIndex = intent.getIntExtra("image_index", 0);
        // The list position of each picture is its index in every modulo calculation below.
        pictures = (ArrayList<PictureInfo>) intent.getSerializableExtra("image_urls");


        // 获得图片总数，这样就能动态地控制页面指示器和ViewPager
        imageCount = pictures.size();
        loadAnimationStyles();


        viewPager = (HackyViewPager) findViewById(R.id.pager);
        PictureAdapter adapter = new PictureAdapter(pictures);
        viewPager.setAdapter(adapter);


        // 初始化页面指示器和保存图片按钮
        indicator = (TextView) findViewById(R.id.indicator);
        photoLoadButton = (ImageButton) findViewById(R.id.photoLoad);

        // The indicator starts at "1 of N"; onPageSelected rewrites it whenever the pager selects
        // a page.
        String text = getString(R.string.viewpager_indicator, 1, imageCount);
        currentPage = 1;
        indicator.setText(text);

        // 判断是否需要显示页面指示器
        if (!indicatorVisible)
            indicator.setVisibility(View.GONE);
        else
            indicator.setVisibility(View.VISIBLE);
        if (!photoLoadVisible)
            photoLoadButton.setVisibility(View.GONE);
        else {
            photoLoadButton.setVisibility(View.VISIBLE);
            // Saving stays disabled until the current page's bitmap is cached; onPageSelected and
            // updatePhotoLoadState enable it.
            photoLoadButton.setEnabled(false);
        }

        if (photoLoadButton.getVisibility() == View.VISIBLE) {
            photoLoadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentPage is 1-based, matching the bitmapCache keys.
                    Bitmap bitmap = bitmapCache.get(currentPage);

                    if (bitmap != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // 判断存储空间是否足够
                        if (ImageUtils.getAvailableStorage() < ImageUtils.getBitmapSize(bitmap)) {
                            Toast.makeText(ImagePagerWithWHActivity.this, R.string.sdcard_error, Toast.LENGTH_SHORT).show();
                        } else {
                            String url = pictures.get(currentPage - 1).getPicture();
                            // 截取图片名称
                            String imgName = url.substring(url.lastIndexOf("/") + 1);

                            // 生成文件的全路径名称:
                            String fullImgName = Environment.getExternalStorageDirectory().toString() + "/" + "download" + "/" + imgName + ".png";
                            File file = new File(fullImgName);
                            // An existing file is not overwritten; the same saved toast is shown
                            // instead.
                            if (file.exists()) {
                                Toast.makeText(ImagePagerWithWHActivity.this, "已保存到/sd/download/", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    file.getParentFile().mkdirs();
                                    FileOutputStream out = new FileOutputStream(file);
                                    boolean saved;
                                    // The stream is closed even if compress throws.
                                    try {
                                        saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    } finally {
                                        out.close();
                                    }
                                    // A failed compress leaves no partial file and shows no toast.
                                    if (!saved) {
                                        file.delete();
                                        return;
                                    }
                                    Toast.makeText(ImagePagerWithWHActivity.this, "已保存到/sd/download/", Toast.LENGTH_SHORT).show();
                                    // Registers the new file with MediaStore so gallery queries
                                    // can find it.
                                    ContentValues cv = new ContentValues();
                                    cv.put(MediaStore.Images.Media.DATE_TAKEN, new Date().toString());
                                    cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                    cv.put(MediaStore.Images.ImageColumns.DATA, fullImgName);
                                    ContentResolver cr = getContentResolver();
                                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                //修改页面指示器文本
                String text = getString(R.string.viewpager_indicator, arg0 % imageCount + 1, imageCount);
                indicator.setText(text);
                currentPage = arg0 % imageCount + 1;
                if (switcherCache.get(currentPage - 1) != null) {
                    System.out.println("imgHashMap tag=" + switcherCache.get(currentPage - 1).getTag());
                }
                // Re-checks the save button for the new page, because its bitmap may not be loaded
                // yet.
                if (bitmapCache.get(currentPage) == null) {
                    photoLoadButton.setEnabled(false);
                } else {
                    photoLoadButton.setEnabled(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        if (savedInstanceState != null)
            currentIndex = savedInstanceState.getInt(STATE_POSITION);
        // imageCount * 2000 is a multiple of imageCount, so the start position keeps the requested
        // index and leaves room to swipe backward. With 5 images and index 2, the start is 10002,
        // and 10002 % 5 = 2.
        viewPager.setCurrentItem((imageCount * 2000) + currentIndex);

        //消息处理类，用于更新UI
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updatePhotoLoadState(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        alive = false;
        super.onDestroy();
    }

    /**
     * 用于更新UI
     */
    private void updatePhotoLoadState(Message msg) {
        // Only arg1 == 1, sent by onLoadingComplete, refreshes the save button.
        switch (msg.arg1) {
            case 1:
                if (bitmapCache.get(currentPage) == null) {
                    photoLoadButton.setEnabled(false);
                } else {
                    photoLoadButton.setEnabled(true);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 根据动画样式加载动画
     */
    private void loadAnimationStyles() {
        int[] attrs = new int[]{android.R.attr.windowAnimationStyle};
        TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
        // First reads the theme's window animation style, then reads the activity close animations
        // from inside that style.
        int windowAnimationStyleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        closeEnterAnimationRes = typedArray.getResourceId(0, 0);
        closeExitAnimationRes = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close uses the theme's close transition.
        overridePendingTransition(closeEnterAnimationRes, closeExitAnimationRes);
    }

    private final static String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pager's virtual position, not the image index.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    /**
     * PagerAdapter，该类用于中控ViewPager的初始化，销毁等操作
     *
     */
    private class PictureAdapter extends PagerAdapter {
        public ArrayList<PictureInfo> pictures;

        public PictureAdapter(ArrayList<PictureInfo> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            // 如果图片总数大于1，则返回无限大的页数（实际上没有这么多页，只是做出很多页的假象），否则返回图片总数
            return ImagePagerWithWHActivity.this.imageCount > 1 ? Integer.MAX_VALUE : imageCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With more than three images, the cached switcher for the wrapped index is removed.
            // With exactly two, the given page object is removed. With one or three images nothing
            // is removed here, and instantiateItem detaches the view before re-adding it.
            if (ImagePagerWithWHActivity.this.imageCount > 3) {
                position = position % imageCount;
                container.removeView(switcherCache.get(position));
            } else if (ImagePagerWithWHActivity.this.imageCount == 2) {
                container.removeView((View) object);
            }
        }

        @Override
        public Parcelable saveState() {
            return super.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position to a list index, e.g. position 10004 with 3 images gives
            // index 2.
            int index = position % imageCount;
            String imgUrl = pictures.get(index).getPicture();
            ViewSwitcher switcher;
            // 只有两张图片时按页面位置缓存
            if (imageCount != 2) {
                switcher = switcherCache.get(index);
            } else {
                switcher = switcherCache.get(position);
            }

            // 初始化用于显示的ImageView控件
            if (switcher == null) {
                switcher = createSwitcherView();
                loadImage(imgUrl, (ImageView) switcher.findViewById(R.id.image_item), switcher, index);
                if (imageCount != 2) {
                    switcherCache.put(index, switcher);
                } else {
                    switcherCache.put(position, switcher);
                }
            } else {
                // The tag is set to the loaded URI only on completion, so a switcher whose earlier
                // load never finished has no tag and loads again.
                if (switcher.getTag() != imgUrl) {
                    loadImage(imgUrl, (ImageView) switcher.findViewById(R.id.image_item), switcher, index);
                }
            }
            // Detaching first keeps a cached switcher that is still attached from being added a
            // second time, since a view can have only one parent.
            container.removeView(switcher);
            container.addView(switcher);
            return switcher;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * 创建ViewSwitcher（包含进度条和显示图片的控件）
         */
        private ViewSwitcher createSwitcherView() {
            LayoutInflater inflater = LayoutInflater.from(ImagePagerWithWHActivity.this);
            // Inflated with no parent; the switcher is returned and added to the pager by
            // instantiateItem.
            View contentView = inflater.inflate(R.layout.img_load_layout, null);
            return (ViewSwitcher) contentView.findViewById(R.id.viewSwitcher);
        }

        /**
         * 通过ImageLoader加载图片
         *
         * @param imgUrl   要加载的图片的URL地址
         * @param imageView 读入图片的ImageView控件
         * @param switcher  ViewSwitcher（包含进度条和显示图片的控件）
         * @param position  图片索引
         */
        private void loadImage(String imgUrl, ImageView imageView, ViewSwitcher switcher, int position) {
            if (displayOptions != null) {
                ProgressBar progressBar;
                if (switcher != null) {
                    progressBar = (ProgressBar) switcher.findViewById(R.id.img_loading_progress);
                    // 设置进度条样式
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.load_progress));
                    // Overwrites any bar recorded earlier for the same index.
                    progressBars.put(position, progressBar);
                    // 给状态图片设置监听器
                    switcher.findViewById(R.id.loading_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    System.out.println("走到这里");
                    // The progress listener is attached only on this branch, where displayOptions
                    // is set.
                    ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions, new SwitcherLoadingListener(switcher, position), new ProgressListener(progressBar));
                }
            } else {
                ImageLoader.getInstance().displayImage(imgUrl, imageView, new SwitcherLoadingListener(switcher, position));
            }
        }

        /**
         * 监听器是图片加载不同情况展示不同的View
         *
         */
        private class SwitcherLoadingListener extends SimpleImageLoadingListener {
            private ViewSwitcher switcher;
            private int position;

            public SwitcherLoadingListener(ViewSwitcher switcher, int position) {
                this.switcher = switcher;
                this.position = position;
            }

            /**
             * While the image loads, tapping it closes the viewer; onLoadingComplete clears this
             * click listener.
             */
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ((ImageView) view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (switcher != null) {
                    // 隐藏旋转进度条
                    switcher.findViewById(R.id.img_loading_progress).setVisibility(View.INVISIBLE);
                    // The error image is set only when errorImageResId has been given.
                    if (errorImageResId != -1) {
                        ImageView defaultImg = (ImageView) switcher.findViewById(R.id.defaule_img);
                        defaultImg.setImageResource(errorImageResId);
                    }
                    TextView textView = (TextView) switcher.findViewById(R.id.loading_text);
                    textView.setText("load_fail");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                // eventReported becomes true only once, for the first completed load of the
                // initially requested index while an event id is present.
                if (position == currentIndex && eventId != null && !eventReported) {
                    eventReported = true;
                }
                ImageView image = (ImageView) imageView;
                // The tag lets instantiateItem skip reloading this URI.
                switcher.setTag(imageUri);
                // Flips from the loading child to the image child.
                switcher.showNext();// 显示下个View
                imageView.setOnClickListener(null);
                ImageZoomController controller = new ImageZoomController(image);
                //根据屏幕尺寸动态计算图片的最大显示比例
                if (loadedImage != null) {
                    int w = loadedImage.getWidth();
                    int h = loadedImage.getHeight();
                    DisplayMetrics dm = new DisplayMetrics();
                    dm = getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int height = dm.heightPixels;
                    float scale = 0;
                    // The image is first fitted to the screen; the scale is the zoom that fills
                    // the other dimension. On a 1080x1920 screen, a 1000x500 image fits at 1.08,
                    // giving height 540, so the scale is 1920 / 540 ≈ 3.56.
                    if (w >= h) {
                        float mScale = (float) width / w;
                        scale = height / (h * mScale);
                    } else {
                        float mScale = (float) height / h;
                        scale = width / (w * mScale);
                    }
                    Log.e("", "scale--->" + scale);
                    // Max zoom is at least 3, and medium zoom is half of max.
                    if (scale < 3) {
                        scale = 3;
                    }
                    controller.setMaxScale(scale);
                    controller.setMediumScale(scale / 2.0f);
                }
                // Tapping the zoomable image closes the viewer.
                controller.setOnViewTapListener(new ImageZoomController.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        ImagePagerWithWHActivity.this.finish();
                    }
                });
                // Tells the handler to re-check the save button for the current page.
                Message msg = Message.obtain();
                msg.arg1 = 1;
                handler.sendMessage(msg);
                if (imageUri != null) {
                    // Caches the bitmap under the first picture whose address matches the loaded
                    // URI, plus one; when two pictures share an address, only the first gets the
                    // entry.
                    for (int i = 0; i < pictures.size(); i++) {
                        if (pictures.get(i).getPicture().equals(imageUri)) {
                            bitmapCache.put(i + 1, loadedImage);
                            break;
                        }
                    }
                }

            }
        }

        /**
         * 用于显示加载进度条
         *
         */
        private class ProgressListener implements ImageLoadingProgressListener {
            private ProgressBar progressBar;

            public ProgressListener(ProgressBar progressBar) {
                this.progressBar = progressBar;
            }

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                if (progressBar != null) {
                    // A new total resets the bar to its range; progress is set only while current
                    // is below total.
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
    }

}
