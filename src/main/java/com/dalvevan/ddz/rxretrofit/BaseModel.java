/*
 * Generic Gson target for every backend reply, where T is the type of data.
 */
package com.dalvevan.ddz.rxretrofit;

/**
 * The server's envelope: status 200 carries data, any other status a message.
 */
public class BaseModel<T> {
    private int status;
    private String msg;
    /**
     * The converter removes data first when status is not 200, so data is null then.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
