/*
 * Binds a list of GalleryItem into RecyclerView rows of three kinds. Type 0 is a total row at
 * position 0 that exists only when hasHeader is set. Type 1 is a category title row, used only
 * when bigText is set and the item is a header item. Type 2 is an item cell with a square icon, a
 * count and a name. With hasHeader every adapter position is one ahead of its index in items, so
 * getItemViewType, bindItem and the click handler all subtract one. An optional
 * ItemVisibilityCallback decides per position whether count and name show, and a zero count draws
 * the icon in grayscale.
 */
package com.kk.sleep.Gallery.achive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.Gallery.ui.GalleryItem;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.utils.StringUtils;
import com.kk.sleep.view.gift.GrayImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FruitionAdapter<T extends GalleryItem>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = FruitionAdapter.class.getSimpleName();
    private final List<T> items;
    private final Context context;
    /**
     * 状态
     */
    private int mode;
    private boolean hasHeader;
    private final DisplayImageOptions imageOptions;
    /**
     * One fifth of the screen width, used for both icon sides; a 1080-pixel-wide screen gives
     * 216-pixel squares.
     */
    private final int itemSize;
    /**
     * Set through setFruitionTotal without a refresh; the header shows it when next bound.
     */
    private int fruitionTotal;
    /**
     * Also gates type 1: with it false, header items are bound as ordinary item cells.
     */
    private boolean bigText;
    /**
     * Pixel size read once from the big or small dimension and applied to the name and count of
     * each item cell.
     */
    private final int textSize;
    private String totalLabel;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder returns this adapter's ViewHolder for every view
        // type.
        bindItem((ViewHolder) holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView totalText;
        public GrayImageView iconImage;
        public TextView nameText;
        public TextView numText;
        public TextView headerTitle;

        /**
         * Only the views of the given type are looked up; the rest stay null, so binding must
         * match the type used here.
         */
        public ViewHolder(View v, int viewType, int textSize) {
            super(v);
            rootView = v;
            if (viewType == 0) {
                totalText = (TextView) v.findViewById(R.id.fruition_total_tv);
            } else if (viewType == 2) {
                iconImage = (GrayImageView) v.findViewById(R.id.rv_item_image);
                nameText = (TextView) v.findViewById(R.id.rv_item_name);
                numText = (TextView) v.findViewById(R.id.rv_item_num);
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                numText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                headerTitle = (TextView) v.findViewById(R.id.rv_header_title);
            }
        }
    }


    public FruitionAdapter(List<T> items, Context context, int mode,
                           boolean hasHeader, boolean bigText, DisplayImageOptions imageOptions) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        this.hasHeader = hasHeader;
        this.bigText = bigText;
        itemSize = ScreenUtils.getScreenWidth(this.context) / 5;
        this.imageOptions = imageOptions;
        totalLabel = SleepApplication.getInstance().getResources().getString(R.string.total_fruition_str);
        if (this.bigText) {
            textSize = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gallery_rv_item_tv_size_big);
        } else {
            textSize = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gallery_rv_item_tv_size_small);
        }
    }

    public ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        LogUtils.log(logTag, "into onCreateViewHolder ,viewType" + "=" + viewType);
        View view;
        switch (viewType) {
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_rv_item, viewGroup, false);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (mode == 101) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);
                } else if (mode == 100) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    view.setLayoutParams(layoutParams);
                }
                break;
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_rv_first_header, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_rv_item_header, viewGroup, false);
        }
        return new ViewHolder(view, viewType, textSize);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // The type is recomputed from the position so the branch matches the fields the holder
        // looked up.
        final int viewType = getItemViewType(position);
        LogUtils.log(logTag, "into onBindViewHolder position" + "=" + position + ",viewType" + "=" + viewType);
        switch (viewType) {
            case 0:
                // totalLabel is a format string from resources that takes the int total.
                holder.totalText.setText(String.format(totalLabel, fruitionTotal));
                break;
            case 2:
                GalleryItem item;
                if (hasHeader) {//有头的情况下item的项目再减一
                    item = items.get(position - 1);
                } else {
                    item = items.get(position);
                }
                GrayImageView iconImageView = holder.iconImage;
                // The icon's parent in item_list_rv_item must be a LinearLayout, or this cast
                // fails.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconImageView.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;
                holder.iconImage.setLayoutParams(layoutParams);
                int rvItemNum = item.getRvItemNum();
                // The callback receives the adapter position, which includes the header offset,
                // not the index in items. Without a callback the count always shows, as in x3.
                if (visibilityCallback != null && !visibilityCallback.shouldShowNum(position)) {
                    holder.numText.setVisibility(View.GONE);
                } else {
                    holder.numText.setVisibility(View.VISIBLE);
                    holder.numText.setText("x" + rvItemNum);
                }
                final String rvItemName = item.getRvItemName();
                // An empty name hides the label even when the callback allows it.
                if ((visibilityCallback != null && !visibilityCallback.shouldShowName(position)) || StringUtils.isEmpty(rvItemName)) {
                    holder.nameText.setVisibility(View.GONE);
                } else {
                    holder.nameText.setText(rvItemName);
                    holder.nameText.setVisibility(View.VISIBLE);
                }
                if (rvItemNum == 0) {
                    iconImageView.setGrayscale(true);
                } else {
                    iconImageView.setGrayscale(false);
                }
                ImageUtils.displayImage(item.getRvItemIconAddr(), iconImageView,
                        imageOptions);
                // A new listener is set on each bind and reports the index in items, so position 5
                // with a header is reported as 4.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            if (hasHeader) {//有头的情况
                                onItemClickListener.onItemClick(holder.rootView, position - 1);
                            } else {//没有头的情况
                                onItemClickListener.onItemClick(holder.rootView, position);
                            }
                        }
                    }
                });
                break;
            // Type 1 category title: shows the item's name only.
            default://分类标题
                if (hasHeader) {
                    item = items.get(position - 1);
                } else {
                    item = items.get(position);
                }
                holder.headerTitle.setText(item.getRvItemName());
                // Title rows take no clicks.
                holder.rootView.setOnClickListener(null);
                break;
        }
    }

    /**
     * 物品数量的回调
     */
    private ItemVisibilityCallback visibilityCallback;

    public interface ItemVisibilityCallback {
        /**
         * 物品下边的要不要显示数量
         *
         * @return true要显示数量
         */
        boolean shouldShowNum(int position);

        boolean shouldShowName(int position);

    }

    @Override
    public int getItemCount() {
        if (hasHeader) {
            // One extra row for the total header.
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            if (position == 0) {
                return 0;
            } else if (bigText && items.get(position - 1).isRvHeaderItem()) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if (bigText && items.get(position).isRvHeaderItem()) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    public void setFruitionTotal(int total) {
        this.fruitionTotal = total;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setVisibilityCallback(ItemVisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }
}
