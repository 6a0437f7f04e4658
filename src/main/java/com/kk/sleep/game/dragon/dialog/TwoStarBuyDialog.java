/*
 * Builds the two-star purchase dialog: two radio groups of three balls each, with values (1,1)
 * through (6,6), plus three weapon panels with make buttons. Check changes from both groups go to
 * one shared DragonBallSelector. A make tap sends the tapped weapon's bean price, together with
 * the selector's chosen values, to buyWeapons from the base dialog. Prices come from
 * setBeanValues; before it is called, each weapon holds the bean value set by its layout
 * attributes.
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
import com.kk.sleep.game.dragon.widget.TwoStarDragonBall;
import com.kk.sleep.view.compoundlayout.RadioLayoutGroup;

import java.util.List;

public class TwoStarBuyDialog extends AbstractDragonBuyDialog
        implements DragonWeaponView.MakeButtonClickListener {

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

    private DragonBallSelector selector;

    /**
     * setContentView must come first, because showLoading finds every view in this layout.
     */
    public TwoStarBuyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_game_dragon_buy_two_star);
        showLoading();
    }

    private void showLoading() {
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

        titleView.setText(R.string.game_dragon_two);
        // The default hint resource is read as HTML, so its tags become text styling.
        hintView.setText(Html.fromHtml(getContext().getResources().getString(R.string.game_dragon_two_default_hint)));

        // Close and charge taps are handled by the base dialog's click listener; make taps return
        // through onMakeButtonClick below.
        closeButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        firstWeapon.setOnMakeButtonClickListener(this);
        secondWeapon.setOnMakeButtonClickListener(this);
        thirdWeapon.setOnMakeButtonClickListener(this);

        // Balls 1 to 3 go in the first group and 4 to 6 in the second. Each pair of equal numbers
        // is one ball's values; for example, the third ball of group two holds (6,6).
        groupOne.addView(new TwoStarDragonBall(getContext()).setValues(1, 1));
        groupOne.addView(new TwoStarDragonBall(getContext()).setValues(2, 2));
        groupOne.addView(new TwoStarDragonBall(getContext()).setValues(3, 3));
        groupTwo.addView(new TwoStarDragonBall(getContext()).setValues(4, 4));
        groupTwo.addView(new TwoStarDragonBall(getContext()).setValues(5, 5));
        groupTwo.addView(new TwoStarDragonBall(getContext()).setValues(6, 6));
        // One selector serves both groups; onMakeButtonClick reads the choice only from it.
        selector = new DragonBallSelector();
        groupOne.setOnCheckedChangeListener(selector);
        groupTwo.setOnCheckedChangeListener(selector);

        // Starts with the (1,1) ball checked so a choice exists before the first make tap. The
        // listeners are already set, so the selector is told of it.
        groupOne.check(groupOne.getChildAt(0).getId());
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start so a reopened dialog shows the current balance.
        beanBalanceView.setText(getBalanceText());
    }

    @Override
    public void setBeanValues(List<Integer> beanValues) {
        firstWeapon.setBeanValue(beanValues.get(0));
        secondWeapon.setBeanValue(beanValues.get(1));
        thirdWeapon.setBeanValue(beanValues.get(2));
    }

    @Override
    public void onMakeButtonClick(View view) {
        // Unmatched ids leave the price at 0. The weapon view hands itself, not its make button,
        // to this listener, so the switch is on weapon ids.
        int beanValue = 0;
        switch (view.getId()) {
            case R.id.weapon_second:
                beanValue = secondWeapon.getBeanValue();
                break;
            case R.id.weapon_first:
                beanValue = firstWeapon.getBeanValue();
                break;
            case R.id.weapon_third:
                beanValue = thirdWeapon.getBeanValue();
                break;
        }
        buyWeapons(beanValue, selector.getSelectedValues());
    }
}
