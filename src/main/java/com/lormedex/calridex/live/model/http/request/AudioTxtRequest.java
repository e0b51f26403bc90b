/*
 * Request with rid and audioTxt strings, keyed by their field names.
 */
package com.lormedex.calridex.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class AudioTxtRequest extends BaseRequest {

    public String rid;
    public String audioTxt;

}
