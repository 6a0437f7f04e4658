/*
 * Supplies the cells of a photo grid: each stored path becomes a square image cell, and while
 * fewer than nine paths are held, a leading cell shows pub_reward_photo_icon instead of a photo.
 * getCount and getView apply the same under-nine test, so the extra cell and the one-place index
 * shift in getView stay in step. The path list is kept by reference, so changes its owner makes to
 * it show once the grid redraws.
 */
package com.kk.sleep.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.sleep.R;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 动态界面上传照片的展示列表适配器
 */
public class DynamicImageGridAdapter extends BaseAdapter {

    private Context context = null;
    private LayoutInflater inflater;
    private List<String> imagePaths;
    private int itemSize;
    private DisplayImageOptions imageOptions;

    public class ImageViewHolder {
        public ImageView imageView;
    }

    /**
     * Computes the cell side once from the screen width; used alone, this constructor leaves
     * imagePaths null.
     */
    public DynamicImageGridAdapter(Context context) {
        this.context = context;
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Four cells share the width left after 58dp of fixed spacing; for example, a 1080px
        // screen where dp2px gives 174 yields (1080 - 174) / 4 = 226 px, with integer division
        // dropping the half pixel.
        itemSize = (ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dp2px(this.context, 58))/4;
    }

    public DynamicImageGridAdapter(Context context, List<String> imagePaths) {
        this(context);
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // Adds one for the leading add-photo cell only while there are fewer than nine paths: 3
        // paths give 4 cells, and 9 paths give exactly 9 cells.
        int count= imagePaths.size();
        if(count<9) {
            count++;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return imagePaths != null ? imagePaths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.dynamic_gridview_item, null);
            viewHolder = new ImageViewHolder();
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.dynamic_girdview_item_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        // The cast requires the image view's parent in dynamic_gridview_item to be a LinearLayout;
        // width and height are reset on every bind so recycled cells stay square at itemSize.
        LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) viewHolder
                .imageView.getLayoutParams();
        vp.width = itemSize;
        vp.height = itemSize;
        viewHolder.imageView.setLayoutParams(vp);
        int sizeCount = imagePaths.size();
        // Position 0 is the add-photo cell whenever fewer than nine paths exist; its tag is
        // cleared before the icon is set.
        if(position==0&&sizeCount<9){
            viewHolder.imageView.setTag(null);
            viewHolder.imageView
                    .setImageResource(R.drawable.pub_reward_photo_icon);
        }else{
            String item=null;
            // Undoes the shift caused by the leading cell: with 3 paths, position 1 reads paths[0]
            // and position 3 reads paths[2]; at nine paths there is no leading cell and positions
            // map directly.
            if(sizeCount<9) {
                item = imagePaths.get(position - 1);
            }else{
                item = imagePaths.get(position);
            }
            if (item.contains("http://") || item.contains("https://")) {
                ImageLoader.getInstance().displayImage(item,
                        viewHolder.imageView, imageOptions);
            } else {
                ImageUtils.displayImage("file://" + item, viewHolder.imageView,
                        DisplayImageOptionsHolder.getNineGridNoDiskOptions());
            }
        }
        return convertView;
    }



}
