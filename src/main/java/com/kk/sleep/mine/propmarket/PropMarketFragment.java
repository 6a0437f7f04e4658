/*
 * Frames the store as two ViewPager pages, the prop list and the user's own props, with two
 * checkable buttons acting as tabs. Button clicks move the pager, and the page listener calls
 * selectTab, so the checked button follows every page change from either a click or a swipe. The
 * start page comes from the "goto_my_prop_list" argument. Activity results with request code 1638
 * are passed on to the my-props child page.
 */
package com.kk.sleep.mine.propmarket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;

import java.util.List;

/**
 * 热门礼物 当前礼物商店框架
 * <p/>
 */
public class PropMarketFragment extends ShowLoadingTitleBarFragment {

    private static final String logTag = PropMarketFragment.class.getSimpleName();

    private CheckedTextView propMarketBtn, myPropBtn;// 礼物商店和我的礼物切换按钮组
    private ViewPager viewPager;// 礼物商店和我的礼物的页面容器
    private PropMarketPagerAdapter pagerAdapter;// viewpager的适配器类
    private boolean goToMyProp;// 是否进入我的礼物
    /**
     * -1 never equals a real count, so the first setMyPropCount call always updates the label.
     */
    private int myPropCount = -1; // 我的礼物数量

    public static Fragment newInstance(boolean goToMyProp) {
        PropMarketFragment fragment = new PropMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("goto_my_prop_list", goToMyProp);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments is non-null only when the fragment was built through newInstance, which
        // always sets this flag.
        goToMyProp = getArguments().getBoolean("goto_my_prop_list", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_propmarket, container, false);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        propMarketBtn = (CheckedTextView) rootView.findViewById(R.id.propmarket_btn);
        myPropBtn = (CheckedTextView) rootView.findViewById(R.id.myprop_btn);
        viewPager = (ViewPager) rootView.findViewById(R.id.propmarket_viewpager);

        // Uses the child fragment manager, so the pages belong to this fragment and
        // dispatchActivityResult can find them there.
        pagerAdapter = new PropMarketPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        int pagePosition = 0;
        if (goToMyProp) {
            pagePosition = 1;
        }
        // Called directly because moving the pager to the page it already shows (page 0 on a fresh
        // pager) does not fire onPageSelected, which would leave both buttons unchecked.
        selectTab(pagePosition);
        viewPager.setCurrentItem(pagePosition, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(propMarketBtn);
        setOnClickListener(myPropBtn);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        switch (v.getId()) {
            case R.id.propmarket_btn:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.myprop_btn:
                viewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * 选择切换选项卡
     *
     * @param pagePosition viewpager位置
     */
    private void selectTab(int pagePosition) {
        // Positions other than 0 and 1 leave both buttons as they are.
        if (pagePosition == 0) {
            propMarketBtn.setChecked(true);
            myPropBtn.setChecked(false);
        } else if (pagePosition == 1) {
            propMarketBtn.setChecked(false);
            myPropBtn.setChecked(true);
        }
    }

    /**
     * 更新背包中的道具数量
     */
    public void setMyPropCount(int count) {
        // Skips the update when the fragment is detached or the activity is finishing, since
        // getString needs an attached fragment. It also skips a repeat of the count already shown.
        // A count of 3 makes the label the prop_market_my_prop_str text followed by "(3)".
        if (!isAdded() || mActivity.isFinishing() || myPropCount == count) {
            return;
        }
        this.myPropCount = count;
        myPropBtn.setText(getString(R.string.prop_market_my_prop_str) + "(" + myPropCount + ")");
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // getFragments can return null, hence the check; only MyPropListFragment children receive
        // the result.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null) {
            for (Fragment f : list) {
                if (f instanceof MyPropListFragment) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1638 is forwarded to the children; every other result stops at super.
        switch (requestCode) {
            case 1638:
                dispatchActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
