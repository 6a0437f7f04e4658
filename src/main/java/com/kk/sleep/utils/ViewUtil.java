/*
 * Caches findViewById results per base view in a ViewCache stored as the base's tag, so repeated
 * lookups skip the tree search.
 */
package com.kk.sleep.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewUtil {
	private static class ViewCache {
		public Object data = null;
		public SparseArray<View> views = new SparseArray<View>();
	}

	public static <T extends View> T findViewCached(View base, int id) {
		// The base's tag must be unset or a ViewCache, because any other tag type fails this cast.
		ViewCache cache = (ViewCache) base.getTag();
		if (cache == null) {
			cache = new ViewCache();
			base.setTag(cache);
		}
		View v = cache.views.get(id);
		if (v == null) {
			v = base.findViewById(id);
			cache.views.put(id, v);
		}
		return (T) v;
	}

}
