// Stand-in for the Yuntongxun IM/VoIP SDK: the result code of an SDK action (200 = success).
package com.yuntongxun.ecsdk;

public class ECError {

    public static final int SUCCESS = 200;
    /** Sent when an action needs a logged-in device and there is none. */
    public static final int NOT_CONNECTED = 170001;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
