/*
 * Wraps four server calls about recorded voice data as RxJava Observables on one shared instance.
 * Each public method builds the same chain: fromCallable creates the request object, flatMap hands
 * it to an HttpClient method (executeRequest, uploadRequest or sendRequest), ObjectResultParser is
 * given the expected data class, a private static method casts ApiResponse.data to that class,
 * SchedulerTransformer is composed in, and a LoggingObserver built with the endpoint path is
 * attached through doOnEach. Nothing is sent until a caller subscribes.
 */
package com.zenlemex.chatapp.record.api;

import com.orhanobut.logger.Logger;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.rong.model.ChatTypeRequest;
import com.gj.rong.model.UserAudioProfile;
import com.zenlemex.chatapp.friends.model.AddVoiceAndTxtRequest;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.chatapp.record.model.VoiceTemplate;
import com.zenlemex.chatapp.record.model.VoiceTemplateList;
import com.zenlemex.chatapp.record.model.request.AudioUpload;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class AudioRecordApi {
    /**
     * Created eagerly; the class has no instance fields, so every caller shares this one object.
     */
    private static final AudioRecordApi instance = new AudioRecordApi();

    private AudioRecordApi() {}

    public static AudioRecordApi getInstance() {
        return instance;
    }

    /**
     * 获取录音模板
     */
    public Observable<List<VoiceTemplate>> fetchTemplates() {
        // fromCallable defers building the request until subscription, so each subscriber sends
        // its own request, and an exception from the builder arrives as onError rather than being
        // thrown to the caller.
        return Observable.fromCallable((Callable<BaseRequest>) AudioRecordApi::buildTemplateRequest)
                .flatMap((Function) (Function<BaseRequest, ObservableSource>) HttpClient.getInstance()::executeRequest)
                .compose(new ObjectResultParser(VoiceTemplateList.class))
                .map((Function<ApiResponse, Object>) AudioRecordApi::parseTemplates)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/getAudioTemplate"));
    }

    /**
     * 创建获取录音模板请求
     */
    private static BaseRequest buildTemplateRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        // The same path string tags the LoggingObserver in fetchTemplates, so both must be changed
        // together if the endpoint changes.
        request.url = ApiUrls.buildServerUrl("/mf/user/getAudioTemplate");

        return request;
    }

    /**
     * ObjectResultParser was given VoiceTemplateList.class, so data is cast to that type and its
     * template list is returned as the List<VoiceTemplate> fetchTemplates emits.
     */
    private static List parseTemplates(ApiResponse apiResponse) throws Exception {
        VoiceTemplateList voiceTemplateList = (VoiceTemplateList) apiResponse.data;
        return voiceTemplateList.getTemplates();
    }

    /**
     * Sends the audio file and its duration through uploadRequest rather than executeRequest, and
     * emits the AudioUrlsBean parsed from the reply.
     */
    public Observable<AudioUrlsBean> saveAudio(int duration, File filePath) {
        return Observable.fromCallable((Callable<AudioUpload>) () -> buildSaveAudioRequest(duration, filePath))
                .flatMap((Function) (Function<AudioUpload, ObservableSource>) HttpClient.getInstance()::uploadRequest)
                .compose(new ObjectResultParser(AudioUrlsBean.class))
                .map((Function<ApiResponse, Object>) AudioRecordApi::parseSaveAudioResponse)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/user/saveAudio"));
    }

    private static AudioUpload buildSaveAudioRequest(int duration, File filePath) throws Exception {

        AudioUpload audioUpload = new AudioUpload(duration, filePath);
        audioUpload.url = ApiUrls.buildServerUrl("/mf/user/saveAudio");
        Logger.d((Object) ("url : " + audioUpload.url));

        return audioUpload;
    }

    private static AudioUrlsBean parseSaveAudioResponse(ApiResponse apiResponse) throws Exception {
        return (AudioUrlsBean)apiResponse.data;
    }

    /**
     * 修改自己的语音或者文字
     * @param type 修改的类型
     * @param filePath 音频文件
     * @param duration 音频时长
     */
    public Observable<AudioUrlsBean> addVoiceAndText(int type, File filePath, int duration, String text) {
        return Observable.fromCallable((Callable<AddVoiceAndTxtRequest>) () -> buildAddVoiceAndTxtRequest(type, filePath, duration, text))
                .flatMap((Function) (Function<AddVoiceAndTxtRequest, ObservableSource>) HttpClient.getInstance()::uploadRequest)
                .compose(new ObjectResultParser(AudioUrlsBean.class))
                .map((Function<ApiResponse, Object>) AudioRecordApi::parseAddVoiceAndTxtResponse)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/mf/greet/add"));
    }

    /**
     * Turns empty inputs into null fields: a null file stays null, a duration of 0 becomes a null
     * length, and an empty text becomes null. For example (1, null, 0, "hi") yields type 1, audio
     * null, length null, text "hi", while a duration of 15 is sent as the string "15". text must
     * not be null, because isEmpty is called on it.
     */
    private static AddVoiceAndTxtRequest buildAddVoiceAndTxtRequest(int type, File filePath, int duration, String text) throws Exception {
        AddVoiceAndTxtRequest addVoiceAndTxt = new AddVoiceAndTxtRequest();

        addVoiceAndTxt.url = ApiUrls.buildServerUrl("/mf/greet/add");
        addVoiceAndTxt.type = type;
        if(filePath != null) {
            addVoiceAndTxt.audio = filePath;
        }else {
            addVoiceAndTxt.audio = null;
        }
        if(duration != 0) {
            addVoiceAndTxt.length = String.valueOf(duration);
        }else {
            addVoiceAndTxt.length = null;
        }
        if(!text.isEmpty()) {
            addVoiceAndTxt.text = text;
        }else {
            addVoiceAndTxt.text = null;
        }
        Logger.d((Object) ("url : " + addVoiceAndTxt.url));
        Logger.d((Object) ("url : " + addVoiceAndTxt));
        return addVoiceAndTxt;
    }

    private static AudioUrlsBean parseAddVoiceAndTxtResponse(ApiResponse apiResponse) throws Exception {
        return (AudioUrlsBean)apiResponse.data;
    }

    /**
     * 获取自己的语音配置
     */
    public Observable<UserAudioProfile> fetchConfig() {
        // Here SchedulerTransformer is composed before the map, so parseConfigResponse runs after
        // that transformer, unlike in the other three chains.
        return Observable.fromCallable((Callable<ChatTypeRequest>) () -> buildConfigRequest())
                .flatMap((Function) (Function<ChatTypeRequest, ObservableSource>) HttpClient.getInstance()::sendRequest)
                .compose(new ObjectResultParser(UserAudioProfile.class))
                .compose(new SchedulerTransformer())
                .map((Function<ApiResponse, Object>) AudioRecordApi::parseConfigResponse)
                .doOnEach(new LoggingObserver(ApiUrls.mfUserInfoColumn));
    }

    /**
     * 构造语音配置的请求
     */
    private static ChatTypeRequest buildConfigRequest() throws Exception {
        ChatTypeRequest ctr = new ChatTypeRequest();
        // This path comes from the ApiUrls.mfUserInfoColumn constant, which also tags the
        // LoggingObserver in fetchConfig.
        ctr.url = ApiUrls.buildServerUrl(ApiUrls.mfUserInfoColumn);

        ctr.type = 2;
        return ctr;
    }

    private static UserAudioProfile parseConfigResponse(ApiResponse ar) throws Exception {
        return (UserAudioProfile)ar.data;
    }

}
