// Stand-in for a build-time hook that tracks registered broadcast receivers (the code calls it under this name; Glide has no such class).
package com.bumptech.glide;

import android.content.BroadcastReceiver;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class c_2 {

    private static final Set<BroadcastReceiver> registered =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<BroadcastReceiver, Boolean>()));

    /** A receiver was registered. */
    public static void a(BroadcastReceiver receiver) {
        registered.add(receiver);
    }

    /** A receiver was unregistered. */
    public static void b(BroadcastReceiver receiver) {
        registered.remove(receiver);
    }
}
