/*
 * Shows two pages of users to mention, the follow list and the fans list, in a view pager with a
 * checkable tab for each, plus a search button in the title bar. Tab clicks move the pager, and
 * page changes update the tab checks, so the two stay in step whichever one the user touches. The
 * search button is passed on to the host activity only when it implements SearchRequestListener.
 * The title and filter flag are set by newInstance and read when the title and pager are
 * initialized.
 */
package com.kk.sleep.mention;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;

public class MentionFragment extends ShowLoadingTitleBarFragment {

    @BindView(R.id.tab_follow)
    CheckedTextView mTabFollow;
    @BindView(R.id.tab_fans)
    CheckedTextView mTabFans;
    @BindView(R.id.mention_list)
    ViewPager mMentionList;

    private CharSequence title;
    private boolean onlySleeper;

    private MentionFragment.SearchRequestListener listener;

    /**
     * Stores the title and flag directly in fields; initTitle and initPager read them later.
     */
    public static MentionFragment newInstance(CharSequence title, boolean onlySleeper) {
        MentionFragment fragment = new MentionFragment();
        fragment.title = title;
        fragment.onlySleeper = onlySleeper;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mention, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is kept only when the host implements the interface; otherwise search
        // clicks are ignored.
        if (getActivity() instanceof MentionFragment.SearchRequestListener) {//判断是否是这个类的实例
            listener = (MentionFragment.SearchRequestListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the listener on detach stops the fragment from calling an activity it no longer
        // belongs to.
        listener = null;
    }

    @Override
    protected void initData() {
        super.initData();

        initTitle();
        initPager();
    }

    @Override
    protected void setListener() {
        super.setListener();

        setOnClickListener(mTabFollow);
        setOnClickListener(mTabFans);

        mMentionList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one tab is checked for each page. Positions other than 0 and 1 leave the
                // checks as they are.
                switch (position) {
                    case 0:
                        mTabFollow.setChecked(true);
                        mTabFans.setChecked(false);
                        break;
                    case 1:
                        mTabFollow.setChecked(false);
                        mTabFans.setChecked(true);
                        break;
                }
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
            case R.id.tab_follow:
                // Moving the pager fires onPageSelected, which updates the tab checks, so this
                // handler does not set them itself.
                mMentionList.setCurrentItem(0);
                break;
            case R.id.tab_fans:
                mMentionList.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onTabRightClick(View v) {
        super.onTabRightClick(v);

        if (listener != null) {
            listener.openSearch();
        }
    }

    private void initTitle() {
        setTitleContent(title);
        setTabRightBtnDrawable(R.drawable.search_btn_selector);
    }

    private void initPager() {
        mMentionList.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MentionListBaseFragment fragment;
                switch (position) {
                    case 0:
                        fragment = MentionListFollowFragment.newInstance(onlySleeper);
                        break;
                    case 1:
                        fragment = MentionListFansFragment.newInstance(onlySleeper);
                        break;
                    default:
                        fragment = MentionListFansFragment.newInstance(onlySleeper);
                }

                return fragment;
            }

            @Override
            public int getCount() {
                // This count must match the cases handled in getItem and onPageSelected.
                return 2;
            }
        });
    }

    public interface SearchRequestListener {
        /**
         * Open search list
         */
        void openSearch();
    }
}
