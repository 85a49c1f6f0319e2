package com.qualaro.robin.network;

/**
 * The result of a request, delivered on the main thread.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
