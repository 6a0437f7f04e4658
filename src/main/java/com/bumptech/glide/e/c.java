/*
 * Key backed by an arbitrary non-null string, used as the signature text. Equality, hash code and
 * disk-cache digest all derive from that one string, so two instances with the same text are
 * interchangeable as cache keys.
 */
package com.bumptech.glide.e;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * 字符串签名 - 可以使用任何形式字符串
 */
public class c implements Key {

    private final String a;

    public c(String a) {
        // Rejecting null up front keeps equals, hashCode and updateDiskCacheKey free of null
        // checks.
        if (a == null) {
            throw new NullPointerException("Signature cannot be null!");
        }
        this.a = a;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means a subclass instance never equals a plain instance, even with
        // the same text.
        if (o == null || getClass() != o.getClass()) return false;
        c that = (c) o;
        return a.equals(that.a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The digest receives the UTF-8 bytes of the text, so for example "42" adds the two bytes
        // of '4' and '2'.
        messageDigest.update(a.getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        return "StringSignature{" +
                "signature='" + a + '\'' +
                '}';
    }
}
