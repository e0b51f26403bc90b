/*
 * Backs a multi-step profile-setup screen by holding the user's draft (gender, nickname, birthday,
 * avatar path, step) in infoLive. The draft is stored as JSON in SharedPreferences under the
 * current user id and restored in init. Random nicknames are fetched per gender from
 * LoginRepository, kept in memory and in the same prefs file, and handed out one by one through
 * nextNickname. submit checks the local avatar's size, then sends the draft; on success it updates
 * UserInfoConfig and reloads the profile, reporting progress through loadingLive and errors
 * through errorLive. Every Rx subscription goes into disposables, which onCleared clears along
 * with stopping the location helper.
 */
package com.zenlemex.login

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.utils.BitmapUtils
import com.gj.basemodule.utils.TimeUtils
import com.google.gson.reflect.TypeToken
import com.zenlemex.login.http.LoginRepository
import com.zenlemex.login.model.CompleteUserResult
import com.zenlemex.login.model.InitInfoLocalData
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.GsonHelper
import tv.zenlemex.core.util.UIUtils

class InitInfoViewModel : ViewModel() {

    companion object {
        const val GENDER_MALE = 1    //男
        const val GENDER_FEMALE = 2  //女

        /**
         * These share loadingLive with 1 (request running) and 2 (profile reloaded), so observers
         * read loadingLive as a state code rather than a flag.
         */
        const val STATE_NICKNAME_ERROR = 3
        const val STATE_REFRESH_ERROR = 4

        /**
         * When modifyUserInfo fails with this code, CompleteUserCallback posts 2 to errorLive.
         */
        const val ERROR_CODE_DUPLICATE = 1000
        /**
         * This one file holds both the draft ("init_info_<userId>") and the nickname lists
         * ("random_nickname_list_<gender>").
         */
        const val PREF_NAME = "cf_user_init_temp"
    }

    var editing: Boolean = false
    private val disposables = CompositeDisposable()

    val infoLive = MutableLiveData<InitInfoLocalData>()

    private val stepLive = MutableLiveData<Int>()
    val stepReadonlyLive: MutableLiveData<Int> = stepLive


    private val finishLive = MutableLiveData<Boolean>()
    val finishReadonlyLive: MutableLiveData<Boolean> = finishLive

    private val nicknameLive = MutableLiveData<String>()
    val nicknameReadonlyLive: MutableLiveData<String> = nicknameLive

    private val loadingLive = MutableLiveData<Int>()
    val loadingReadonlyLive: MutableLiveData<Int> = loadingLive

    private val errorLive = MutableLiveData<Int>()
    val errorReadonlyLive: MutableLiveData<Int> = errorLive

    /**
     * nicknameList is the list that nextNickname walks and points at maleNicknames or
     * femaleNicknames for the current gender; nicknameIndex is the position of the next name to
     * return.
     */
    private var nicknameList: List<String> = ArrayList()
    private var maleNicknames: List<String>? = null
    private var femaleNicknames: List<String>? = null
    private var nicknameIndex = 0

    /**
     * Started at the end of init and stopped in onCleared.
     */
    private val locationHelper: LocationHelper = LocationHelper(UIUtils.getContext())

    init {
        val json = UIUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("init_info_${UserInfoConfig.getInstance().id}", null)

        // A corrupt draft is ignored and infoLive stays null; each setter then builds a fresh
        // InitInfoLocalData.
        if (!json.isNullOrEmpty()) {
            try {
                infoLive.value = GsonHelper.getInstance().fromJson(json, InitInfoLocalData::class.java)
            } catch (e: Exception) {
                //ignore
            }
        }

        // Preloads names for the restored gender, or for male when there is no draft.
        loadRandomNicknames(infoLive.value?.gender ?: GENDER_MALE)
        locationHelper.start()
    }

    fun setGender(gender: Int) {
        val info = infoLive.value ?: InitInfoLocalData()
        // The list is swapped only on a real gender change, reusing the in-memory list if present
        // or else fetching, which replaces nicknameList asynchronously. nicknameIndex is kept, so
        // nextNickname wraps to 0 if the index is past the new list's end.
        if (info.gender != gender) {
            if (gender == GENDER_FEMALE) {
                if (femaleNicknames?.isNotEmpty() == true) {
                    nicknameList = femaleNicknames!!
                } else {
                    loadRandomNicknames(gender)
                }
            } else {
                if (maleNicknames?.isNotEmpty() == true) {
                    nicknameList = maleNicknames!!
                } else {
                    loadRandomNicknames(gender)
                }
            }
        }
        // infoLive is reassigned even when the object is the same so that observers are notified.
        info.gender = gender
        infoLive.value = info
    }

    fun setNickName(nickname: String) {
        val info = infoLive.value ?: InitInfoLocalData()
        info.nickName = nickname
        infoLive.value = info
    }

    fun setBirthday(birthday: String) {
        var info = infoLive.value ?: InitInfoLocalData()
        info.birthday = birthday
        infoLive.value = info
    }

    fun requestFinish() {
        finishLive.value = true
    }

    /**
     * Only nextStep calls this, so the setters alone do not persist the draft; commit writes
     * synchronously.
     */
    private fun saveInfoLocally() {
        try {
            val edit = UIUtils.getContext()
                    .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            edit.putString("init_info_${UserInfoConfig.getInstance().id}", GsonHelper.getInstance().toJson(infoLive.value))
            edit.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveNicknames(nicknames: List<String>, gender: Int) {
        try {
            val sp = UIUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            sp.putString("random_nickname_list_$gender", GsonHelper.getInstance().toJson(nicknames)).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadCachedNicknames(gender: Int) {
        val nicknameJson = UIUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString("random_nickname_list_$gender", null)

        // If the key is missing, parsing fails, or Gson returns null, nicknameList keeps its
        // previous content.
        if (!nicknameJson.isNullOrEmpty()) {
            try {
                if (gender == GENDER_FEMALE) {
                    femaleNicknames = GsonHelper.getInstance().fromJson(nicknameJson, FemaleNicknameListType().type)
                    nicknameList = femaleNicknames ?: nicknameList
                } else {
                    maleNicknames = GsonHelper.getInstance().fromJson(nicknameJson, MaleNicknameListType().type)
                    nicknameList = maleNicknames ?: nicknameList
                }
            } catch (e: Exception) {
                //ignore
            }
        }
    }

    fun getInfo(): InitInfoLocalData? {
        return infoLive.value
    }

    /**
     * Called with 1, this stores and publishes step 2 and then saves the draft.
     */
    fun nextStep(currentStep: Int) {
        val info = infoLive.value ?: InitInfoLocalData()
        info.currentStep = currentStep + 1
        stepReadonlyLive.value = info.currentStep
        saveInfoLocally()
    }

    /**
     * Only publishes prevStep - 1; the draft's currentStep and the saved prefs are left unchanged.
     */
    fun prevStep(prevStep: Int) {
        stepReadonlyLive.value = prevStep - 1
    }

    /**
     * Round-robin: with three names and nicknameIndex 3, the index resets to 0, then list[0] is
     * returned and the index becomes 1. An empty list yields "".
     */
    fun nextNickname(): String {
        return if (nicknameList.isEmpty()) {
            ""
        } else if (nicknameList.size > nicknameIndex) {
            nicknameList[nicknameIndex++]
        } else {
            nicknameIndex = 0
            nextNickname()
        }
    }

    fun setFilePath(filePath: String?) {
        val info = infoLive.value ?: InitInfoLocalData()
        info.filePath = filePath
        infoLive.value = info
    }

    fun submit() {
        // Does nothing when there is no draft. maxSize, the longer screen side, bounds the bitmap
        // decode.
        infoLive.value?.run {
            var maxSize = if (Constants.metrics.heightPixels > Constants.metrics.widthPixels)
                Constants.metrics.heightPixels else Constants.metrics.widthPixels

            // Only local paths (no "http") are checked against headPicSize read as "width,height".
            // With "300,300" and a 200x400 image, 200 < 300 triggers the toast and returns before
            // any request. A failed decode gives 0x0 and is rejected too.
            if (!TextUtils.isEmpty(filePath) && !filePath.contains("http")) {
                val bitmap = BitmapUtils.decodeBitmap(filePath, maxSize)
                val bitmapHeight = bitmap?.height ?: 0
                val bitmapWidth = bitmap?.width ?: 0
                val headSize = AppConfig.getInstance().headPicSize
                val width = headSize.split(",").get(0).toInt()
                val height = headSize.split(",").get(1).toInt()
                if (bitmapHeight < height || bitmapWidth < width) {
                    UIUtils.showToast(com.gj.basemodule.R.string.crop_image_no_500)
                    return
                }
            }

            // Loading state 1 stays set until loadMyInfo posts 2 or 4, or onError posts 3.
            loadingLive.value = 1
            LoginRepository.getInstance()
                    .modifyUserInfo("", gender, nickName, filePath, birthday)
                    .doOnSubscribe { disposables.add(it) }
                    .subscribe(CompleteUserCallback(this, this@InitInfoViewModel))

        }
    }

    /**
     * Holds the draft captured at submit time, so later edits do not change what is written back.
     */
    class CompleteUserCallback(private val data: InitInfoLocalData,
                               private val model: InitInfoViewModel) : BaseObserver<CompleteUserResult>() {
        override fun onNext(t: CompleteUserResult) {
            // The submitted fields plus the server's headPic go into UserInfoConfig before the
            // profile is fetched again.
            model.updateUserInfo(data.nickName, data.gender, data.birthday, t.headPic)
            model.loadMyInfo()
        }

        override fun onApiFailed(e: ApiException?): Boolean {
            // The base handling still runs after errorLive receives 2.
            if (e != null && e.code == ERROR_CODE_DUPLICATE) {
                model.errorLive.value = 2
            }
            return super.onApiFailed(e)
        }

        override fun onError(e: Throwable) {
            model.loadingLive.value = STATE_NICKNAME_ERROR
            super.onError(e)
        }
    }

    private fun loadMyInfo() {
        LoginRepository.getInstance().myInfo
                .doOnSubscribe { disposables.add(it) }.subscribe(object : BaseObserver<UserInfoConfig>() {
                    //更新服务器返回的个人信息
                    override fun onNext(config: UserInfoConfig) {
                        // Refreshes the last-login nickname and avatar from the server's profile,
                        // then marks the flow done with 2.
                        AppConfig.getInstance().updateLastLoginUserNickname(config.nickname)
                        AppConfig.getInstance().updateLastLoginUserAvatar(config.headPic)
                        loadingLive.value = 2
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        UIUtils.showToast(R.string.refresh_user_fail)
                        loadingLive.value = STATE_REFRESH_ERROR
                    }
                })
    }

    /**
     * Nickname and birthday are added only when non-null, while headPic is always put, possibly
     * null. canEditSex is fixed to "false" after setup.
     */
    private fun updateUserInfo(nick: String?, gender: Int, birthday: String?, filePath: String?) {
        val args = HashMap<String, String?>()
        nick?.run { args["nickname"] = nick }
        birthday?.run { args["birthday"] = birthday }
        args["sex"] = gender.toString()
        args["canEditSex"] = "false"
        args["headPic"] = filePath
        UserInfoConfig.getInstance().updateFromMap(args)
    }

    /**
     * On success the list becomes the current one and its first name is published; the index is
     * set to 1 so nextNickname starts at the second name. An empty result replaces the current
     * list, but nothing is published or saved.
     */
    private fun loadRandomNicknames(gender: Int) {
        LoginRepository.getInstance().getRandomNickname(gender)
                .doOnSubscribe { disposables.add(it) }.subscribe(object : BaseObserver<List<String>>() {
                    override fun onNext(list: List<String>) {
                        if (gender == GENDER_FEMALE) {
                            femaleNicknames = list
                        } else {
                            maleNicknames = list
                        }
                        nicknameList = list
                        if (nicknameList.isNotEmpty()) {
                            nicknameLive.value = nicknameList[0]
                            nicknameIndex = 1
                            saveNicknames(nicknameList, gender)
                        }
                    }

                    // fall back to the cached list
                    override fun onError(e: Throwable) {
                        // Falls back to the list cached in prefs by saveNicknames for this gender.
                        loadCachedNicknames(gender)
                        if (nicknameList.isNotEmpty()) {
                            nicknameLive.value = nicknameList[0]
                            nicknameIndex = 1
                        }
                    }

                })
    }

    /**
     * Male drafts get 1990; female drafts and the no-draft case get 1995. Today's month and day
     * are kept, so gender 2 on 14 March yields "1995-03-14".
     */
    fun getDefaultBirthday(): String {
        var date = Calendar.getInstance()
        infoLive.value?.run {
            if (infoLive.value?.gender == GENDER_MALE) {
                date.set(Calendar.YEAR, 1990)
            } else {
                date.set(Calendar.YEAR, 1995)
            }
        } ?: date.set(Calendar.YEAR, 1995)
        return TimeUtils.formatTime(date.timeInMillis, "yyyy-MM-dd")
    }

    /**
     * These TypeTokens carry the List<String> element type so Gson can parse the cached JSON.
     */
    private class MaleNicknameListType : TypeToken<List<String>>()

    private class FemaleNicknameListType : TypeToken<List<String>>()

    override fun onCleared() {
        super.onCleared()
        /**
         * Clearing disposes in-flight requests so their callbacks no longer write to this
         * ViewModel's LiveData.
         */
        disposables.clear()
        locationHelper.stop()
    }

}
