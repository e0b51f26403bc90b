/*
 * Backs the voice recording screen: it supplies reading templates and forwards recording, playback
 * and upload actions to one RecordAudioController. Results come back through controller callbacks
 * and are posted to LiveData fields the screen observes: templates, audioUrls, loading, state and
 * result. Templates appear twice, first from a bundled JSON string and then from whatever the
 * controller delivers. The controller is released in onCleared, and release() only resets it so it
 * can be reused.
 */
package com.zenlemex.chatapp.record.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.rong.model.UserAudioProfile
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.model.VoiceTemplate
import com.zenlemex.chatapp.record.model.VoiceTemplateList
import com.zenlemex.chatapp.record.viewbinder.RecordAudioController
import tv.zenlemex.core.util.GsonHelper

class RecordVoiceViewModel(application: Application) : AndroidViewModel(application) {

    private val templatesMutable = MutableLiveData<List<VoiceTemplate>>()
    val templates: LiveData<List<VoiceTemplate>> = templatesMutable

    private val audioUrlsMutable = MutableLiveData<AudioUrlsBean>()
    val audioUrls: LiveData<AudioUrlsBean> = audioUrlsMutable


    private val stateMutable: MutableLiveData<Boolean> = MutableLiveData()
    val state: LiveData<Boolean> = stateMutable


    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable


    private val resultMutable = MutableLiveData<UserAudioProfile>()
    val result: LiveData<UserAudioProfile> = resultMutable

    private val repository = RecordAudioController(application)

    var index = 0

    /**
     * Bundled fallback list of four templates, each with a title, content and description. The
     * Kotlin escapes leave a JSON \\n in the content, so Gson yields a literal backslash followed
     * by n rather than a line break.
     */
    private val templateJson = "{\n" +
            "  \"templates\": [\n" +
            "    {\n" +
            "      \"title\": \"唱一句\",\n" +
            "      \"content\": \"亲爱的，爱上你\\\\n从那天起，甜蜜的很轻易\",\n" +
            "      \"description\": \"周杰伦《告白气球》\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\": \"深情告白\",\n" +
            "      \"content\": \"不敢正视你的眼睛\\\\n我怕我每个眼神都像是在表白\",\n" +
            "      \"description\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\": \"打个招呼\",\n" +
            "      \"content\": \"我想找一个可以天天陪我的人\\\\n你能成为那个人吗\",\n" +
            "      \"description\": \"\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"title\": \"读一首诗\",\n" +
            "      \"content\": \"愿得一心人\\\\n白头不相离\",\n" +
            "      \"description\": \"卓文君《白头吟》\"\n" +
            "    }\n" +
            "  ]\n" +
            "}"

    override fun onCleared() {
        repository.release()
    }


    /**
     * Posts the bundled list synchronously so observers see templates at once, then lets the
     * controller's callback overwrite it. If the callback never fires, the bundled list stays.
     */
    fun loadTemplates() {
        val list = GsonHelper.getInstance().fromJson(
            templateJson,
            VoiceTemplateList::class.java
        )
        // The JSON is a constant, so a parse failure here would point to a malformed string rather
        // than to bad input.
        templatesMutable.value = list.templates
        repository.loadTemplates {
            templatesMutable.value = it
        }
    }


    fun play() {
        repository.startLongRecording()
    }

    fun stop() {
        repository.cancelRecording()
    }

    fun resume() {
        repository.stopRecording()
    }


    /**
     * The controller writes playback progress straight into loading; state only turns true from
     * the callback.
     */
    fun startLoading() {
        repository.startPlayback(loadingMutable){
            stateMutable.value = true
        }
    }

    fun cancel() {
        repository.pausePlayback()
    }

    /**
     * Publishes the controller's UserAudioProfile to result; this is the only writer of that
     * field.
     */
    fun loadResult() {
        repository.loadConfig {
            resultMutable.value = it
        }
    }

    /**
     * Both upload methods post to the same audioUrls field, so an observer cannot tell which call
     * produced a value.
     */
    fun loadAudioUrl(voiceId: Int) {
        repository.uploadAudio(voiceId){
            audioUrlsMutable.value = it
        }
    }

    fun loadAudioUrlByText(voiceId: Int, length: Int, text: String) {
        repository.uploadAudioWithText(voiceId, length, text){
            audioUrlsMutable.value = it
        }
    }


    fun release() {
        repository.reset()
    }


}
