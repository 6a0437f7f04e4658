/*
 * Shows a group's avatar as either a placeholder view or the chosen image, plus a status line,
 * driven by the integer state codes shared with the other GroupEditor views. Callers set a state,
 * supply an image by local path or remote URL, and hold the upload value themselves through
 * setUploadContent. Clicks on either the placeholder or the image go to one OnAvatarClickListener.
 * pickAvatar starts the photo selector with a crop request code, and the hosting Activity receives
 * the result. The view starts in state 100 with the placeholder showing.
 */
package com.kk.sleep.group.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.multiimage.ui.CorpImageParas;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ImageUtils;
import com.kk.sleep.common.constant.StoragePaths;

/**
 * 部落头像编辑
 */
public class GroupAvatarEditor extends FrameLayout implements GroupEditor {
    /**
     * Used as a file name prefix rather than a folder: pickAvatar appends the timestamp directly
     * after it with no separator.
     */
    private final static String avatarDir = StoragePaths.IMAGE_DIR + "group_avatar";
    private View defaultAvatarView;
    private TextView statusView;
    private ImageView avatarView;
    private int state;
    /**
     * Crop settings, created on the first pickAvatar call and reused by every later call.
     */
    private CorpImageParas imageParams;
    /**
     * Only stored and returned here; nothing in this view fills it except the setter.
     */
    private String uploadContent;
    private OnAvatarClickListener avatarClickListener;

    public GroupAvatarEditor(Context context) {
        this(context, null);
    }

    public GroupAvatarEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupAvatarEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void setEditable(boolean editable) {
        avatarView.setEnabled(editable);
    }

    @Override
    public void setState(int newState) {
        // Only codes 100 to 103 change the views; any other value is stored but leaves the display
        // as it was. 100 shows the placeholder, 101 to 103 show the image view, and 102 and 103
        // also set the verifying or verify-failed status text.
        this.state = newState;
        switch (state) {
            case 100:
                statusView.setText("");
                avatarView.setVisibility(View.GONE);
                defaultAvatarView.setVisibility(View.VISIBLE);
                break;
            case 101:
                statusView.setText("");
                avatarView.setVisibility(View.VISIBLE);
                defaultAvatarView.setVisibility(View.GONE);
                break;
            case 102:
                // 显示状态 审核中
                statusView.setText(Html.fromHtml(getResources().getString(R.string.group_list_header_verifying)));
                avatarView.setVisibility(View.VISIBLE);
                defaultAvatarView.setVisibility(View.GONE);
                break;
            case 103:
                // 显示状态 审核失败
                statusView.setText(Html.fromHtml(getResources().getString(R.string.group_modify_verify_failed)));
                avatarView.setVisibility(View.VISIBLE);
                defaultAvatarView.setVisibility(View.GONE);
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setUploadContent(String uploadContent) {
        this.uploadContent = uploadContent;
    }

    @Override
    public String getUploadContent() {
        return uploadContent;
    }

    /**
     * Returns true in every state, so callers always treat the avatar as changed.
     */
    @Override
    public boolean isModified() {
        return true;
    }

    @Override
    public void requestEditorFocus() {
    }

    /**
     * Prefixes the file scheme so a plain filesystem path reaches the image loader as a URI. Both
     * URL setters force the image view visible, overriding a state-100 placeholder.
     */
    public void setAvatarLocalUrl(String url) {
        avatarView.setVisibility(View.VISIBLE);
        defaultAvatarView.setVisibility(View.GONE);
        ImageUtils.displayImage("file://" + url, avatarView);
    }

    public void setAvatarRemoteUrl(String url) {
        avatarView.setVisibility(View.VISIBLE);
        defaultAvatarView.setVisibility(View.GONE);
        ImageUtils.displayImage(url, avatarView);
    }

    public void setOnAvatarClickListener(OnAvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    public void pickAvatar(final Activity activity, int cropImageRequestCode) {
        if (imageParams == null) {
            imageParams = new CorpImageParas(1, 1, 120, 120);
            imageParams.setSavePath(StoragePaths.IMAGE_DIR);
        }
        // The current time in milliseconds makes each pick's output name differ from earlier ones
        // as long as the clock has advanced, giving the prefix, then the millis value, then .jpg.
        String fileName = avatarDir + System.currentTimeMillis() + ".jpg";
        ActivityNavigator.startPhotoSelect(activity, true, true, true, 1, 0, fileName, imageParams, null, cropImageRequestCode);
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_group_avatar_editor, this);
        defaultAvatarView = findViewById(R.id.default_avatar_view);
        statusView = (TextView) findViewById(R.id.status);
        avatarView = (ImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that arrive before a listener is set are ignored.
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick();
                }
            }
        });
        defaultAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick();
                }
            }
        });
        // Must run after the views are looked up, because setState writes to them; it starts with
        // the placeholder shown and the status blank.
        setState(100);
    }

    public interface OnAvatarClickListener {
        void onAvatarClick();
    }
}
