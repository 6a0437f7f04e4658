/*
 * Carries one HTTP outcome from CallbackProxy to a callback: the status code, the raw body text,
 * parsed data and any exception.
 */
package com.lanbetec;

public class OKHttpResult<T> {

    public final  int    code;
    private Exception exception;
    private String    strData;
    private T         data;

    public  OKHttpResult(int code) {
        this.code = code;
    }

    public  boolean isSuccessful() {
        // Needs a 2xx status and no exception, so code -1, or a 200 whose parsing failed, counts
        // as unsuccessful.
        return 200 <= code && code < 300 && exception == null;
    }

    public  Exception getException() {
        return exception;
    }

    public  void setException(Exception exception) {
        this.exception = exception;
    }

    public  String getStrData() {
        return strData;
    }

    public  void setStrData(String strData) {
        this.strData = strData;
    }

    public  T getData() {
        return data;
    }

    public  void setData(T data) {
        this.data = data;
    }
}
