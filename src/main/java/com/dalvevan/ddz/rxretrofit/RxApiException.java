/*
 * Keeps a failed reply's status next to its message, so handlers can branch on the code via
 * getRequestCode.
 */
package com.dalvevan.ddz.rxretrofit;

/**
 * A reply whose status is not 200; the message is the server's.
 */
public class RxApiException extends RuntimeException {
    private final int requestCode;

    public RxApiException(String msg, int status) {
        super(msg);
        this.requestCode = status;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
