/*
 * Fills grid cells for live rooms with a background picture, a recommendation tag, the host's
 * avatar and nickname, the title, and a start time for rooms with status 2. The cell height is
 * computed once in the constructor from the screen width and is applied to each cell's background
 * during bindView. All cells share one set of image options, with a placeholder for loading, empty
 * and failed images and with both memory and disk caching on.
 */
package com.kk.sleep.sheepring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.ImageUtils;
import com.kk.sleep.model.chatroom.LiveRoomModule;
import com.kk.sleep.utils.TimeUtils;
import com.kk.sleep.view.CommonListAdapter;
import com.kk.sleep.view.ViewHolder;
import com.kk.sleep.view.roundimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 直播，推荐主播
 */
public class RecommendLiveAdapter extends CommonListAdapter<LiveRoomModule> {
    /**
     * RGB_565 decodes at 2 bytes per pixel instead of the 4 of ARGB_8888. EXACTLY scales the
     * decoded image to the target view size.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.live_more_pic)
            .showImageForEmptyUri(R.drawable.live_more_pic)
            .showImageOnFail(R.drawable.live_more_pic)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    /**
     * Holds the background height in pixels for every cell, fixed once the constructor has run.
     */
    private int itemHeight = 0;

    /**
     * The height is (screen width − 20dp) / 3 with integer division. For example, a screen 1080 px
     * wide at density 3 gives (1080 − 60) / 3 = 340 px.
     */
    public RecommendLiveAdapter(Context context, List<LiveRoomModule> arrayList, int LayoutId) {
        super(context, arrayList, LayoutId);
        // three items per row
        itemHeight = (ImageUtils.getScreenWidth(context) - ImageUtils.dpToPx(this.context, 20.0F)) / 3;
    }

    @Override
    public void bindView(ViewHolder helper, LiveRoomModule item, int position) {
        ImageView isRecommendImg = helper.findView(R.id.live_item_recommend_iv);
        TextView titleTv = helper.findView(R.id.live_item_nickname_tv);
        RoundedImageView headerIv = helper.findView(R.id.live_item_header_iv);
        ImageView bgIv = helper.findView(R.id.live_item_bg_iv);
        TextView titleDesc = helper.findView(R.id.live_item_title_tv);
        TextView trailerTimeTv = helper.findView(R.id.live_trailer_time);
        // The background height is reset on every bind, so a reused cell always gets the computed
        // height. The width stays as the layout sets it.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) bgIv.getLayoutParams();
        imgParams.height = itemHeight;
        bgIv.setLayoutParams(imgParams);

        // is_rec 0 hides the tag. Any other value shows the recommended drawable.
        if (item.is_rec == 0) {
            isRecommendImg.setVisibility(View.GONE);
        } else {
            isRecommendImg.setVisibility(View.VISIBLE);
            isRecommendImg.setImageResource(R.drawable.live_tag_recommended);
        }

        // Only status 2 shows the start time. Status 1 and all other values hide it.
        switch (item.status) {
            case 1:
                trailerTimeTv.setVisibility(View.GONE);
                break;
            case 2:
                trailerTimeTv.setVisibility(View.VISIBLE);
                // begin_time is parsed as a long before it is formatted as month, day and minute.
                trailerTimeTv.setText(TimeUtils.formatMonthDayMinute(Long.valueOf(item.begin_time)));
                break;
            default:
                trailerTimeTv.setVisibility(View.GONE);
                break;
        }

        // A null or empty nickname leaves the view's existing text unchanged.
        if (item.nickname != null && !TextUtils.isEmpty(item.nickname))
            titleTv.setText(item.nickname);
        ImageLoader.getInstance().displayImage(item.img_url, bgIv, imageOptions);
        // This uses the app's utils ImageUtils, not the multiimage ImageUtils imported above,
        // which is used only for screen measurements.
        com.kk.sleep.utils.ImageUtils.loadAvatar(headerIv, item.logo_thumb_image_addr);
        titleDesc.setText(item.title);
    }

}
