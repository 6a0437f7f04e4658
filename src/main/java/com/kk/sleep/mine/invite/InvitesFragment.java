/*
 * Hosts a two-page ViewPager, invite others at page 0 and the user's own invites at page 1, with
 * two checkable tab buttons. Clicking a tab only moves the pager. The page-change listener then
 * calls selectTab, so both swipes and clicks end with the same checked state. initData and
 * setListener use the views that findView assigns, so the base fragment must run findView before
 * either of them.
 */
package com.kk.sleep.mine.invite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.kk.sleep.R;
import com.kk.sleep.base.ui.ShowLoadingTitleBarFragment;
import com.kk.sleep.statistics.Analytics;

public class InvitesFragment extends ShowLoadingTitleBarFragment {

    private CheckedTextView invitesBtn;

    private CheckedTextView myInvitesBtn;

    private ViewPager viewPager;

    private PagerAdapter pagerAdapter;

    public static Fragment newInstance() {
        InvitesFragment fragment = new InvitesFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_invites, container, false);
        return contentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void findView(View container) {
        super.findView(container);
        invitesBtn = (CheckedTextView) container.findViewById(R.id.invites_btn);
        myInvitesBtn = (CheckedTextView) container.findViewById(R.id.myinvites_btn);
        viewPager = (ViewPager) container.findViewById(R.id.invites_viewpager);
    }

    @Override
    protected void initData() {
        super.initData();
        // The pages are fragments nested inside this fragment, so they are managed by the child
        // fragment manager rather than the activity's.
        pagerAdapter = new InvitesFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Sets the first tab's checked state directly instead of waiting for a page-selected
        // callback.
        selectTab(0);
        viewPager.setCurrentItem(0, true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        setOnClickListener(invitesBtn);
        setOnClickListener(myInvitesBtn);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes as well as tab clicks, keeping the buttons matched to whichever
                // page is showing.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void OnClicked(View v) {
        super.OnClicked(v);
        // No checked state is set here; it follows from onPageSelected once the pager moves.
        switch (v.getId()) {
            case R.id.invites_btn:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.myinvites_btn:
                // The analytics event fires only on a tab click, not when the user swipes to the
                // same page.
                Analytics.onEvent(mActivity, "V181_entermyinvite");
                viewPager.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Any position other than 0 or 1 leaves both buttons unchanged. The pager never produces one,
     * since its adapter reports exactly two pages.
     */
    private void selectTab(int position) {
        if (position == 0) {
            invitesBtn.setChecked(true);
            myInvitesBtn.setChecked(false);
        } else if (position == 1) {
            invitesBtn.setChecked(false);
            myInvitesBtn.setChecked(true);
        }
    }

}
