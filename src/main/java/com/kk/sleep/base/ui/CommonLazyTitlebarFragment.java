package com.kk.sleep.base.ui;

import android.os.Bundle;

public abstract class CommonLazyTitlebarFragment extends CommonTitleBarFragment
{
    private boolean visible   = false;
    private boolean init      = false;
    private boolean userVisible = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        visible = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * lazyLoad need here
     */
    private void lazyLoad()
    {
        // onLazyLoad needs both the visible hint and a created activity. Either may come first, so
        // both callbacks try, and init limits it to once per view.
        if (!userVisible || init || !visible)
        {
            return;
        }
        onLazyLoad();
        init = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a recreated view loads again.
        init = false;
        visible = false;
    }

    /**
     * this method be used to lazy loading, called once the fragment is visible
     * to the user after its activity was created
     */
    public abstract void onLazyLoad();
}
