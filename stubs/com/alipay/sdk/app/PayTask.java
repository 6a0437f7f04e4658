// Stand-in for the Alipay SDK: a payment that is never made; pay() answers "not paid" unless a test's own call sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** 4000: the order was not paid. */
    private static String resultStatus = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
