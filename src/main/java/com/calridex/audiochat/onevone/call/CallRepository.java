/*
 * Fetches call-related data from the server as RxJava streams. Each public method builds a
 * BaseRequest whose url is a server path plus one query parameter, sends it through the shared
 * HttpClient, and parses the reply with ObjectResultParser into the given model class. It then
 * casts the parsed data out, applies SchedulerTransformer, and logs every emitted event under the
 * request path. The class holds no state beyond its single lazily created instance.
 */
package com.calridex.audiochat.onevone.call;

import com.calridex.audiochat.onevone.models.OVORequestCallModel;
import com.calridex.audiochat.onevone.models.Person;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;

import io.reactivex.Observable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

public final class CallRepository {

    private static CallRepository instance;

    private CallRepository() {
    }

    /**
     * Creates the instance on the first call. The null check runs inside the class lock, so
     * concurrent first callers still share one instance.
     */
    public static CallRepository getInstance() {
        synchronized (CallRepository.class) {
            if (instance == null) {
                synchronized (CallRepository.class) {
                    instance = new CallRepository();
                }
            }
        }

        return instance;
    }
    /**
     * 其他用户信息
     */
    public Observable<Person> getUserInfo(String uid) {
        // Building the request inside fromCallable defers it until subscription, so an exception
        // from it arrives as onError instead of being thrown here.
        return Observable.fromCallable(() -> buildUserInfoRequest(uid))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(Person.class))
                .map(response -> extractPerson(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<>("/mf/call/getUserInfo"));
    }
    private static BaseRequest buildUserInfoRequest(String uid) throws Exception {
        BaseRequest req = new BaseRequest();
        // uid is appended to the query string as passed; a null uid becomes the text "null".
        req.url = ApiUrls.buildServerUrl("/mf/call/getUserInfo") + "?uid=" + uid;
        return req;
    }
    private static Person extractPerson(ApiResponse response) throws Exception {
        // If data is null, RxJava 2's map emits a NullPointerException error instead of an item.
        return (Person) response.data;
    }
    /**
     * 获取邀请通话用户信息
     */
    public Observable<OVORequestCallModel> getRequestCallInfo(int logId) {
        // Same pipeline as getUserInfo; the log tag is the same path constant used for the URL.
        return Observable.fromCallable(() -> buildRequestCallRequest(logId))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(OVORequestCallModel.class))
                .map(response -> extractRequestCall(response))
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver<>(ApiUrls.mfCallRequestCall));
    }
    private static BaseRequest buildRequestCallRequest(int logId) throws Exception {
        BaseRequest req = new BaseRequest();
        req.url = ApiUrls.buildServerUrl(ApiUrls.mfCallRequestCall) + "?logId=" + logId;
        return req;
    }
    private static OVORequestCallModel extractRequestCall(ApiResponse response) throws Exception {
        return (OVORequestCallModel) response.data;
    }
}
