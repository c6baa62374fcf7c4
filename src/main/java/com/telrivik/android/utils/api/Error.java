package com.telrivik.android.utils.api;

/**
 * A failed API call: an HTTP-like code and a message for the user.
 */
public class Error {

    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
