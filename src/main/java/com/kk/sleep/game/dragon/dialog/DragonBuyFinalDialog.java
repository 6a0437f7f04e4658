/*
 * Purchase dialog for the final dragon type, where the user picks a ball before choosing one of
 * three priced weapons. Fourteen balls are spread over three radio groups, and all three groups
 * report to one shared DragonBallSelector. The first ball of the first group is checked up front.
 * Pressing a weapon's make button passes that weapon's price and the selector's current values to
 * buyWeapons. That method either sends the order or warns when nothing is selected. The balance
 * line is refreshed on every onStart.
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
import com.kk.sleep.game.dragon.widget.FinalDragonBall;
import com.kk.sleep.view.compoundlayout.RadioLayoutGroup;

import java.util.List;

/**
 * 终极
 *
 */
public class DragonBuyFinalDialog extends AbstractDragonBuyDialog implements DragonWeaponView.MakeButtonClickListener {

    private ImageView closeButton;
    private DragonTextView titleView;
    private DragonTextView hintView;

    private LinearLayout chooser;
    private RadioLayoutGroup groupOne;
    private RadioLayoutGroup groupTwo;
    private RadioLayoutGroup groupThree;

    private ImageView chargeButton;
    private DragonTextView beanBalanceView;

    private DragonWeaponView firstWeapon;
    private DragonWeaponView secondWeapon;
    private DragonWeaponView thirdWeapon;

    /**
     * Shared by all three groups, so it receives checks from each of them and supplies the
     * selection sent with a purchase.
     */
    private DragonBallSelector ballSelector;

    /**
     * The layout must be set before initViews, because every findViewById call there reads from
     * it.
     */
    public DragonBuyFinalDialog(Context context, int type) {
        super(context, type);
        setContentView(R.layout.dialog_game_dragon_buy_final);
        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close);
        titleView = (DragonTextView) findViewById(R.id.title);
        hintView = (DragonTextView) findViewById(R.id.hint);

        chooser = (LinearLayout) findViewById(R.id.chooser);
        groupOne = (RadioLayoutGroup) findViewById(R.id.group_one);
        groupTwo = (RadioLayoutGroup) findViewById(R.id.group_two);
        groupThree = (RadioLayoutGroup) findViewById(R.id.group_three);

        chargeButton = (ImageView) findViewById(R.id.charge);
        beanBalanceView = (DragonTextView) findViewById(R.id.bean_balance);

        secondWeapon = (DragonWeaponView) findViewById(R.id.weapon_second);
        firstWeapon = (DragonWeaponView) findViewById(R.id.weapon_first);
        thirdWeapon = (DragonWeaponView) findViewById(R.id.weapon_third);


        titleView.setText(R.string.game_dragon_final);
        hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_final_hint)));


        closeButton.setOnClickListener(this);

        chargeButton.setOnClickListener(this);

        firstWeapon.setOnMakeButtonClickListener(this);
        secondWeapon.setOnMakeButtonClickListener(this);
        thirdWeapon.setOnMakeButtonClickListener(this);

        // setBeanValues's counterpart for balls: setBall's first argument runs from 4 to 17, with
        // 4 to 9 in the first group, 10 to 14 in the second and 15 to 17 in the third. The second
        // argument rises symmetrically from 6 in the middle to 50 at both ends.
        groupOne.addView(new FinalDragonBall(getContext()).setBall(4, 50));
        groupOne.addView(new FinalDragonBall(getContext()).setBall(5, 18));
        groupOne.addView(new FinalDragonBall(getContext()).setBall(6, 14));
        groupOne.addView(new FinalDragonBall(getContext()).setBall(7, 12));
        groupOne.addView(new FinalDragonBall(getContext()).setBall(8, 8));
        groupOne.addView(new FinalDragonBall(getContext()).setBall(9, 6));
        groupTwo.addView(new FinalDragonBall(getContext()).setBall(10, 6));
        groupTwo.addView(new FinalDragonBall(getContext()).setBall(11, 6));
        groupTwo.addView(new FinalDragonBall(getContext()).setBall(12, 6));
        groupTwo.addView(new FinalDragonBall(getContext()).setBall(13, 8));
        groupTwo.addView(new FinalDragonBall(getContext()).setBall(14, 12));
        groupThree.addView(new FinalDragonBall(getContext()).setBall(15, 14));
        groupThree.addView(new FinalDragonBall(getContext()).setBall(16, 18));
        groupThree.addView(new FinalDragonBall(getContext()).setBall(17, 50));

        // The listeners are attached before check is called, so that the initial check can reach
        // the selector as well.
        ballSelector = new DragonBallSelector();
        groupOne.setOnCheckedChangeListener(ballSelector);
        groupTwo.setOnCheckedChangeListener(ballSelector);
        groupThree.setOnCheckedChangeListener(ballSelector);
        groupOne.check(groupOne.getChildAt(0).getId());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Read each time the dialog starts, so a balance changed since the dialog was built is
        // shown.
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
