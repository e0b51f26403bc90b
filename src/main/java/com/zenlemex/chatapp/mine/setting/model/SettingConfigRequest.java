/*
 * Builds on/off requests for several settings. Each factory copies the given url into the url
 * field inherited from BaseRequest, sets a fixed type and stores the flag as 1 or 0.
 */
package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

public class SettingConfigRequest extends BaseRequest {

    /**
     * Unlike the other requests, these fields have no SerializedName, so Gson uses the names type
     * and value as written.
     */
    private String type;

    private int value;

    public static SettingConfigRequest createGiftRequest(String url, boolean isAllow) {
        SettingConfigRequest request = new SettingConfigRequest();
        request.url = url;
        request.type = "gift";
        // True gives 1 and false gives 0, so createGiftRequest(url, false) yields type "gift" with
        // value 0.
        request.value = isAllow ? 1 : 0;
        return request;
    }

    public static SettingConfigRequest createLevelRequest(String url, boolean isAllow) {
        SettingConfigRequest request = new SettingConfigRequest();
        request.url = url;
        request.type = "level";
        request.value = isAllow ? 1 : 0;
        return request;
    }

    public static SettingConfigRequest createOfflineRemindRequest(String url, boolean isAllow) {
        SettingConfigRequest request = new SettingConfigRequest();
        request.url = url;
        request.type = "offline_remind";
        request.value = isAllow ? 1 : 0;
        return request;
    }

    /**
     * isAllow is sent unchanged as 1 or 0 under type "attention"; no inversion happens here.
     */
    public static SettingConfigRequest createHideAttentionRequest(String url, boolean isAllow) {
        SettingConfigRequest request = new SettingConfigRequest();
        request.url = url;
        request.type = "attention";
        request.value = isAllow ? 1 : 0;
        return request;
    }

}
