/*
 * Fluent builder that adds an optional row id path segment and optional "what" and "tag" query
 * parameters to a base content URI. Each setter stores its value and returns the same builder, and
 * build() puts the parts together.
 */
package com.lanbetec.DataProvider.utils;

import android.net.Uri;

public class ProviderUriBuilder {
    protected final Uri uri;
    protected int what = -1;
    protected String tag;
    protected long _id = -1;

    private ProviderUriBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ProviderUriBuilder get(Uri uri) {
        return new ProviderUriBuilder(uri);
    }

    public ProviderUriBuilder what(int what) {
        this.what = what;
        return this;
    }

    public ProviderUriBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public Uri build() {
        // -1 and null mean "not set". When nothing is set, the base URI comes back unchanged, so a
        // what or _id of -1 can never be appended.
        if (what == -1 && tag == null && _id == -1) return uri;
        Uri.Builder builder = uri.buildUpon();
        if (what != -1) {
            builder.appendQueryParameter("what", String.valueOf(what));
        }
        if (_id != -1) {
            builder.appendEncodedPath(String.valueOf(_id));
        }
        if (tag != null) {
            builder.appendQueryParameter("tag", tag);
        }
        return builder.build();
    }

    public ProviderUriBuilder _id(long _id) {
        this._id = _id;
        return this;
    }
}
