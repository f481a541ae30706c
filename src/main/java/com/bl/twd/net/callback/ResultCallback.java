package com.bl.twd.net.callback;

/**
 * Result of loading data of type T.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    default void onError(String msg) {
    }
}
