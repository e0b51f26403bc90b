/*
 * Builds key/value requests for charge settings. Each static factory fixes one key and puts either
 * an on/off flag or a price into value, and both fields carry Gson names "key" and "value". The
 * fields are private and only the factories set them, so a request always has a known key.
 */
package com.zenlemex.chatapp.mine.setting.model;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class ChargeSetRequest extends BaseRequest {

    @SerializedName("key")
    private String key;
    @SerializedName("value")
    private Object value;

    public static ChargeSetRequest createFromAudioAllow(boolean isAllow) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "voice_auth";
        // Allowed maps to 1 and not allowed to -1, not 0 as in SettingConfigRequest, so
        // createFromAudioAllow(false) sends key "voice_auth" with value -1.
        request.value = isAllow ? 1 : -1;
        return request;
    }

    public static ChargeSetRequest createFromVideoAllow(boolean isAllow) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "video_auth";
        request.value = isAllow ? 1 : -1;
        return request;
    }

    public static ChargeSetRequest createFromMessagePrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "text_fee";
        // The price goes through unchecked, so zero or a negative number is sent as given.
        request.value = price;

        return request;
    }

    public static ChargeSetRequest createFromAudioPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "voice_fee";
        request.value = price;

        return request;
    }

    public static ChargeSetRequest createFromVideoPrice(int price) {
        ChargeSetRequest request = new ChargeSetRequest();
        request.key = "video_fee";
        request.value = price;

        return request;
    }

}
