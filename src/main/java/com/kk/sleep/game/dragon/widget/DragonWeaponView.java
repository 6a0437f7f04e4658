/*
 * Shows one purchasable weapon with an image, a battle label, a bean price and a make button.
 * Starting values come from layout attributes. setBeanValue later updates the price, and
 * getBeanValue is what the buy dialogs read when the make button is pressed. The button's click is
 * forwarded to a MakeButtonClickListener with this whole view as the argument.
 */
package com.kk.sleep.game.dragon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.sleep.R;

import java.util.Locale;

public class DragonWeaponView extends FrameLayout {

    private DragonTextView battleValueView;
    private DragonTextView beanValueView;
    private ImageView imageView;
    private ImageView makeButton;

    /**
     * Kept as a field so getBeanValue can return the price without parsing the label text.
     */
    private int beanValue;
    private MakeButtonClickListener listener;

    public DragonWeaponView(Context context) {
        this(context, null);
    }

    public DragonWeaponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragonWeaponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragonWeaponView);
        // Indexes follow the styleable order: 0 is the battle value, 1 the bean value and 2 the
        // image; both numbers default to 0.
        int battleValue = typedArray.getInt(0, 0);
        int beanValue = typedArray.getInt(1, 0);
        Drawable drawable = typedArray.getDrawable(2);
        typedArray.recycle();

        this.beanValue = beanValue;

        inflate(context, R.layout.layout_game_dragon_weapon_view, this);
        battleValueView = (DragonTextView) findViewById(R.id.battle_value);
        beanValueView = (DragonTextView) findViewById(R.id.bean_value);
        imageView = (ImageView) findViewById(R.id.image);
        makeButton = (ImageView) findViewById(R.id.make);

        // With no image attribute, the layout's default image is kept.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        battleValueView.setText(String.format("战斗力: %s", String.valueOf(battleValue)));
        // Formatted with the default locale, so 30 becomes 30 followed by the label text.
        beanValueView.setText(String.format(Locale.getDefault(), "%d哄豆", beanValue));

        makeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the weapon view, not the button, so listeners can tell the weapons
                    // apart by its id; with no listener set, the tap is ignored.
                    listener.onMakeButtonClick(DragonWeaponView.this);
                }
            }
        });
    }

    public void setBeanValue(int beanValue) {
        // Updates the stored price first, so a make tap after this call reports the new value.
        this.beanValue = beanValue;
        beanValueView.setText(String.format(Locale.getDefault(), "%d哄豆", beanValue));
        battleValueView.setText(String.format("战斗力: %s", String.valueOf(beanValue)));
    }

    public int getBeanValue() {
        return beanValue;
    }

    public void setOnMakeButtonClickListener(MakeButtonClickListener listener) {
        this.listener = listener;
    }


    public interface MakeButtonClickListener {
        void onMakeButtonClick(View view);
    }
}
