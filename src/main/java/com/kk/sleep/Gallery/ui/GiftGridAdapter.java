/*
 * Shows gifts in a RecyclerView, optionally split by kind header rows. With showKindHeaders on,
 * entries flagged as display-only kinds become header rows (view type 0) that show the kind name
 * and counts. All other entries are gift cells (type 1), each with a square icon one fifth of the
 * screen wide, an "x" count label, and a click that reports its position. Each gift bind also
 * reports the icon height to a HeightListener.
 */
package com.kk.sleep.Gallery.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.model.GiftList;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.utils.LogUtils;
import com.kk.sleep.utils.ScreenUtils;
import com.kk.sleep.view.gift.GrayImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftGridAdapter extends RecyclerView.Adapter<GiftGridAdapter.GiftViewHolder> {

    private static final String TAG = GiftGridAdapter.class.getSimpleName();
    private final List<GiftList.GiftInfo> gifts;
    private Context context;
    private ItemClickListener clickListener;
    /**
     * 101 makes gift cells wrap their width and 100 makes them fill the parent; any other value
     * keeps the width from the inflated layout.
     */
    private int layoutMode;
    private boolean showKindHeaders; //是否显示礼物分类标签
    /**
     * Height in pixels of the last bound gift icon, always equal to its width.
     */
    private int itemHeight;
    HeightListener heightListener;
    private final int numTextSize;

    public GiftGridAdapter(List<GiftList.GiftInfo> gifts, Context context, int layoutMode, boolean showKindHeaders) {
        this.gifts = gifts;
        this.context = context;
        this.layoutMode = layoutMode;
        this.showKindHeaders = showKindHeaders;
        //设置礼物数量字体大小
        if(showKindHeaders){
            // Fixed at construction: the big size when headers are shown, the small one otherwise.
            numTextSize = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gallery_rv_item_tv_size_big);
        }else{
            numTextSize = SleepApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.gallery_rv_item_tv_size_small);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without headers, every row is a gift cell, even for entries flagged as kinds.
        int viewType = 1;
        //显示分类标签时，分类项为标题类型
        if(showKindHeaders && gifts.get(position).isJustDisplayKind()){
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.log(TAG, "into onCreateViewHolder ,viewType=" + viewType);
        View v ;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_all_gift, parent, false);
            // 设置view的宽度
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            if(layoutMode == 101){
              // 横向布局
              layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
              v.setLayoutParams(layoutParams);
            }else if(layoutMode  == 100){
                // 纵向布局
                layoutParams.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                v.setLayoutParams(layoutParams);
            }
        } else{
            //常规口袋分类标题
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_all_gift_kind, parent, false);
        }
        // The holder finds its views by type and applies the count text size once, when it is
        // created.
        return new GiftViewHolder(v,viewType,numTextSize);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        LogUtils.log(TAG, "into onBindViewHolder position=" + position + ",viewType=" + viewType);
        if (viewType == 1) {
            //保存句柄
            holder.gift = gifts.get(position);
            //设置view的大小
            ViewGroup.LayoutParams layoutParams = holder.giftImage.getLayoutParams();
            // Example: a 1080 px wide screen gives 216 px, and *250/250 keeps the height equal to
            // the width under integer math.
            layoutParams.width = ScreenUtils.getScreenWidth(context)/5;
            layoutParams.height = layoutParams.width * 250/250;
            holder.giftImage.setLayoutParams(layoutParams);
            itemHeight = layoutParams.width * 250/250;

            //显示分类时数量为0的礼物置灰
            int num = gifts.get(position).getNum();
            final GrayImageView imageView = holder.giftImage;
            // Graying applies only when headers are shown and the count is 0. It is set on every
            // bind because holders are reused across positions.
            if(showKindHeaders){
                if (num == 0) {
                    imageView.setGrayscale(true);
                } else {
                    imageView.setGrayscale(false);
                }
            }else{
                imageView.setGrayscale(false);
            }

            //设置imageloader 显示
            String giftIconAddr = gifts.get(position).getGift_icon_addr();

            // The loading URI is fetched only for the log line below.
            String loadingUri = ImageLoader.getInstance().getLoadingUriForView(imageView);
            LogUtils.log(TAG,"giftIconAddr="+giftIconAddr+",giv.getTag="+imageView.getTag()+",giv="+imageView+",holder="+holder+",loadingUri="+loadingUri);
            ImageUtils.displayImage(giftIconAddr, imageView, DisplayImageOptionsHolder.getGiftIconOptions());
            //设置礼物数量显示
            holder.numText.setText("x"+num);
            // Called on every gift bind, so the listener may receive the same height many times.
            if(heightListener !=null){
                heightListener.onHeightChanged(itemHeight);
            }
            //添加点击事件
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The listener is read at click time,
                    // so a listener set after binding still works.
                    if (clickListener != null) {
                        clickListener.onGiftClick(holder.rootView, position);
                    }
                }
            });
        }else{
            //常规口袋
            GiftList.GiftInfo g = gifts.get(position);
            // Example: kind A with num 3 and totalNum 10 shows "A(3/10)"; header rows take no
            // clicks.
            holder.kindTitle.setText(g.getKindName() + "(" + g.getNum() + "/" + g.getTotalNum() + ")");
            holder.rootView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onViewRecycled(GiftViewHolder holder) {
        super.onViewRecycled(holder);
        LogUtils.log(TAG, "into onViewRecycled");
    }

    /**
     * Holds the views of one row. For type 1, giftImage and numText are set; for type 0, only
     * kindTitle is set and the others stay null.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public GiftList.GiftInfo gift;
        public TextView kindTitle;
        public View rootView;
        public GrayImageView giftImage;
        public TextView numText;
        public int viewType;

        //带图常规
        public GiftViewHolder(View view,int viewType,int numTextSize) {
            super(view);
            rootView = view;
            this.viewType = viewType;
            if(viewType == 1){
                giftImage = (GrayImageView) view.findViewById(R.id.rv_gift_image);
                numText = (TextView) view.findViewById(R.id.rv_gift_num);
                numText.setTextSize(0,numTextSize);
            }else{
                kindTitle = (TextView) view.findViewById(R.id.gift_kind_title);
            }
        }

        @Override
        public String toString() {
            return super.toString() + " '" + numText.getText() + "'";
        }
    }

    public interface ItemClickListener {
        void onGiftClick(View v, int position);
    }

    public void setHeightListener(HeightListener heightListener){
        this.heightListener = heightListener;
    }

    /**
     * Package-private, so only code in this package can implement it to receive the icon height.
     */
    interface HeightListener {
        void onHeightChanged(int newHeight);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
