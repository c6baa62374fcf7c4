/*
 * Callback through which a failed API call hands over its Error.
 */
package com.telrivik.android.utils.api;

public interface OnDataFailureListener {
    void onFailure(Error error);
}
