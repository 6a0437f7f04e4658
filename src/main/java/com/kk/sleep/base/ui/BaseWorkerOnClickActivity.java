package com.kk.sleep.base.ui;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Worker activity whose views registered with setOnClickListenerSingle let clicks through to
 * OnClickSingle at most once a second; any other click on this listener goes to OnClicked.
 */
public abstract class BaseWorkerOnClickActivity extends BaseWorkerActivity implements View.OnClickListener {

    private static final int CLICK_INTERVAL_MS = 1000;

    private final Map<View, Long> singleClickTimes = new WeakHashMap<View, Long>();

    public void setOnClickListenerSingle(View view) {
        view.setOnClickListener(this);
        singleClickTimes.put(view, 0L);
    }

    @Override
    public void onClick(View view) {
        Long last = singleClickTimes.get(view);
        if (last == null) {
            OnClicked(view);
            return;
        }
        long now = System.currentTimeMillis();
        if (Math.abs(now - last) >= CLICK_INTERVAL_MS) {
            singleClickTimes.put(view, now);
            OnClickSingle(view);
        }
    }

    public void OnClickSingle(View v) {
    }

    public void OnClicked(View v) {
    }
}
