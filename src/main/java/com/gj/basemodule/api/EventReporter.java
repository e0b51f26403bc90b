/*
 * Sends one report to the analytics server as a multipart upload. The upload carries the current
 * user's id, a text, a report type and one file. The work is lazy: nothing is built or sent until
 * the returned Observable is subscribed.
 */
package com.gj.basemodule.api;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Reports of the user's app to the analytics server ({@link Consts#BASE_STAT_URL}): a text, a file
 * such as the zipped logs, and the report's type, sent as one multipart upload.
 */
public final class EventReporter {
    /**
     * Consts strips one trailing slash from BASE_STAT_URL, so joining it with this path gives a
     * single slash.
     */
    static final String UPLOAD_PATH = "/user/upload";

    static class ReportRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;
        @SerializedName("content")
        String content;
        @SerializedName("type")
        int type;
        @Upload("file")
        File file;
    }

    private EventReporter() {
    }

    /** Uploads on the io scheduler and emits the server's answer. */
    public static Observable<String> uploadUserInfo(String content, String filePath, int type) {
        // fromCallable delays building the request until subscription, and it runs on the io
        // scheduler. The uid is therefore read at that moment, not when uploadUserInfo is called.
        // A null filePath makes new File throw NullPointerException, and the subscriber receives
        // that through onError.
        return Observable.fromCallable(() -> {
            ReportRequest request = new ReportRequest();
            request.url = Consts.BASE_STAT_URL + UPLOAD_PATH;
            request.uid = UserInfoConfig.getInstance().id;
            request.content = content;
            request.type = type;
            request.file = new File(filePath);
            return request;
        }).flatMap(HttpClient.getInstance()::upload)
                .subscribeOn(Schedulers.io());
    }
}
