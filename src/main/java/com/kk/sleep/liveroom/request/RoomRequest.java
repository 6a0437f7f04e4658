/*
 * Abstract pass-through subclass; concrete subclasses implement BaseRoomRequest's four callbacks.
 */
package com.kk.sleep.liveroom.request;

import android.content.Context;

public abstract class RoomRequest extends BaseRoomRequest {
    public RoomRequest(Context context) {
        super(context);
    }
}
