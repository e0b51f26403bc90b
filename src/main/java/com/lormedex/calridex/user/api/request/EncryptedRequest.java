/*
 * Carries the two encrypted strings under the JSON names params and key. The class itself does no
 * encryption.
 */
package com.lormedex.calridex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/** Parameters encrypted with a one-time key, and that key encrypted with the server's public key. */
public class EncryptedRequest extends BaseRequest {

    @SerializedName("params")
    public String params;

    @SerializedName("key")
    public String key;
}
