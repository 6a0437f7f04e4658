/*
 * Grid adapter for choosing several images from one folder at a time, while keeping choices from
 * every folder seen. loadFolder swaps in a folder's paths and registers it in two maps keyed by
 * folder name: one for the chosen positions and one for the path list. getView shows each picture
 * with a check box tied to that folder's chosen positions. Clicks go through toggleSelection,
 * which probes the file, enforces the limit across all folders plus baseCount, and reports the new
 * total to the listener. getSelectedPaths turns the stored positions back into paths.
 */
package com.kk.sleep.base.multiimage.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.kk.sleep.R;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示指定文件下图片
 */
@SuppressLint("NewApi")
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Receives whether anything is chosen and how many, counted over all folders but not including
     * baseCount.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean isSelectionNotEmpty, int selectionTotal);
    }

    public static class ChildViewHolder {
        public MyImageView image;
        public CheckBox checkBox;
    }

    Context context;
    private int itemWidth;
    private int itemHeight;
    /**
     * Cleared on each loadFolder; the selection state itself lives in selectedByFolder.
     */
    private List<Integer> selectedIndexes = new ArrayList<Integer>();
    private List<String> imagePaths = new ArrayList<String>();
    private String folderName;
    private OnSelectionChangedListener selectionListener;
    private DisplayImageOptions displayOptions;
    private GridView gridView;

    /**
     * 记录每次选择的图片位置
     */
    private HashMap<String, ArrayList<Integer>> selectedByFolder = new HashMap<String, ArrayList<Integer>>();

    /**
     * 记录文件夹下的所有图片
     */
    private HashMap<String, ArrayList<String>> imagesByFolder = new HashMap<String, ArrayList<String>>();

    /**
     * Images already held before this picker opened; they count toward maxCount but are not
     * reported to the listener.
     */
    int baseCount = 0;
    int tallyD = 0;
    int tallyE = 0;
    protected LayoutInflater inflater;
    /**
     * Stays 0 until setMaxCount is called, and at 0 every attempt to check an image is refused.
     */
    private int maxCount;

    public PhotoGridAdapter(Context context, GridView gridView,
            int currentPublishedImages, String folderName) {

        this.gridView = gridView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.baseCount = currentPublishedImages;
        this.folderName = folderName;

        initDisplayOptions();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    private void initDisplayOptions() {
        displayOptions = DisplayImageOptionsHolder.getPicturesDiskOptions();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // Integer math keeps a 10:8 ratio; for example, a width of 301 gives 2408 / 10 = 240.
        itemHeight = itemWidth * 8 / 10;
    }

    /**
     * 加载指定文件下的图片
     * 
     * @param list
     * @param folderName
     */
    public void loadFolder(List<String> list, String folderName) {
        imagePaths.clear();
        selectedIndexes.clear();

        imagePaths.addAll(list);
        this.folderName = folderName;

        // Positions chosen earlier in a folder survive switching away and back, because the
        // folder's list is only created the first time.
        if (!this.selectedByFolder.containsKey(folderName)) {
            ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
            this.selectedByFolder.put(folderName, selectedIndexes);
        }

        if (!this.imagesByFolder.containsKey(folderName)) {
            // Only the first list seen for a folder is stored, so later loads of the same name
            // keep indexing that earlier list; the cast needs the caller to pass an ArrayList.
            this.imagesByFolder.put(folderName, (ArrayList<String>) list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so items cannot be fetched through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 每个Item创建和缓存
        final ChildViewHolder currentHolder;
        final int currentPosition = position;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_child_item, null);
            currentHolder = new ChildViewHolder();
            currentHolder.image = (MyImageView) convertView.findViewById(R.id.child_image);
            currentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);

            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ChildViewHolder) convertView.getTag();
            // Resets a reused cell to the placeholder so the previous picture does not show while
            // the new one loads.
            currentHolder.image.setImageResource(R.drawable.pictures_no);
        }

        String uri = "file://" + imagePaths.get(position);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already flipped its own state when its click listener runs, so
                // its value is passed as is. A tap on the picture passes the opposite of the
                // current state.
                boolean isChecked = currentHolder.checkBox.isChecked();

                switch (v.getId()) {
                case R.id.child_image:
                    toggleSelection(!isChecked, currentPosition, currentHolder);
                    break;
                case R.id.child_checkbox:
                    toggleSelection(isChecked, currentPosition, currentHolder);
                    break;
                }
            }
        };

        currentHolder.image.setOnClickListener(listener);
        currentHolder.checkBox.setOnClickListener(listener);

        LayoutParams params = currentHolder.image.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;

        currentHolder.image.setLayoutParams(params);
        // Requires loadFolder to have registered folderName, since that folder's list is read
        // without a null check.
        currentHolder.checkBox.setChecked(this.selectedByFolder.get(folderName).contains(position));
        ImageLoader.getInstance().displayImage(uri, currentHolder.image, displayOptions);

        return convertView;
    }

    /**
     * 选中框处理
     * 
     * @param isChecked true:选中
     * @param currentPosition 当前操作的图片位置
     * @param currentHolder ChildViewHolder
     */
    private void toggleSelection(boolean isChecked, int currentPosition,
            final ChildViewHolder currentHolder) {
        // 判断选之前, 如果图片是已经损坏的就不让添加进来了.同时给用户提示.

        Bitmap myBitmap = ImageUtils.decodeSampledBitmap(imagePaths.get(currentPosition), 10, 10);
        // A 10x10 sampled decode acts as a probe. A null result or a bitmap with no row bytes
        // rejects the file and unchecks the box; a good probe is recycled at once.
        if (myBitmap == null || myBitmap.getRowBytes() < 1) {
            Toast.makeText(context, "图片太小请重新选择", Toast.LENGTH_SHORT).show();
            currentHolder.checkBox.setChecked(false);
            return;
        } else {
            if (myBitmap != null) {
                myBitmap.recycle();
            }
        }

        // Totals the chosen positions across all folders before this change.
        int counts = 0;
        for (Map.Entry<String, ArrayList<Integer>> eachBucket : selectedByFolder.entrySet()) {

            ImageFolder f = new ImageFolder();
            String key = eachBucket.getKey();
            counts += eachBucket.getValue().size();
        }

        // For example, with baseCount 2, maxCount 9 and 7 chosen, 2 + 7 >= 9 refuses an eighth;
        // unchecking is never blocked here.
        if (isChecked && (baseCount + counts >= maxCount)) {
            // 已达到最多可选数量, 不再允许选择, 直接返回

            // CheckBox 是复用的, 所以需要取消选中
            currentHolder.checkBox.setChecked(false);

            CharSequence text = "最多可以选择" + maxCount + "张图片";
            int duration = Toast.LENGTH_SHORT;

            Toast.makeText(context, text, duration).show();
            return;
        }

        // The bounce plays only when the position is not already chosen, which for a normal toggle
        // means when checking.
        if (!selectedByFolder.get(folderName).contains(currentPosition)) {
            animateScale(currentHolder.checkBox);
        }

        if (isChecked) {
            this.selectedByFolder.get(folderName).add(currentPosition);

            // 选中
            currentHolder.checkBox.setChecked(true);
            // counts was taken before this change, so it is adjusted by one to report the new
            // total.
            counts++;
        } else {
            selectedByFolder.get(folderName).remove((Integer) currentPosition);
            counts--;
            currentHolder.checkBox.setChecked(false);
        }

        if (counts <= 0) {
            // selectionListener must be set, since it is called without a null check.
            selectionListener.onSelectionChanged(false, 0);
        } else {
            selectionListener.onSelectionChanged(true, counts);
        }
    }

    /**
     * 选中框动画效果
     * 
     * @param img ImageView
     */
    private void animateScale(View img) {
        // 放大然后恢复原效果试图模拟弹动的感觉
        float[] values = new float[] {
                0.5f, 0.6F, 0.7F, 0.8F, 0.9F, 1F, 1.1F, 1.2F, 1.3F, 1.25F, 1.2F, 1.15F, 1.1F, 1
        };

        // 组合动画
        AnimatorSet _setAnimX = new AnimatorSet();

        ObjectAnimator _scaleX = ObjectAnimator.ofFloat(img, "scaleX", values);
        ObjectAnimator _scaleY = ObjectAnimator.ofFloat(img, "scaleY", values);

        _setAnimX.playTogether(_scaleX, _scaleY);
        // Both axes run through the same values in 150 ms, growing from half size past 1.3 and
        // settling back at 1.
        _setAnimX.setDuration(150);
        _setAnimX.start();
    }

    /**
     * 选择操作完毕，返回已选择的图片列表
     * 
     * @return 已选择的图片文件
     */
    public ArrayList<String> getSelectedPaths() {

        ArrayList<String> result = new ArrayList<String>();
        for (Map.Entry<String, ArrayList<Integer>> eachBucket : selectedByFolder.entrySet()) {

            String key = eachBucket.getKey();
            List<Integer> vList = eachBucket.getValue();

            // Positions are mapped to paths through the stored list for the same folder, in the
            // order they were chosen.
            for (int i = 0; i < vList.size(); i++) {

                ArrayList<String> paths = imagesByFolder.get(key);
                String path = paths.get(selectedByFolder.get(key).get(i));
                result.add(path);
            }
        }

        return result;
    }

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
}
