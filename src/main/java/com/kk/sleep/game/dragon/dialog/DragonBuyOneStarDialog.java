/*
 * Purchase dialog for the one-star type. Six balls valued 1 to 6 are split three and three between
 * two radio groups, which feed a shared DragonBallSelector, and the first ball starts checked. A
 * make-button press sends that weapon's price and the current selection through buyWeapons. That
 * method warns instead of buying when the selection is the no-ball marker. Prices come from
 * setBeanValues, and onStart refreshes the balance line.
 */
package com.kk.sleep.game.dragon.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.ball.DragonBallSelector;
import com.kk.sleep.game.dragon.widget.DragonTextView;
import com.kk.sleep.game.dragon.widget.DragonWeaponView;
import com.kk.sleep.game.dragon.widget.OneStarDragonBall;
import com.kk.sleep.view.compoundlayout.RadioLayoutGroup;

import java.util.List;

/**
 * 一星龙珠
 */
public class DragonBuyOneStarDialog extends AbstractDragonBuyDialog implements DragonWeaponView.MakeButtonClickListener {


    private ImageView closeButton;
    private DragonTextView titleView;
    private DragonTextView hintView;

    private LinearLayout chooser;
    private RadioLayoutGroup groupOne;
    private RadioLayoutGroup groupTwo;

    private ImageView chargeButton;
    private DragonTextView beanBalanceView;

    private DragonWeaponView firstWeapon;
    private DragonWeaponView secondWeapon;
    private DragonWeaponView thirdWeapon;

    private DragonBallSelector ballSelector;

    public DragonBuyOneStarDialog(Context context, int type) {
        super(context, type);
        // The layout must be in place before initViews looks up its views.
        setContentView(R.layout.dialog_game_dragon_buy_one_star);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close);
        titleView = (DragonTextView) findViewById(R.id.title);
        hintView = (DragonTextView) findViewById(R.id.hint);
        chooser = (LinearLayout) findViewById(R.id.chooser);
        groupOne = (RadioLayoutGroup) findViewById(R.id.group_one);
        groupTwo = (RadioLayoutGroup) findViewById(R.id.group_two);

        chargeButton = (ImageView) findViewById(R.id.charge);
        beanBalanceView = (DragonTextView) findViewById(R.id.bean_balance);

        secondWeapon = (DragonWeaponView) findViewById(R.id.weapon_second);
        firstWeapon = (DragonWeaponView) findViewById(R.id.weapon_first);
        thirdWeapon = (DragonWeaponView) findViewById(R.id.weapon_third);

        titleView.setText(R.string.game_dragon_one);
        hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_one_hint)));

        closeButton.setOnClickListener(this);

        chargeButton.setOnClickListener(this);

        firstWeapon.setOnMakeButtonClickListener(this);
        secondWeapon.setOnMakeButtonClickListener(this);
        thirdWeapon.setOnMakeButtonClickListener(this);

        // Values are the loop index plus one, so the first group holds 1, 2, 3 and the second,
        // starting at i = 3, holds 4, 5, 6.
        for (int i = 0; i < 3; i++) {
            OneStarDragonBall ball = new OneStarDragonBall(getContext());
            ball.setValues(i + 1);
            groupOne.addView(ball);
        }
        for (int i = 3; i < 6; i++) {
            OneStarDragonBall ball = new OneStarDragonBall(getContext());
            ball.setValues(i + 1);
            groupTwo.addView(ball);
        }

        // One selector listens to both groups, so a check in either group updates the selection
        // that is sent.
        ballSelector = new DragonBallSelector();
        groupOne.setOnCheckedChangeListener(ballSelector);
        groupTwo.setOnCheckedChangeListener(ballSelector);
        // Checking the first ball of group one gives the dialog a checked ball as soon as it
        // opens.
        groupOne.check(groupOne.getChildAt(0).getId());
    }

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

        buyWeapons(bean, ballSelector.getSelectedValues());
    }

}
