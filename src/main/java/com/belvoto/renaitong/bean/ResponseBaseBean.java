/*
 * Generic envelope around a payload of type T, with a status code and a popup type and message;
 * its fields have only getters.
 */
package com.belvoto.renaitong.bean;

public class ResponseBaseBean<T> {
    private int code;
    private String pop_type;
    private String pop_msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getPop_type() {
        return pop_type;
    }

    public String getPop_msg() {
        return pop_msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the payload through its own toString, so one line shows the whole response.
        return "ResponseBaseBean{code=" + code + ", pop_type=" + pop_type + ", pop_msg=" + pop_msg + ", data=" + data + "}";
    }
}
