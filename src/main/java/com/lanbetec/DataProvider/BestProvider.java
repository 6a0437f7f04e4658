/*
 * Base for content providers whose URIs name a table and, optionally, a row id. SqlOperator parses
 * the URI once per call. When an id is present it replaces the caller's selection with an _id
 * match. It also sends change notifications that carry the operation type as a query parameter.
 */
package com.lanbetec.DataProvider;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

public abstract class BestProvider extends ContentProvider {

    public static final String _TYPE_    = "type";
    public static final int    _TYPE_INSERT_ = 1;
    public static final int    _TYPE_UPDATE_ = 2;
    public static final int    _TYPE_DELETE_ = 3;

    public static final String _PREFIX_ = "content://";
    public static final String _TAG_    = "tag";
    public static final String _WHAT_   = "what";

    protected final class SqlOperator {

        final String table;
        final long   _id;
        private final Uri  uri;

        /**
         * The path must have one segment (table, no row) or two (table and numeric id), so
         * /Accompaniment/5 gives table Accompaniment and _id 5. A non-numeric id throws
         * NumberFormatException, and -1 is the no-row marker.
         */
        public SqlOperator(Uri _uri) {
            uri = _uri;
            List<String> segments = uri.getPathSegments();
            if (segments.size() == 1) {
                table = segments.get(0);
                _id   = -1;
            } else if (segments.size() == 2) {
                table = segments.get(0);
                _id   = segments.get(1) == null ? -1 : Long.parseLong(segments.get(1));
            } else {
                throw new IllegalArgumentException("Invalid URI: " + uri);
            }
        }

        void notifyContentChanged(int type) {
            notifyContentChanged(-1, type);
        }

        /**
         * The parameter shadows the field. The builder keeps path and query apart, so row 7 on a
         * table URI becomes .../table/7?type=1. With no context yet, nothing is sent.
         */
        void notifyContentChanged(long _id, int type) {
            Context context = getContext();
            if (context != null) {
                Uri.Builder builder = uri.buildUpon().appendQueryParameter(_TYPE_, Integer.toString(type));
                if (_id != -1) builder.appendEncodedPath(String.valueOf(_id));
                context.getContentResolver().notifyChange(builder.build(), null);
            }
        }

        /**
         * With a row id, the caller's selection is dropped for _id=N, and args() returns null to
         * match it.
         */
        String where(String where) {
            return _id != -1 ? String.format(Locale.getDefault(), "_id=%d", _id) : where;
        }

        String[] args(String[] args) {
            return _id != -1 ? null : args;
        }
    }
}
