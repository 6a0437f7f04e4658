/*
 * A single shared Key whose digest contribution is empty, so adding it changes no disk-cache key.
 */
package com.bumptech.glide.e;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 空白签名
 */
public final class b implements Key {

    private static final b a = new b();

    public static b a() { return a; }

    /**
     * The private constructor forces all callers through the static accessor.
     */
    private b() {}

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
            throws UnsupportedEncodingException { }
}
