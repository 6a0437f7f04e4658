/*
 * Shows hero pages in a ViewPager and keeps two checkable tab buttons in step with the current
 * page. onCreate sets up the title bar first, then the pager, then the starting selection and the
 * listeners, and registers with the event bus; onDestroy unregisters. Guests get one page with a
 * plain title and no tab buttons, while other users get two pages and both tabs. An event of type
 * 7 rebuilds the pager so the page set matches the current guest state.
 */
package com.kk.sleep.game.hero;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.sleep.R;
import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.base.ui.BaseOnClickActivity;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.game.hero.adapter.HeroPagerAdapter;
import com.kk.sleep.statistics.Analytics;
import com.kk.sleep.utils.ActivityNavigator;
import com.kk.sleep.utils.ApiUrls;
import com.kk.sleep.utils.LogUtils;

import de.greenrobot.event.Subscribe;

public class HeroGameListActivity extends BaseOnClickActivity {

    private CheckedTextView heroGameButton;
    private CheckedTextView myHeroButton;
    private ViewPager viewPager;
    private HeroPagerAdapter pagerAdapter;

    private ImageView leftIcon;
    private TextView titleView;
    private TextView rightIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_index);
        // Title bar views must be found before initViews, because initPager writes to titleView.
        initTitleBar();
        initViews();
        initData();
        initListener();
        EventBusHelper.register(this);
    }

    private void initViews() {
        heroGameButton = (CheckedTextView) findViewById(R.id.herogame_btn);
        myHeroButton = (CheckedTextView) findViewById(R.id.myhero_btn);

        viewPager = (ViewPager) findViewById(R.id.hero_viewpager);
        initPager();
    }

    /**
     * Builds a new adapter on each call, so it can run again later to switch between the one-page
     * guest layout and the two-page layout.
     */
    private void initPager() {
        if (SleepApplication.getInstance().isGuest()) {
            pagerAdapter = new HeroPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setPageCount(1);
            viewPager.setAdapter(pagerAdapter);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.hero_game_title));
            heroGameButton.setVisibility(View.GONE);
            myHeroButton.setVisibility(View.GONE);
        } else {
            pagerAdapter = new HeroPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setPageCount(2);
            viewPager.setAdapter(pagerAdapter);
            heroGameButton.setVisibility(View.VISIBLE);
            myHeroButton.setVisibility(View.VISIBLE);
            titleView.setText("");
        }
    }

    @Override
    protected void initData() {
        // Starts on the first page with only the first tab checked, the same state onTabSelected
        // sets for position 0.
        viewPager.setCurrentItem(0,true);
        heroGameButton.setChecked(true);
        myHeroButton.setChecked(false);
    }

    protected void initTitleBar() {
        leftIcon = (ImageView) findViewById(R.id.common_left_iv);
        titleView = (TextView) findViewById(R.id.common_title_tv);
        rightIcon = (TextView) findViewById(R.id.common_right_iv);

        if(leftIcon == null || titleView == null||rightIcon == null) {
            LogUtils.warn(HeroGameListActivity.class.getName(), "the fragment must include the common_title_bar layout in the content view");
        }
        // These listeners send clicks to OnClickSingle, where the left icon finishes the activity
        // and the right one opens a web view.
        setOnClickListenerSingle(leftIcon);
        setOnClickListenerSingle(rightIcon);
        setLeftIconResource(R.drawable.back_normal);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setBackgroundResource(R.drawable.answer_btn_selector);
    }


    /**
     * Also makes the icon visible, because setting only the background would leave a hidden icon
     * hidden.
     */
    public void setLeftIconResource(int leftResId){
        leftIcon.setBackgroundResource(leftResId);
        leftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps exactly one tab checked for pages 0 and 1; any other position changes nothing. Opening
     * page 1 also logs an analytics event.
     */
    private void onTabSelected(int position) {
        if (position == 0) {
            heroGameButton.setChecked(true);
            myHeroButton.setChecked(false);
        } else if (position == 1) {
            heroGameButton.setChecked(false);
            myHeroButton.setChecked(true);
            Analytics.onEvent(this, "V280_hero_entermyhistorypage");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnClickListenerSingle(heroGameButton);
        setOnClickListenerSingle(myHeroButton);
        // Tab clicks only move the pager, and the checked state changes here through
        // onPageSelected, so swipes and clicks share one path when the page changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void OnClickSingle(View view) {
        super.OnClickSingle(view);
        switch (view.getId()){
            case R.id.common_left_iv:
                finish();
                break;
            case R.id.herogame_btn:
                viewPager.setCurrentItem(0,true);
                break;
            case R.id.myhero_btn:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.common_right_iv:
                Analytics.onEvent(this, "V280_hero_clickrule");
                ActivityNavigator.openWebView(this,ApiUrls.getWarriorUrl(),false);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(final EventMessage eventMessage) {
        // Only type 7 is handled; every other event type is ignored.
        switch (eventMessage.type){
            case 7:
                // rebuild the pages for the current account state
                initPager();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onCreate so later events are no longer delivered to
        // this activity.
        EventBusHelper.unregister(this);
    }
}
