/*
 * Builds and fills one page of a banner carousel. createView makes a centre-cropped ImageView.
 * bindData loads the item's image into that view and tags the view with the item. onClick reads
 * the tag back and opens the link of H5 banners in the web view.
 */
package com.kk.sleep.sheepring.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.model.BannerListItem;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.view.convenientbanner.holder.HolderCreator2;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One home banner page: the banner image; a tap on an H5 banner opens its link.
 */
public class BannerHolder<T> implements HolderCreator2<T>, View.OnClickListener {

    /**
     * Holds the view made by the latest createView, and bindData fills that same view. createView
     * must therefore run before bindData for each page.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context, int position, T data) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void bindData(Context context, int position, T data) {
        // The cast requires the runtime data to be a BannerListItem.
        BannerListItem item = (BannerListItem) data;
        ImageLoader.getInstance().displayImage(item.getIamge_url(), imageView);
        imageView.setTag(item);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        BannerListItem item = (BannerListItem) v.getTag();
        // Other jump types, and H5 items without content, are ignored on tap.
        if (item.getJump_type() == BannerListItem.H5 && item.getContent() != null) {
            // The view's context is cast to Activity.
            ActivityNavigator.openWebView((Activity) v.getContext(), item.getContent().getUrl(), false);
        }
    }
}
