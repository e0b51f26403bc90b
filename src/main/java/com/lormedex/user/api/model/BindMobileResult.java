/*
 * Gson maps the response's mobile key to this public field, which stays null when the key is
 * absent.
 */
package com.lormedex.user.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of binding a mobile: the number now bound to the account.
 */
public class BindMobileResult {

    @SerializedName("mobile")
    public String mobile;
}
