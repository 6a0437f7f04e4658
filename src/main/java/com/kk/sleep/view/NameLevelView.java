/*
 * A horizontal row that shows a nickname with a gender icon and a level badge, inflated from
 * name_level_layout. bindData sets everything for one user and can be called again to rebind.
 */
package com.kk.sleep.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.model.Grade;
import com.kk.sleep.utils.AccountUtils;
import com.kk.sleep.utils.DisplayImageOptionsHolder;
import com.kk.sleep.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 名字，等级view
 */
public class NameLevelView extends LinearLayout {
    private TextView nameText;
    private ImageView levelImage;

    public NameLevelView(Context context) {
        this(context, null);
    }

    public NameLevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity lines up the name and the level icon along their lower edges.
        setGravity(Gravity.BOTTOM);
        inflate(getContext(), R.layout.name_level_layout, this);
        nameText = (TextView) findViewById(R.id.name_tv);
        levelImage = (ImageView) findViewById(R.id.level_iv);
    }

    /**
     * 绑定名字、性别图标、等级图标和昵称颜色
     */
    public void bindData(String name, String gender, Grade levelUrl, int nickColor, int vipStatus) {
        // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
        nameText.setText(Html.fromHtml(name));
        AccountUtils.applyNameStyle(nameText, nickColor);

        // Only "m" selects the male icon, and any other non-empty value shows the female icon. A
        // null or empty gender keeps whatever icon the TextView already had.
        if (!StringUtils.isEmpty(gender)) {
            if (gender.equals("m")) {
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.male), null);
            } else {
                nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.female), null);
            }
        }

        if (levelUrl != null) {
            // The Grade's name is used as the image address; without a Grade the bundled default
            // icon is shown.
            ImageLoader.getInstance().displayImage(levelUrl.getName(), levelImage, DisplayImageOptionsHolder.getLevelIconOptions());
        } else {
            levelImage.setImageResource(R.drawable.default_level_icon);
        }
    }
}
