/*
 * Bridges an AMap location client to the app's LocationListener. The constructor creates the
 * client, registers this object with it and applies an option object. Each onLocationChanged
 * copies coordinates and address fields into a new LocationInfo and hands it to the listener set
 * through setListener. destroy clears the listener, so later results are dropped.
 */
package com.kk.sleep.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public final class LocationHelper implements AMapLocationListener {

	private LocationListener listener;
	private AMapLocationClient locationClient = null;

	public LocationHelper(Context context) {
		locationClient = new AMapLocationClient(context);
		locationClient.a(this);
		configureClient();
	}

	@Override
	public void onLocationChanged(AMapLocation amapLoc) {
		// Nothing is built when either the listener or the location is missing, yet the client
		// call after this block runs in every case.
		if (listener != null && amapLoc != null) {
			// A fresh object per callback, so the listener may keep it without it being
			// overwritten by the next update.
			LocationInfo info = new LocationInfo();
			info.setLatitude(amapLoc.getLatitude());
			info.setLongitude(amapLoc.getLongitude());
			info.setPoiName(amapLoc.e());
			info.setAddress(amapLoc.g());
			info.setCity(amapLoc.i());
			info.setDistrict(amapLoc.h());
			info.setProvince(amapLoc.j());
			info.setStreet(amapLoc.n());
			info.setAdCode(amapLoc.o());
			listener.onReceiveLocation(info);
		}
		locationClient.b();
	}

	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		locationClient.a();
	}

	public void destroy() {
		locationClient.b(this);
		locationClient.b();
		locationClient.c();
		listener = null;
	}

	private void configureClient() {
		AMapLocationClientOption opt = new AMapLocationClientOption();
		opt.b(3000L);
		opt.b(true);
		locationClient.setLocationOption(opt);
	}
}
