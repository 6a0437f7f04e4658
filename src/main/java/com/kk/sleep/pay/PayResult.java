/*
 * Splits the raw result on semicolons and keeps the braced values of the resultStatus and result
 * pairs, skipping memo and any other pair. An empty or null input leaves both getters returning
 * null.
 */
package com.kk.sleep.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 resultStatus={..};result={..};memo={..} 中的状态与结果
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested first because it also starts with "result". In the other
            // order, getValue with prefix "result={" would give it an empty string.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // Takes the text after "key={" up to the last closing brace, so resultStatus={abc} gives
        // abc. A pair missing either part gives an empty string, not null.
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }
}
