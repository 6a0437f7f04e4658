// Stand-in for the AMap location SDK: how often to locate and whether to look up the address.
package com.amap.api.location;

public class AMapLocationClientOption {

    long interval = 2000L;
    boolean needAddress = true;

    /** Interval between fixes, in ms. */
    public AMapLocationClientOption b(long interval) {
        this.interval = interval;
        return this;
    }

    /** Look up the address of each fix. */
    public AMapLocationClientOption b(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }
}
