/*
 * Holds the video-date settings screen state as LiveData: the loaded settings, messages, failure
 * codes and the open or closed date switch. Network calls go through VideoUploadManager and
 * FriendsRepository. Every subscription they start is added to one CompositeDisposable, which
 * onCleared disposes. The switch state starts from the stored user config, and after a request it
 * is changed, broadcast over RxBus and, on success, saved back.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fourwy.mlynf.R
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import com.zenlemex.chatapp.match.likeretry.VideoUploadManager
import com.yanzhenjie.album.AlbumFile
import io.reactivex.disposables.CompositeDisposable
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

class VideoDateSettingViewModel : ViewModel() {
    private var repository = VideoUploadManager.getInstance()
    private val disposables = CompositeDisposable()

    private val mutableSetting = MutableLiveData<VideoDateSettingBean>()
    val setting = mutableSetting as LiveData<VideoDateSettingBean>
    //提示信息
    private val mutableMessage = MutableLiveData<String>()
    var message = mutableMessage as LiveData<String>

    //约会关闭 错误码
    private var mutableErrorCode = MutableLiveData<Int>()
    val errorCode = mutableErrorCode as LiveData<Int>
    //约会开关
    private var mutableVideoDateOpen = MutableLiveData<Boolean>().apply { value = UserInfoConfig.getInstance().datingStatus == 1 }
    val videoDateOpen = mutableVideoDateOpen as LiveData<Boolean>

    private val frendsRepository = FriendsRepository.getInstance()

    fun postMessage(message: String?) {
        mutableMessage.postValue(message)
    }

    fun chooseMedia(activity: Activity) {
        repository.pickVideo(activity, object : VideoUploadManager.PickListener {
            override fun onResult(paths: ArrayList<AlbumFile>?) {

            }

            override fun onCancel(result: String) {
            }
        })
    }

    fun uploadVideo(activity: FragmentActivity, videoPath: String, cover: String, callBack: VideoUploadManager.UploadCallback) {
        repository.publishVideo(activity, videoPath, cover, callBack)
    }

    fun loadSetting() {
        repository.loadVideoDateSetting()
                .doOnSubscribe {
                    // Adding the subscription here lets onCleared dispose it if the ViewModel goes
                    // away while the request is still running.
                    disposables.add(it)
                }
                .subscribe(object : BaseObserver<VideoDateSettingBean>() {
                    override fun onNext(data: VideoDateSettingBean) {
                        // value is assigned with setValue, which LiveData only allows on the main
                        // thread.
                        mutableSetting.value = data
                    }
                })
    }

    /**
     *  约会开关
     */
    fun switchVideoDate2(isOpen :Boolean) {
        frendsRepository.switchVideoDate(isOpen).doOnSubscribe {
            disposables.add(it)
        }.subscribe(object :BaseObserver<ApiResponse2>() {
            override fun onNext(t: ApiResponse2) {
                // On code 0 the new state goes, in this order, to the LiveData, to RxBus
                // listeners, into a toast and into the stored user config. Any other code only
                // shows the server message, and the switch keeps its old value.
                if (t.code ==0) {
                    mutableVideoDateOpen.value = isOpen
                    RxBus.getInstance().send(isOpen)
                    ToastUtils.showToast(if (isOpen) R.string.video_date_is_open else R.string.video_date_is_close)
                    UserInfoConfig.getInstance().switchVideoDate(isOpen)
                } else {
                    ToastUtils.showToastText(t.message)
                }
            }
            override fun onApiFailed(e: ApiException): Boolean {
                // For these four codes the switch is set to the opposite of the request in both
                // the LiveData and RxBus, and the code goes out through errorCode. For example,
                // isOpen = true failing with 50213 leaves videoDateOpen false and errorCode 50213,
                // and the method returns false. Any other code returns true and leaves all state
                // unchanged.
                if (e.code == 50202 || e.code == 50215 || e.code == 50214 || e.code == 50213) {
                    mutableVideoDateOpen.value = !(isOpen)
                    RxBus.getInstance().send(!(isOpen))
                    mutableErrorCode.value = e.code
                } else {
                    return true
                }
                return false
            }
        })
    }

    fun startRequests() {
        repository.startRequests()
    }

    fun stopRequests() {
        repository.clearVideoPath()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every subscription that loadSetting and switchVideoDate2 added, so they deliver
        // nothing more after the ViewModel is cleared.
        disposables.dispose()
    }
}
