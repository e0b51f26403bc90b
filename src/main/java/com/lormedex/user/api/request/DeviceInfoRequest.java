/*
 * Carries four device identifiers as strings under the keys deviceId, macAddress, imei and oaid.
 * Any identifier the caller does not fill stays null.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports device ids, each RSA-encrypted.
 */
public class DeviceInfoRequest extends BaseRequest {

    @SerializedName("deviceId")
    public String deviceId;

    @SerializedName("macAddress")
    public String macAddress;

    @SerializedName("imei")
    public String imei;

    @SerializedName("oaid")
    public String oaid;
}
