/*
 * Marker interface that gives table column sets the _id and _count names from BaseColumns.
 */
package com.kk.sleep.db;

import android.provider.BaseColumns;

public interface DbColumns extends BaseColumns {
	
}
