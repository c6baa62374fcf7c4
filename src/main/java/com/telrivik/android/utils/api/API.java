package com.telrivik.android.utils.api;

import android.content.Context;

import com.telrivik.android.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts requests to the conference server, whose base URL is the api_base_url string.
 */
public class API {

    private Context mContext;

    private API(Context context) {
        mContext = context;
    }

    public static API with(Context context) {
        return new API(context);
    }

    /**
     * Posts params as a form to the base URL + path. Ion hands the reply body, or the exception,
     * to the callback on the main thread.
     */
    public void query(String path, Map<String, String> params, FutureCallback<String> callback) {
        Map<String, List<String>> body = new HashMap<String, List<String>>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.put(param.getKey(), Collections.singletonList(param.getValue()));
        }
        Ion.with(mContext)
                .load("POST", mContext.getString(R.string.api_base_url) + path)
                .setBodyParameters(body)
                .asString()
                .setCallback(callback);
    }
}
