/*
 * Follow-list variant of the mention list. It reports list type 100 so the base class requests
 * followed accounts, and returns the filter flag given to newInstance.
 */
package com.kk.sleep.mention;

public class MentionListFollowFragment extends MentionListBaseFragment {

    private boolean onlySleeper;

    public static MentionListFollowFragment newInstance(boolean onlySleeper) {
        MentionListFollowFragment fragment = new MentionListFollowFragment();
        fragment.onlySleeper = onlySleeper;

        return fragment;
    }

    @Override
    protected int getListType() {
        return 100;
    }

    @Override
    protected boolean isOnlySleeper() {
        return onlySleeper;
    }
}
