/*
 * Gson model whose public headPic string is read from the JSON key headPic and stays null when the
 * key is absent.
 */
package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of completing a new profile: the avatar URL the server stored.
 */
public class CompleteUserResult {

    @SerializedName("headPic")
    public String headPic;
}
