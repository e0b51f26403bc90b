/*
 * Wraps a RecordAudioController in a ViewModel so a screen can drive recording and playback and
 * observe the outcome through LiveData. Each public method forwards to exactly one controller
 * call, and the controller lives as long as the ViewModel and is released in onCleared. Playback
 * writes its progress into loading and sets state to true from its callback, while text uploads
 * post the returned AudioUrlsBean to audioUrls.
 */
package com.zenlemex.chatapp.record.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.rong.model.UserAudioProfile
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.viewbinder.RecordAudioController

class AutoPickupRecordVoiceViewModel(application: Application) : AndroidViewModel(application) {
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

    override fun onCleared() {
        repository.release()
    }


    /**
     * Starts the controller's long recording mode; pause() below starts the short mode.
     */
    fun play() {
        repository.startLongRecording()
    }

    fun pause() {
        repository.startShortRecording()
    }

    fun stop() {
        repository.cancelRecording()
    }

    fun resume() {
        repository.stopRecording()
    }


    fun load() {
        // The controller gets the loading LiveData itself to write into; the lambda only flips
        // state.
        repository.startPlayback(loadingMutable){
            stateMutable.value = true
        }
    }

    fun cancel() {
        repository.pausePlayback()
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
