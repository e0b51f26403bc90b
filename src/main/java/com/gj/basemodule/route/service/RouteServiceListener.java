package com.gj.basemodule.route.service;

/**
 * Returns the result as one string.
 */
public interface RouteServiceListener {

    /**
     * callback
     * @param callback result value
     */
    void onResult(String callback);

}
