package com.kk.sleep.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: makes its view once, then binds each item shown in it.
 */
public interface HolderCreator2<T> {
    View createView(Context context, int position, T data);

    void bindData(Context context, int position, T data);
}
