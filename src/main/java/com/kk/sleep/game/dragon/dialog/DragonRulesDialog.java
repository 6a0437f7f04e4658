/*
 * Shows a two-page help dialog, guide image then rules image, in a ViewPager with two checkable
 * tabs above it. Tab clicks move the pager, and the pager's page-selected callback is what updates
 * the tabs' checked state. Because of this, taps and swipes both update the tabs through one path.
 * Each time the dialog starts it returns to the guide page.
 */
package com.kk.sleep.game.dragon.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.kk.sleep.R;
import com.kk.sleep.game.dragon.widget.RecyclerPagerAdapter;

public class DragonRulesDialog extends BaseDragonDialog {

    private ImageView closeButton;
    private CheckedTextView tabGuide;
    private CheckedTextView tabRules;
    private ViewPager viewPager;


    public DragonRulesDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_game_dragon_rules);
        closeButton = (ImageView) findViewById(R.id.close);
        tabGuide = (CheckedTextView) findViewById(R.id.tab_guide);
        tabRules = (CheckedTextView) findViewById(R.id.tab_rules);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // All three views report to this dialog's onClick, which first hands the click to the base
        // dialog.
        closeButton.setOnClickListener(this);
        tabRules.setOnClickListener(this);
        tabGuide.setOnClickListener(this);
        viewPager.setAdapter(new RulesPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes from a tab tap and from a swipe both arrive here, so this is the
                // only place the tabs' checked state is changed.
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (viewPager != null) {
            // Resets to the guide page on every show. If the pager is already on page 0, ViewPager
            // fires no page-selected callback, so the tabs keep whatever checked state they had.
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids other than the two tabs, such as close, fall
        // through the switch untouched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_guide:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_rules:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    private void updateTabs(int position) {
        // The adapter reports only two pages, so only positions 0 and 1 occur; any other position
        // would leave both tabs unchanged.
        if (position == 0) {
            tabGuide.setChecked(true);
            tabRules.setChecked(false);
        } else if (position == 1) {
            tabGuide.setChecked(false);
            tabRules.setChecked(true);
        }
    }


    private class RulesPagerAdapter extends RecyclerPagerAdapter {

        @Override
        public int getItemCount() {
            // Fixed count: page 0 is the guide and page 1 the rules, matching the tab order used
            // in onClick.
            return 2;
        }

        @Override
        public void onBindItemHolder(ItemHolder holder, int position) {
            // Any position other than 0 gets the rules image. The cast holds because
            // onCreateItemHolder only ever returns RulesPageHolder.
            if (position == 0) {
                ((RulesPageHolder) holder).image.setImageResource(R.drawable.game_dragon_rules_dialog_guide);
            } else {
                ((RulesPageHolder) holder).image.setImageResource(R.drawable.game_dragon_rules_dialog_rules);
            }
        }

        @Override
        public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false, so the parent only supplies layout params and the view comes
            // back unattached inside the holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_game_dragon_rules, parent, false);
            return new RulesPageHolder(view);
        }

        class RulesPageHolder extends ItemHolder {

            ImageView image;

            RulesPageHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }
}
