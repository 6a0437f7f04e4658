/*
 * Round image view that loads an avatar URL through the shared Universal Image Loader instance.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Round avatar that falls back to the gender's default face.
 */
public class AvatarView extends CircleImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadAvatarByGender(String url, String gender, int type) {
        // The gender picks the DisplayImageOptionsHolder options used for this load; the image
        // loader fetches the image and sets it on this view.
        ImageLoader.getInstance().displayImage(url, this, DisplayImageOptionsHolder.getAvatarByGender(gender));
    }
}
