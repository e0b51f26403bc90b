/*
 * Sends a request to the appShareReport endpoint and emits the parsed SimpleResponse. The request
 * is built at subscription, parsed with EmptyResultParser, passed through SchedulerTransformer and
 * then logged under the same endpoint. Instances hold no state, so any number can be created,
 * unlike the singleton AnchorRepository.
 */
package com.lormedex.calridex.common.net;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;

import io.reactivex.Observable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.SimpleResponse;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class ConfigLoader {

    public Observable<SimpleResponse> fetchConfig() {
        return Observable.fromCallable(ConfigLoader::buildConfigRequest)
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver(ApiUrls.appShareReport));
    }

    /**
     * Carries only the URL; no query string or body fields are added.
     */
    private static BaseRequest buildConfigRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.appShareReport);
        return request;
    }
}
