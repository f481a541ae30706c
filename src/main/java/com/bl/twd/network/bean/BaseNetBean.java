package com.bl.twd.network.bean;

/**
 * The usual reply envelope: code 200 is success, message explains a failure, data carries the
 * result. A few replies carry their items in list instead of data.
 */
public class BaseNetBean<T> {
    private int code;
    private String message;
    private T data;
    private T list;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public T getList() {
        return list;
    }
}
