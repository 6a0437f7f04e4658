/*
 * Caches one Key per package name, built from that package's version code, so repeated lookups for
 * the same app return the same key object. Entries are never removed from the static map, so a key
 * lives as long as the class is loaded.
 */
package com.bumptech.glide.e;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 程序包签名，按包名缓存，内容为版本号
 */
public final class a {
    private static final ConcurrentHashMap<String, Key> a = new ConcurrentHashMap<>();

    /**
     * 获取当前包名的签名缓存
     */
    public static Key a(Context context) {
        String packageName = context.getPackageName();
        // The lock-free get serves the common case; only a miss reaches the package manager.
        Key signature = a.get(packageName);

        if (signature == null) {
            signature = b(context);
            // Two threads can both miss and each build a key, and putIfAbsent keeps only the first
            // one stored. The loser adopts that stored key, so every caller receives the same
            // instance.
            Key previous = a.putIfAbsent(packageName, signature);
            if (previous != null) { signature = previous; }
        }
        return signature;
    }

    private static Key b(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the package lookup fails, a random UUID stands in for the version code. The key
        // then matches nothing from earlier runs, and the map keeps that one value for the life of
        // the process.
        String versionCode = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return new c(versionCode);
    }
}
