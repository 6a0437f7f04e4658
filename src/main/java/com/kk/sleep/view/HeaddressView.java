/*
 * A RelativeLayout that inflates headdress_layout into itself and shows a user's avatar in the
 * contained round image. The child views are looked up in onFinishInflate, so the view is meant to
 * be declared in XML, and setUser must come after that.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kk.sleep.R;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像上挂饰
 */
public class HeaddressView extends RelativeLayout {
    private ImageView headdressImage;
    private CircleImageView headImage;

    private Context context;

    public HeaddressView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HeaddressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because this view is passed as the root, the inflated children are attached directly to
        // it.
        layoutInflater.inflate(R.layout.headdress_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headdressImage = (ImageView) findViewById(R.id.headdress_imageview);
        headImage = (CircleImageView) findViewById(R.id.head_imageview);
    }

    public void setUser(User user) {
        // Loads the user's thumbnail address into the round image, with display options chosen by
        // gender.
        ImageLoader.getInstance().displayImage(user.getLogo_thumb_image_addr(), headImage, DisplayImageOptionsHolder.getAvatarByGender(user.getGender()));
    }
}
