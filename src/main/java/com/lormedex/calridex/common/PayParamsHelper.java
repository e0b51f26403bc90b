/*
 * buildBaseParams gathers the fields the app adds itself, and buildParams lays them over the
 * page's pay data and returns JSON text.
 */
package com.lormedex.calridex.common;

import com.gj.basemodule.model.UserInfoConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Builds the parameters of a payment: the base fields and the caller's pay data. */
public final class PayParamsHelper {

    /** The kind of payment and the paying user. */
    public static JSONObject buildBaseParams(String payType) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("payType", payType);
        // The uid is read from UserInfoConfig when this method is called.
        params.put("uid", UserInfoConfig.getInstance().id);
        return params;
    }

    /** The pay data (a JSON object from the web page) with the base fields added, as JSON text. */
    public static String buildParams(String payData, JSONObject baseParams) throws JSONException {
        // payData must be the text of a JSON object; anything else throws JSONException.
        JSONObject params = new JSONObject(payData);
        for (Iterator<String> keys = baseParams.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Base fields overwrite keys of the same name, so a "uid" sent by the page is replaced
            // by the signed-in user's.
            params.put(key, baseParams.get(key));
        }
        return params.toString();
    }
}
