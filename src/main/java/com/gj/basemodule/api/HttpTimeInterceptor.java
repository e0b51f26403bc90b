/*
 * Times every request through the chain in milliseconds. It reports the duration, status code and
 * encoded path to OperationHelper, except for requests to Consts.BASE_STAT_DOMAIN.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.OperationHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.exception.InvalidException;

public class HttpTimeInterceptor implements Interceptor {
    private OperationHelper operationHelper = OperationHelper.build();

    @Override
    public Response intercept(Chain chain) throws IOException  {
        Request request = chain.request();

        long t1 = System.nanoTime() / 1000000;
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            // IOExceptions pass through unchanged. Any other throwable is logged and rethrown as
            // InvalidException, with a fixed message when it has none.
            if (e instanceof IOException){
                throw (IOException) e;
            }
            String msg = e.getMessage() == null ? "http time error" : e.getMessage();
            LogUtils.log("HttpTime", msg, true);
            throw new InvalidException(msg);

        }
        long t2 = System.nanoTime() / 1000000;
        // Any exception from reporting is swallowed, so the response is still returned.
        try {
            if (!request.url().host().equals(Consts.BASE_STAT_DOMAIN)) {
                operationHelper.onEventHttp(t2 - t1, response.code(), request.url().encodedPath());
            }
        } catch (Exception ignored) {}
        return response;

    }
}
