/*
 * Selectable radio-layout item that shows one purchasable prop: an image loaded with Glide, a name
 * and a price. bindProp must run before the getters return real data; until then getPropId returns
 * -1 and getPropString returns "empty".
 */
package com.kk.sleep.game.spy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.kk.sleep.R;
import com.kk.sleep.game.spy.model.SpyJoinResponse;
import com.kk.sleep.view.compoundlayout.RadioLayout;

public class SpyPropView extends RadioLayout {

    @BindView(R.id.prop_image)
    ImageView mPropImage;
    @BindView(R.id.prop_name)
    TextView mPropName;
    @BindView(R.id.prop_price)
    TextView mPropPrice;
    @BindView(R.id.root_view)
    View mRootView;

    private SpyJoinResponse.PropsBean prop;

    public SpyPropView(Context context) {
        super(context);
        init();
    }

    public SpyPropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpyPropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * @param prop PropsBean
     */
    public void bindProp(SpyJoinResponse.PropsBean prop) {
        this.prop = prop;
        // prop must not be null, since its fields are read directly with no check.
        Glide.with(getContext())
                .load(prop.image_url)
                .placeholder(R.drawable.default_gift_icon)
                .into(mPropImage);
        mPropName.setText(prop.prop_name);
        // The shown price is the bean_price value with a fixed currency suffix appended.
        mPropPrice.setText(prop.bean_price + "哄豆");
    }

    public int getPropId() {
        return prop != null ? prop.product_id : -1;
    }

    public String getPropString() {
        return prop != null ? prop.prop_name : "empty";
    }

    /**
     * This only swaps the root view's background for the selected look; it calls nothing on the
     * RadioLayout superclass.
     */
    public void setCheckState(boolean checked) {
        if (checked) {
            mRootView.setBackgroundResource(R.drawable.spy_prop_selected_bg);
        } else {
            mRootView.setBackgroundDrawable(null);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.layout_spy_game_prop, this);
        ButterKnife.bind(this);
    }
}
