/*
 * Carries a single field serialized under the key password. It stays null until the caller sets
 * it.
 */
package com.lormedex.user.api.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sets a new password (userModifyPassword); the value is RSA-encrypted by the caller.
 */
public class DeviceRecordRequest extends BaseRequest {

    @SerializedName("password")
    public String password;
}
