/*
 * Supplies the row of emoji category icons for a RecyclerView. Each item is inflated from one
 * layout. Its icon comes from a drawable resource, from an image path loaded by ImageLoader, or,
 * with neither, only from a content description. Its container's selected state follows the
 * category model. A tap on an icon is reported to the OnCategorySelectedListener with the bound
 * position. setIconSize resizes all icons, clamped between a minimum dimension and the control
 * height minus its padding, and rebinds every item only when the size changes.
 */
package com.kk.sleep.view.emojicon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.EmojiCategory;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EmojiCategoryAdapter extends RecyclerView.Adapter<EmojiCategoryAdapter.CategoryViewHolder> {

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }


    private Context context;
    private List<EmojiCategory> categories;
    private OnCategorySelectedListener listener;

    /**
     * Starts as WRAP_CONTENT, so icons keep their natural size until setIconSize is first called.
     */
    private int iconSize = RecyclerView.LayoutParams.WRAP_CONTENT;
    private int minIconSize;
    private final int maxIconSize;


    @Override
    public EmojiCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateCategoryHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(EmojiCategoryAdapter.CategoryViewHolder categoryViewHolder, int position) {
        bindCategory(categoryViewHolder, position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public LinearLayout container;


        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.emoji_category_iv);
            container = (LinearLayout) itemView.findViewById(R.id.emoji_category_ll);
        }
    }

    public EmojiCategoryAdapter(Context context, List<EmojiCategory> categories, OnCategorySelectedListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        // The largest icon fits inside the input control with the category padding taken off both
        // sides; for example, a 48 px control with 6 px padding gives 48 - 2*6 = 36 px.
        maxIconSize = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.emoji_input_control_height) - SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.emoji_category_padding) *2;
        minIconSize = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.normal_emoji_iv_min_height);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void bindCategory(CategoryViewHolder holder, final int position) {
        EmojiCategory category = categories.get(position);
        final ImageView iconView = holder.iconView;
        final LinearLayout container = holder.container;

        // A resource id of -1 means there is no bundled drawable. Then a non-empty icon path is
        // loaded asynchronously, and with no path only the name is set as content description.
        if (category.getIconResId() != -1) {
            iconView.setContentDescription("");
            iconView.setImageResource(category.getIconResId());
        } else {
            if (!StringUtils.isEmpty(category.getIconPath())) {
                iconView.setContentDescription("");
                ImageLoader.getInstance().displayImage(category.getIconPath(), iconView, DisplayImageOptionsHolder.getPicturesDiskOptions());
            } else {
                iconView.setContentDescription(category.getName());
            }
        }

        // The container's selection mirrors the model, and this adapter never changes isSelected
        // itself, so the highlight only moves after the categories change and the item is rebound.
        if (category.isSelected()) {
            if (!container.isSelected()) {
                container.setSelected(true);
            }
        } else {
            if (container.isSelected()) {
                container.setSelected(false);
            }
        }

        ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        // Only the height is compared; the width is set together with it so icons stay square.
        if (layoutParams.height != iconSize) {
            layoutParams.height = iconSize;
            layoutParams.width = iconSize;
        }


        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position is the one captured at this bind, not looked up at click
                // time.
                iconView.setSelected(true);
                if (null != listener) {
                    listener.onCategorySelected(position);
                }
            }
        });
    }



    public void setIconSize(int height) {
        // The maximum is checked before the minimum; with min 20 and max 36, a height of 50
        // becomes 36 and 10 becomes 20. A full notifyDataSetChanged runs only when the clamped
        // size differs from the current one.
        if (height > maxIconSize) {
            height = maxIconSize;
        } else if (height < minIconSize) {
            height = minIconSize;
        }
        if (this.iconSize != height) {
            this.iconSize = height;
            notifyDataSetChanged();
        }
    }

    public CategoryViewHolder inflateCategoryHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent but not attached, so the layout params from the item XML are
        // built for the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_emoji_gategory, viewGroup, false);
        return new CategoryViewHolder(view);
    }
}
