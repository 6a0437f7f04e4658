package com.bumptech.glide.d;

import android.content.Context;

import com.bumptech.glide.a_2;
import com.bumptech.glide.b_2;

public interface a {
    /**
     * These overloads differ only by parameter type, so a bare null argument needs a cast.
     */
    void a(Context context, a_2 factory);

    void a(Context context, b_2 glide);
}
