/*
 * Callback through which LocationHelper delivers each new LocationInfo to its owner.
 */
package com.kk.sleep.location;

public interface LocationListener {

	void onReceiveLocation(LocationInfo loc);
}
