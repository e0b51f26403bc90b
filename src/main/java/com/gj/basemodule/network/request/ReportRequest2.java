/*
 * Body request typed to String whose authToken field is sent as the Token header.
 */
package com.gj.basemodule.network.request;

import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.request.BodyRequest;

public class ReportRequest2 extends BodyRequest<String> {

    @Header("Token")
    public String authToken;

}
