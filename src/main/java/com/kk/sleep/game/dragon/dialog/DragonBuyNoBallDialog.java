/*
 * Purchase dialog for dragon types that need no ball choice. The title and hint are chosen by
 * dragonType, and three weapons show their prices. A make-button press calls buyWeapon with that
 * weapon's price and no selection. The close and charge buttons go to the base click handler, and
 * onStart refreshes the balance line.
 */
package com.kk.sleep.game.dragon.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.widget.DragonTextView;
import com.kk.sleep.game.dragon.widget.DragonWeaponView;

import java.util.List;

/**
 * 无星
 *
 */
public class DragonBuyNoBallDialog extends AbstractDragonBuyDialog implements View.OnClickListener, DragonWeaponView.MakeButtonClickListener {

    private ImageView closeButton;
    private DragonTextView titleView;
    private DragonTextView hintView;

    private ImageView chargeButton;
    private DragonTextView beanBalanceView;

    private DragonWeaponView firstWeapon;
    private DragonWeaponView secondWeapon;
    private DragonWeaponView thirdWeapon;


    /**
     * initViews reads dragonType, which the super constructor has already stored, to pick the
     * title.
     */
    public DragonBuyNoBallDialog(Context context, int type) {
        super(context, type);
        initViews();
    }

    private void initViews() {
        // Here the layout is set inside initViews; it still has to precede every findViewById
        // below.
        setContentView(R.layout.dialog_game_dragon_buy_no_ball);
        closeButton = (ImageView) findViewById(R.id.close);
        titleView = (DragonTextView) findViewById(R.id.title);
        hintView = (DragonTextView) findViewById(R.id.hint);

        chargeButton = (ImageView) findViewById(R.id.charge);
        beanBalanceView = (DragonTextView) findViewById(R.id.bean_balance);

        secondWeapon = (DragonWeaponView) findViewById(R.id.weapon_second);
        firstWeapon = (DragonWeaponView) findViewById(R.id.weapon_first);
        thirdWeapon = (DragonWeaponView) findViewById(R.id.weapon_third);

        closeButton.setOnClickListener(this);

        chargeButton.setOnClickListener(this);

        firstWeapon.setOnMakeButtonClickListener(this);
        secondWeapon.setOnMakeButtonClickListener(this);
        thirdWeapon.setOnMakeButtonClickListener(this);

        initTitle();
    }

    private void initTitle() {
        // Only types 0, 1, 5 and 6 have texts here; any other type keeps whatever title and hint
        // the layout defines.
        switch (dragonType) {
            case 0:
                titleView.setText(R.string.game_dragon_single_head_dragon);
                hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_single_head_dragon_hint)));
                break;
            case 1:
                titleView.setText(R.string.game_dragon_double_head_dragon);
                hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_double_head_dragon_hint)));
                break;
            case 5:
                titleView.setText(R.string.game_dragon_clown);
                hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_clown_hint)));
                break;
            case 6:
                titleView.setText(R.string.game_dragon_big_king_kong);
                hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_big_king_kong_hint)));
                break;
        }
    }

    /**
     * The balance is reread on each start, so it reflects updates made since construction.
     */
    @Override
    protected void onStart() {
        super.onStart();
        beanBalanceView.setText(getBalanceText());
    }

    @Override
    public void setBeanValues(List<Integer> values) {
        firstWeapon.setBeanValue(values.get(0).intValue());
        secondWeapon.setBeanValue(values.get(1).intValue());
        thirdWeapon.setBeanValue(values.get(2).intValue());

    }

    @Override
    public void onMakeButtonClick(View v) {
        int bean = 0;
        switch (v.getId()) {
            case R.id.weapon_first:
                bean = firstWeapon.getBeanValue();
                break;

            case R.id.weapon_second:
                bean = secondWeapon.getBeanValue();
                break;

            case R.id.weapon_third:
                bean = thirdWeapon.getBeanValue();
                break;

        }

        buyWeapon(bean);
    }
}
