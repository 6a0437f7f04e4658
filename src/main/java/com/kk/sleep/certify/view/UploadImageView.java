/*
 * A compound view for one upload slot of a certification screen: it inflates a title and an image
 * and shows either a prompt drawable or a chosen image through Glide. Taps on the image go to the
 * UploadClickListener. A caller can answer a tap with pickCropImage, which starts photo selection
 * with this view's crop parameters. Those parameters default to a 3:2 ratio and 900x600 output in
 * initView, and setCropParams changes them afterwards.
 */
package com.kk.sleep.certify.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.common.constant.StoragePaths;

public class UploadImageView extends FrameLayout {
    @BindView(R.id.upload_title) TextView mUploadTitle;
    @BindView(R.id.upload_image) ImageView mUploadImage;

    /**
     * Prefix for the crop output file. pickCropImage appends the current time in milliseconds and
     * ".jpg", e.g. prefix + "1500000000000.jpg", so each pick gets a distinct name.
     */
    private static final String avatarPath = StoragePaths.IMAGE_DIR + "certify_upload_avatar";

    /**
     * Created in initView, so setCropParams works only after construction. It mutates this same
     * instance, so later pickCropImage calls use the new values.
     */
    private CorpImageParas cropParams;

    public UploadImageView(Context context) {
        this(context, null);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain to this one, so initView runs once per instance whichever
     * constructor the inflater or code uses.
     */
    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public void setUploadTitle(String title) {
        mUploadTitle.setText(title);
    }

    public void setCropParams(int aspectX, int aspectY, int outputX, int outputY) {
        cropParams.setAspectX(aspectX);
        cropParams.setAspectY(aspectY);
        cropParams.setOutputX(outputX);
        cropParams.setOutputY(outputY);
    }

    public void setUploadImageLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(R.drawable.auth_upload).dontAnimate().into(mUploadImage);
        } else {
            Glide.with(getContext()).load("file://" + url).dontAnimate().into(mUploadImage);
        }

    }

    /**
     * The url is passed to Glide unchanged, with a default image shown while it loads. Empty or
     * null falls back to the prompt drawable as in the local variant.
     */
    public void setUploadImageRemoteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(R.drawable.auth_upload).dontAnimate().into(mUploadImage);
        } else {
            Glide.with(getContext()).load(url).placeholder(R.drawable.auth_upload_image_default).dontAnimate().into(mUploadImage);
        }
    }

    private UploadClickListener clickListener;

    public void setOnUploadClickListener(UploadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Passes cropParams as it stands at call time, so any setCropParams call must come first.
     */
    public void pickCropImage(Activity activity, int requestCode) {
        ActivityNavigator.startPhotoSelect(activity, true, true, true, 1, 0,
                avatarPath + System.currentTimeMillis() + ".jpg", cropParams, null, requestCode);
    }

    private void initView() {
        // The layout must be attached before ButterKnife.bind, which looks up upload_title and
        // upload_image among this view's children and fails if either id is missing.
        inflate(getContext(), R.layout.layout_certify_upload_image_view, this);
        ButterKnife.bind(this);

        cropParams = new CorpImageParas(3, 2, 900, 600);
        cropParams.setSavePath(StoragePaths.IMAGE_DIR);

        // clickListener is read at tap time, so the listener can be set after construction. With
        // none set, a tap does nothing.
        mUploadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onUploadClick();
                }
            }
        });
    }

    public interface UploadClickListener {
        void onUploadClick();
    }
}
