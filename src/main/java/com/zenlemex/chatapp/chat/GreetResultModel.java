/*
 * Carries one greet outcome through GreetEventHub: the PickupResult response or the ApiException,
 * the related ids, a dynamic id and an int hash. All of these are set once in the constructor and
 * read through getters.
 */
package com.zenlemex.chatapp.chat;

import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.Arrays;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;

public class GreetResultModel {

    private ApiResponse<PickupResult> response;

    private ApiException exception;

    private String[] ids;

    private long dynamicId;

    /**
     * Caller-supplied value read by getHash; it is separate from Object.hashCode, which this class
     * does not override.
     */
    private int hash;

    public GreetResultModel(ApiResponse<PickupResult> response, ApiException exception, String[] ids, long dynamicId, int hash) {
        this.response = response;
        this.exception = exception;
        this.ids = ids;
        this.dynamicId = dynamicId;
        this.hash = hash;
    }

    public int getHash() {
        return hash;
    }

    public ApiResponse<PickupResult> getResponse() {
        return response;
    }

    public ApiException getException() {
        return exception;
    }

    /**
     * Returns the stored array itself, so a caller that edits it also changes this model.
     */
    public String[] getIds() {
        return ids;
    }

    public long getDynamicId() {
        return dynamicId;
    }

    @Override
    public String toString() {
        return "GreetObserverModel{" +
                "response=" + response +
                ", exception=" + exception +
                ", ids=" + Arrays.toString(ids) +
                ", dynamicId=" + dynamicId +
                ", hashCode=" + hash +
                '}';
    }
}
