/*
 * Pairs a code with a data string, both fixed at construction; only the code can be read back.
 */
package com.dalvevan.ddz.bean;

public class EventEntity {
    private String code;
    private String data;

    public EventEntity(String code, String data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }
}
