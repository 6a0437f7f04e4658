// Stand-in for the AMap location SDK: a fix with its address parts (member names as the app calls them).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    String poiName = "";
    String address = "";
    String city = "";
    String district = "";
    String province = "";
    String street = "";
    String adCode = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** Point of interest. */
    public String e() {
        return poiName;
    }

    /** Address. */
    public String g() {
        return address;
    }

    /** District. */
    public String h() {
        return district;
    }

    /** City. */
    public String i() {
        return city;
    }

    /** Province. */
    public String j() {
        return province;
    }

    /** Street. */
    public String n() {
        return street;
    }

    /** Area code. */
    public String o() {
        return adCode;
    }
}
