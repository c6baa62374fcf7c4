package com.telrivik.android.app.sponsors;

import android.content.Context;
import android.preference.PreferenceManager;

import com.telrivik.android.utils.api.API;
import com.telrivik.android.utils.api.OnDataFailureListener;
import com.telrivik.android.utils.api.OnDataReceivedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and sends the product requests; failures reach onFail as in the user Model.
 */
public class Model extends com.telrivik.android.user.Model {

    public Model(Context context) {
        super(context);
    }

    /** Fetches the conference's products, a JSON array. **/
    public void getSponsors(final OnDataReceivedListener<String> onReceive, final OnDataFailureListener onFail) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_conference", "" + PreferenceManager.getDefaultSharedPreferences(mContext).getLong("KEY_ID_CONFERENCE", 0));
        API.with(mContext)
                .query("dmsProducts/getAll", params, handleCallback(onReceive, onFail));
    }
}
