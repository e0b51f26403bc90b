/*
 * Runs the app's startup sync: it fetches the remote app config, then level and medal configs, and
 * loads native libraries named in that config. It broadcasts the config on RxBus and updates the
 * stat and web domains. It also reports device IDs and the push registration ID, with
 * READ_PHONE_STATE requested first. startSyncDataFromNetwork leads into checkAndReportSession,
 * then reportDeviceInfo, then a permission request on the UI thread, then reportDeviceId. Plain
 * Boolean flags shared across callbacks keep config, medal and report requests from running twice,
 * and error callbacks reset them so a later call retries.
 */
package com.zenlemex.login.http

import android.Manifest
import android.app.Activity
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.lormedex.calridex.config.DomainConfig
import com.lormedex.user.api.AppConfigRepository
import com.gj.basemodule.api.HttpManager
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.PrivacyUtils
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.model.MedalConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.observer.ErrorToastObserver
import com.gj.basemodule.utils.DeviceChecks
import com.zenlemex.login.loader.UmengInit
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.exception.NetworkException
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.SoLibUtils
import tv.zenlemex.core.util.UIUtils

/**
 * The constructor is private, so the only instance comes from the companion's instance getter and
 * all flags live for the process.
 */
class ChatAppConfigDataHelper private constructor() {
    /**
     * Built once in init and used for every request here except reportDeviceIds, which goes
     * through AppConfigRepository.getInstance().
     */
    private var repository: AppConfigRepository

    /**
     * 是否已经同步过配置
     */
    private var hasSyncConfig: Boolean = false

    /**
     * 是否正在请求配置，外部不能设置
     */
    private var isLoadingConfig: Boolean = false

    /**
     * Set before a medal fetch starts and cleared when it ends; checkLevelUpdate reads it so it
     * does not start a second fetch.
     */
    private var isUpdatingMedalRepository: Boolean = false

    /**
     * Set when the remote medal version is newer or a fetch failed, so the next
     * startSyncDataFromNetwork call fetches again.
     */
    private var isNeedUpdateMedalRepository: Boolean = false
    /**
     * Guards getMedalsConfig itself, so only one medal request is in flight whichever caller
     * starts it.
     */
    private val isLoadingMedalConfig = AtomicBoolean(false)
    /**
     * True after a successful medal fetch; it stops checkLevelUpdate from fetching again unless
     * usermodel_base is empty.
     */
    private var isUpdatedMedalRepository: Boolean = false

    /**
     * 是否已上报设备信息
     */
    var reportFlag: Boolean = false

    /**
     * 是否已上报极光推送的 registrationID
     */
    var reportJiGuangFlag: Boolean = false

    init {
        repository = AppConfigRepository()
    }

    /**
     * With canPass true, session and device reporting run only if READ_PHONE_STATE is already
     * granted. With canPass false they always run, and the permission is requested later in
     * requestPhoneStatePermission.
     */
    @JvmOverloads
    fun startSyncDataFromNetwork(
            activity: Activity,
            callback: OnPermissionDialogShowCallback? = null,
            canPass: Boolean = true
    ) {
        if (!hasSyncConfig) {
            checkLevelUpdate()
        }
        // The medal fetch runs here whatever the app config result is, whenever a retry is flagged
        // or usermodel_base is still empty.
        if (isNeedUpdateMedalRepository || TextUtils.isEmpty(AppConfig.getInstance().usermodel_base)) {
            isUpdatingMedalRepository = true
            getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
        }
       if (canPass) {
           if (DeviceChecks.hasAllPermissions(activity, Manifest.permission.READ_PHONE_STATE)) {
               checkAndReportSession(activity, callback)
               //已有权限的初始化
               UmengInit.init(UIUtils.getContext())
           }
       }else{
           //先检测,再读取权限
           checkAndReportSession(activity, callback)
       }
    }


    private fun checkAndReportSession(
            activity: Activity,
            callback: OnPermissionDialogShowCallback?
    ) {
        // Without a PHPSESSID cookie, reporting waits until fetchSettings emits. If it fails,
        // nothing is reported on this call.
        if (TextUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))) {
            repository.fetchSettings()
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : BaseObserver<ApiResponse2>() {
                        override fun onNext(apiResponse2: ApiResponse2) {
                            reportDeviceInfo(activity, callback)
                        }

                        override fun onApiFailed(e: ApiException): Boolean {
                            return false
                        }

                        override fun onNetworkError(e: NetworkException): Boolean {
                            return false
                        }
                    })
        } else {
            reportDeviceInfo(activity, callback)
        }
    }

    private fun reportDeviceInfo(
            activity: Activity,
            callback: OnPermissionDialogShowCallback?
    ) {
       // Only the permission request is posted to the UI thread. The register ID is sent only if
       // the session cookie exists by now; otherwise it waits for a later call.
       UIUtils.runOnUiThread { requestPhoneStatePermission(activity, callback) }
        if (!TextUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))) {
            reportRegisterId()
        }
    }

    private fun requestPhoneStatePermission(
            activity: Activity,
            callback: OnPermissionDialogShowCallback?
    ) {
        // Without privacy consent it returns before onShow, so the callback gets neither onShow
        // nor onFinish.
        if (!PrivacyUtils.isAgreePrivacy()) {
            return
        }
        // onShow is paired with onFinish on both grant and denial; the rationale step just
        // continues without showing anything.
        callback?.onShow()
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(Action<List<String>> {
                    callback?.onFinish()
                    reportDeviceId()
                })
                .onDenied(Action<List<String>> {
                    callback?.onFinish()
                })
                .rationale(Rationale<List<String>> { _, _, executor ->
                    executor?.execute()
                })
                .start()
    }

    /**
     * The flag is set before the request, so calls made while it is in flight send nothing.
     * onError clears it so a later call can retry.
     */
    fun reportRegisterId() {
        if (!reportJiGuangFlag) {
            reportJiGuangFlag = true
            val registrationID = JPushInterface.getRegistrationID(UIUtils.getContext())
            repository.registerJpush(registrationID)
                    .subscribe(object : ErrorToastObserver<ApiResponse2>(false) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            reportJiGuangFlag = false
                        }
                    })
        }
    }

    /**
     * 用于上报设备信息，只需要上报一次
     */
    fun reportDeviceId() {
        // Umeng is initialised on every call, even when the device IDs were already reported.
        UmengInit.init(UIUtils.getContext())
        // Same one-shot pattern as reportRegisterId: set first, cleared only on error.
        if (!reportFlag) {
            reportFlag = true
            AppConfigRepository
                    .getInstance()
                    .reportDeviceIds()
                    .subscribe(object : ErrorToastObserver<ApiResponse2>(false) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            reportFlag = false
                        }
                    })
        }

    }

    /**
     * 比较当前的等级配置和本地的等级配置情况
     */
    private fun checkLevelUpdate() {
        Logger.d(TAG, "checkLevelUpdate is loading: $isLoadingConfig")
        // isLoadingConfig is cleared at the end of onNext or in onError, so concurrent calls
        // collapse into one request.
        if (!isLoadingConfig) {
            isLoadingConfig = true
            repository.fetchAppConfig()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(Consumer { appConfig ->
                        appConfig.soLibs?.let {
                            for (lib in it) {
                                SoLibUtils.loadSoLib(UIUtils.getContext(), lib.file, lib.md5)
                            }
                        }
                    })
                    .subscribe(object : ErrorToastObserver<AppConfig>(false) {
                        override fun onNext(appConfig: AppConfig) {
                            Logger.d(TAG, "load config success")
                            // After this, hasSyncConfig lets sendAppConfigEvent resend the cached
                            // config instead of fetching.
                            RxBus.getInstance().send(appConfig)
                            hasSyncConfig = true
                            // Version strings are compared as integers from the shared AppConfig;
                            // for example "5" against a current "3" fetches level icons for
                            // version 5.
                            if (Integer.parseInt(AppConfig.getInstance().levelConfigVersion) > Integer.parseInt(AppConfig.getInstance().currentLevelConfigVersion)) {
                                getLevelConfigInfo(AppConfig.getInstance().levelConfigVersion)
                            }
                            if (!TextUtils.isEmpty(AppConfig.getInstance().wallPaper)) {
                                ImageLoader.getInstance().loadImage(UIUtils.getContext(), AppConfig.getInstance().wallPaper, null)
                            }

                            if (Integer.parseInt(AppConfig.getInstance().medalsConfigVersion) > Integer.parseInt(AppConfig.getInstance().currentMedalsConfigVersion)) {
                                isNeedUpdateMedalRepository = true
                                // If a fetch already succeeded and usermodel_base is set, none
                                // starts here. isNeedUpdateMedalRepository stays true, so the next
                                // startSyncDataFromNetwork fetches.
                                if ((!isUpdatingMedalRepository && !isUpdatedMedalRepository) || TextUtils.isEmpty(AppConfig.getInstance().usermodel_base)) {
                                    isUpdatingMedalRepository = true
                                    getMedalsConfig(AppConfig.getInstance().medalsConfigVersion)
                                }
                            }
                            DomainConfig.getInstance().updateSafeStatDomain(AppConfig.getInstance().statDomain)
                            DomainConfig.getInstance().updateSafeWebDomain(AppConfig.getInstance().urlDomain)
                            // Cleared only after all follow-up work has been started, so another
                            // checkLevelUpdate cannot begin during onNext.
                            isLoadingConfig = false
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            isLoadingConfig = false
                        }
                    })
        }
    }

    /**
     * Subscribers get the cached config once synced; otherwise checkLevelUpdate runs, and its
     * onNext sends the config on RxBus.
     */
    fun sendAppConfigEvent() {
        Logger.d(TAG, "sendAppConfigEvent has sync : $hasSyncConfig")
        if (hasSyncConfig) {
            RxBus.getInstance().send(AppConfig.getInstance())
        } else {
            checkLevelUpdate()
        }
    }

    /**
     * 获取勋章列表
     */
    private fun getMedalsConfig(version: String) {
        // get and set are separate steps, so the flag blocks repeat calls but is not a single
        // atomic claim.
        if (isLoadingMedalConfig.get()) {
            return
        }
        isLoadingMedalConfig.set(true)
        repository.fetchMedalConfig()
                .subscribe(object : BaseObserver<MedalConfig>() {
                    // Success stores the medal config under the version captured when the fetch
                    // started and clears every retry flag.
                    override fun onNext(medalsConfig: MedalConfig) {
                        isLoadingMedalConfig.set(false)
                        isUpdatingMedalRepository = false
                        isUpdatedMedalRepository = true
                        isNeedUpdateMedalRepository = false
                        AppConfig.getInstance().updateCurrentMedalsConfigVersion(version, medalsConfig)
                    }

                    // Failure leaves isNeedUpdateMedalRepository true, so the next
                    // startSyncDataFromNetwork retries the fetch.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isLoadingMedalConfig.set(false)
                        isUpdatingMedalRepository = false
                        isUpdatedMedalRepository = false
                        isNeedUpdateMedalRepository = true
                    }
                })
    }

    private fun getLevelConfigInfo(levelConfigVersion: String) {
        // The response is handled by ErrorToastObserver(false) only; there is no loading guard, so
        // each newer version seen in checkLevelUpdate triggers a request.
        repository.fetchAppLevelIcon(levelConfigVersion)
                .subscribe(ErrorToastObserver(false))
    }

    /**
     * 申请权限回调，弹框对话框需要显示/隐藏
     */
    interface OnPermissionDialogShowCallback {
        /**
         * Called just before the runtime permission request starts.
         */
        fun onShow()
        /**
         * Called after READ_PHONE_STATE is granted or denied.
         */
        fun onFinish()
    }

    companion object {

        /**
         * Created by the instance getter on first access and reused afterwards.
         */
        var INSTANCE: ChatAppConfigDataHelper? = null
        private const val TAG = "ChatAppConfigDataHelper"

        @JvmStatic
        val instance: ChatAppConfigDataHelper
            get() {
                if (INSTANCE == null) {
                    INSTANCE = ChatAppConfigDataHelper()
                }
                return INSTANCE!!
            }
    }

}
