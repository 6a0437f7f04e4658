/*
 * Grid adapter that shows local image files, one cell per path, loaded through Universal Image
 * Loader with the disk options from DisplayImageOptionsHolder. Callers replace the list with
 * updateData and set the cell size with setItemWidth. getView then sizes each new or recycled cell
 * to that size before starting the load. Cells get width and height 0 until setItemWidth has been
 * called.
 */
package com.kk.sleep.base.multiimage.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.kk.sleep.R;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ImageGridAdapter extends BaseAdapter {
    int widthCache = 0;
    int heightCache = 0;
    Context context;
    private List<String> imagePaths = new ArrayList<String>();
    private DisplayImageOptions imageOptions;
    private GridView gridView;
    protected LayoutInflater inflater;
    private int itemWidth, itemHeight;
    private Point placeholderSize = new Point(0, 0);
    private String folderName;

    public ImageGridAdapter(Context context, GridView gridView,
                            String folderName) {
        this.gridView = gridView;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.folderName = folderName;
        initOptions();
    }

    private void initOptions() {
        imageOptions = DisplayImageOptionsHolder.getPicturesDiskOptions();
    }

    /**
     * Copies the paths into the adapter's own list, so later changes to the caller's list do not
     * show until the next call.
     */
    public void updateData(List<String> paths, String folderName) {
        imagePaths.clear();
        imagePaths.addAll(paths);
        this.folderName = folderName;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        String path = "file://" + imagePaths.get(position);
        final ViewHolder holder;
        // A recycled cell reuses the ViewHolder kept in its tag instead of inflating and looking
        // up its children again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mutiimage_gv_child,
                    null);
            holder = new ViewHolder();
            holder.image = (MyImageView) convertView
                    .findViewById(R.id.child_image);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.child_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The checkbox is hidden on every bind, so recycled cells never show it.
        holder.checkBox.setVisibility(View.GONE);

        // The layout params are rewritten on each bind, so recycled cells pick up the current item
        // size.
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        holder.image.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(path, holder.image,
                imageOptions);

        return convertView;
    }


    public void setItemWidth(int width) {
        this.itemWidth = width;
        // Height is 80% of the width with integer division, e.g. width 250 gives 250*8/10 = 200,
        // and width 99 gives 792/10 = 79.
        this.itemHeight = this.itemWidth * 8 / 10;
    }

    public static class ViewHolder {
        public MyImageView image;
        public CheckBox checkBox;
    }
}
