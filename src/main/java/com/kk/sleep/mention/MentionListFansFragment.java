/*
 * Fans-list variant of the mention list. It reports list type 101 so the base class requests fans,
 * and returns the filter flag given to newInstance.
 */
package com.kk.sleep.mention;

public class MentionListFansFragment extends MentionListBaseFragment {

    private boolean onlySleeper;

    public static MentionListFansFragment newInstance(boolean onlySleeper) {
        MentionListFansFragment fragment = new MentionListFansFragment();
        fragment.onlySleeper = onlySleeper;

        return fragment;
    }

    @Override
    protected int getListType() {
        return 101;
    }

    @Override
    protected boolean isOnlySleeper() {
        return onlySleeper;
    }
}
