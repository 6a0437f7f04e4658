/*
 * Declares a two-method contract in which one overload receives a Context with a GlideBuilder and
 * the other a Context with a Glide instance.
 */
package com.bumptech.glide.d;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;

public interface a {
    void a(Context context, GlideBuilder factory);

    void a(Context context, Glide glide);
}
