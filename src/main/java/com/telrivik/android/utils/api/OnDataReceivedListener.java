/*
 * Callback through which a successful API call hands over its result.
 */
package com.telrivik.android.utils.api;

public interface OnDataReceivedListener<T> {
    void onDataReceived(T data);
}
