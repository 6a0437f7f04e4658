/*
 * Splits a content URI into a table name, taken from its first path segment, plus the optional
 * what, type and tag query parameters. A missing what or type becomes -1.
 */
package com.lanbetec.DataProvider.utils;

import android.net.Uri;

import java.util.List;

public final class SqlArguments {
    public final String table;
    public final String tag;
    public final int what;
    public final int type;
    public final Uri uri;

    public SqlArguments(Uri uri) {
        this.uri = uri;
        List<String> pathSegments = uri.getPathSegments();
        // A URI with no path has no table, so it is rejected. A non-numeric what or type makes
        // parseInt throw NumberFormatException.
        if (pathSegments.size() <= 0) {
            throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        table = pathSegments.get(0);

        String _what = uri.getQueryParameter("what");
        what = _what == null ? -1 : Integer.parseInt(_what);

        String _type = uri.getQueryParameter("type");
        type = _type == null ? -1 : Integer.parseInt(_type);

        tag = uri.getQueryParameter("tag");
    }
}
