package com.zenlemex.chatapp.record.api;

import com.d.a.j;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.rong.model.ChatTypeRequest;
import com.gj.rong.model.UserAudioProfile;
import com.zenlemex.chatapp.friends.model.AddVoiceAndTxtRequest;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.chatapp.record.model.VoiceTemplate;
import com.zenlemex.chatapp.record.model.VoiceTemplateList;
import com.zenlemex.chatapp.record.model.request.AudioUpload;

import io.reactivex.ae;
import io.reactivex.functions.g;
import io.reactivex.z;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Singleton that builds the recording-related requests and returns observables parsed into the
 * matching model types.
 */
public class AudioRecordApi {
    private static final AudioRecordApi instance = new AudioRecordApi();

    private AudioRecordApi() {}

    public static AudioRecordApi getInstance() {
        return instance;
    }

    /**
     * 获取录音模板
     */
    public z<List<VoiceTemplate>> fetchTemplates() {
        // The request is built inside the callable, so a fresh request is made at each
        // subscription rather than when this method is called.
        return z.c((Callable<BaseRequest>) AudioRecordApi::buildTemplateRequest)
                .p((g) (g<BaseRequest, ae>) HttpClient.getInstance()::executeRequest)
                .a(new ObjectResultParser(VoiceTemplateList.class))
                .v(AudioRecordApi::parseTemplates)
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/getAudioTemplate"));
    }

    /**
     * 创建获取录音模板请求
     */
    private static BaseRequest buildTemplateRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.buildServerUrl("/mf/user/getAudioTemplate");

        return request;
    }

    /**
     * The cast relies on the ObjectResultParser earlier in the chain having parsed the response
     * data as VoiceTemplateList.
     */
    private static List parseTemplates(ApiResponse apiResponse) throws Exception {
        VoiceTemplateList voiceTemplateList = (VoiceTemplateList) apiResponse.data;
        return voiceTemplateList.getTemplates();
    }

    /**
     * Uploads the audio file together with its duration to /mf/user/saveAudio and emits the
     * returned AudioUrlsBean.
     */
    public z<AudioUrlsBean> saveAudio(int duration, File filePath) {
        return z.c((Callable<AudioUpload>) () -> buildSaveAudioRequest(duration, filePath))
                .p((g) (g<AudioUpload, ae>) HttpClient.getInstance()::uploadRequest)
                .a(new ObjectResultParser(AudioUrlsBean.class))
                .v(AudioRecordApi::parseSaveAudioResponse)
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/user/saveAudio"));
    }

    private static AudioUpload buildSaveAudioRequest(int duration, File filePath) throws Exception {

        AudioUpload audioUpload = new AudioUpload(duration, filePath);
        audioUpload.url = ApiUrls.buildServerUrl("/mf/user/saveAudio");
        j.a((Object) ("url : " + audioUpload.url));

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
    public z<AudioUrlsBean> addVoiceAndText(int type, File filePath, int duration, String text) {
        return z.c((Callable<AddVoiceAndTxtRequest>) () -> buildAddVoiceAndTxtRequest(type, filePath, duration, text))
                .p((g) (g<AddVoiceAndTxtRequest, ae>) HttpClient.getInstance()::uploadRequest)
                .a(new ObjectResultParser(AudioUrlsBean.class))
                .v(AudioRecordApi::parseAddVoiceAndTxtResponse)
                .a(new SchedulerTransformer())
                .d(new LoggingObserver("/mf/greet/add"));
    }

    /**
     * Zero duration, a null file and empty text are each sent as null fields. The text must not be
     * null, because isEmpty is called on it.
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
        // A zero duration is sent as a null length, not as "0". For example, 15 becomes "15".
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
        j.a((Object) ("url : " + addVoiceAndTxt.url));
        j.a((Object) ("url : " + addVoiceAndTxt));
        return addVoiceAndTxt;
    }

    private static AudioUrlsBean parseAddVoiceAndTxtResponse(ApiResponse apiResponse) throws Exception {
        return (AudioUrlsBean)apiResponse.data;
    }

    /**
     * 获取自己的语音配置
     */
    public z<UserAudioProfile> fetchConfig() {
        // Unlike the other calls, the scheduler transformer comes before the map here, so the cast
        // to UserAudioProfile runs after the thread switch.
        return z.c((Callable<ChatTypeRequest>) () -> buildConfigRequest())
                .p((g) (g<ChatTypeRequest, ae>) HttpClient.getInstance()::sendRequest)
                .a(new ObjectResultParser(UserAudioProfile.class))
                .a(new SchedulerTransformer())
                .v(AudioRecordApi::parseConfigResponse)
                .d(new LoggingObserver(ApiUrls.mfUserInfoColumn));
    }

    /**
     * 构造语音配置的请求
     */
    private static ChatTypeRequest buildConfigRequest() throws Exception {
        ChatTypeRequest ctr = new ChatTypeRequest();
        ctr.url = ApiUrls.buildServerUrl(ApiUrls.mfUserInfoColumn);

        // Type 2 is the value this request sends to the user info column endpoint.
        ctr.type = 2;
        return ctr;
    }

    private static UserAudioProfile parseConfigResponse(ApiResponse ar) throws Exception {
        return (UserAudioProfile)ar.data;
    }

}
