/*
 * Mutable error entity holding a message, a numeric code and a name. ResponseCallback builds its
 * fallback errors with the message-and-code constructor and reads code and message when
 * dispatching.
 */
package com.kk.sleep.http.retrofit.base.model;

/**
 * basic error entity
 */
public class BaseError {
    public String message;// cause of error
    public int code;// error code
    public String name;// error name

    public BaseError() {
    }

    public BaseError(int code) {
        this.code = code;
    }

    public BaseError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    @Override
    public String toString() {
        return "BaseError{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", name='" + name + '\'' +
                '}';
    }
}
