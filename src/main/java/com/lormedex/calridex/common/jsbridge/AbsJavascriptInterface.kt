/*
 * Turns the calls a web page makes through JsBridgeApi into app actions on the hosting Activity:
 * navigation, payments, third-party login, preference updates and dialogs. Calls that touch
 * dialogs, activity results or Rx subscriptions are queued through post onto the given Handler.
 * The remaining calls run directly on the caller's thread. The payment and login helpers are built
 * lazily on first use and shared by later calls. Subclasses learn outcomes through the open hooks
 * onBindResult, onCheckResult and onAvatarDialogClosed, and can replace the dialogs that gate
 * publishing.
 */
package com.lormedex.calridex.common.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cn.lormedex.calridex.ui.dialog.AuthDialogHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.lormedex.calridex.CalridexApp
import com.lormedex.calridex.GoCommentsEvent
import com.lormedex.calridex.R
import com.lormedex.calridex.activities.GiftEffectPreviewActivity
import com.lormedex.calridex.activities.MountPreviewActivity
import com.lormedex.calridex.activities.UrlActivity
import com.lormedex.calridex.android.util.Navigator
import com.lormedex.calridex.common.RxSchedulers
import com.lormedex.calridex.common.Utils
import com.lormedex.calridex.common.alipay.AlipayLoginFlow
import com.lormedex.calridex.common.observer.CookieUtil
import com.lormedex.calridex.common.observer.NetworkObserver
import com.lormedex.user.oauth.AuthResult
import com.gj.basemodule.api.JsonUtil
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.NotificationHelperBase
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.ActivityUtils
import com.zenlemex.chatpay.common.pay.PaymentManager
import com.zenlemex.chatpay.common.ui.RechargeDialogManager
import com.zenlemex.login.LoginScreenUtil
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.ToastUtils

open abstract class AbsJavascriptInterface(

        /**
         * The activity context that holds the webview.
         */
        private val activity: Activity,
        /**
         * Android message handler.
         *
         * Used to invoke activity-related APIs on correct thread.
         */
        private val handler: Handler,
        /**
         * Pay type handed to the pay delegate.
         */
        private val payType: Int)
    : JsBridgeApi {

    private val tag = "AbsJavascriptInterface"

    /**
     * Built on the first payment call (qqPay, toPay, alipay or startValbeDorOrder) and then
     * reused, so every payment goes through one PaymentManager bound to this activity and payType.
     */
    private val payDelegate: PaymentManager by lazy {
        PaymentManager(activity, payType)
    }

    /**
     * Built on first use by toWeiXinAuthorize or bindAUGF5, and shared by both afterwards.
     */
    private val oAuth by lazy {
        AlipayLoginFlow(activity)
    }

    /**
     * Always run UI-related action on Activity thread.
     */
    protected fun post(block: () -> Unit) {
        // The try covers only queuing the block; the block runs later on the handler's thread, so
        // exceptions it throws are not caught here.
        try {
            handler.post { block() }
        } catch (e : Exception) {
            com.orhanobut.logger.Logger.e(e, "${e.message}")
        }
    }

    override fun needLogin() {
        post {
            // Cookies are cleared before the login dialog opens, so the new login starts without
            // the old web cookies.
            CookieUtil.clearCookies(ToastUtils.getContext())
            LoginScreenUtil.showLoginDialog(activity, ToastUtils.getString(R.string.tip_login_title), Constants.REQUEST_CODE_LOGIN)
        }
    }

    override fun goPersonInfo(uid: String) {
        userDetail(uid)
    }

    override fun userDetail(uid: String) {
        Navigator.openPersonInfo(activity, uid, 0)
    }

    override fun toUrl(url: String) {
        com.orhanobut.logger.Logger.d("去新的H5")
        UrlActivity.open(activity, url)
    }

    override fun onEvent(event: String) {
        OperationHelper.build().onEvent(event)
    }

    override fun toBrowserDownload(url: String) {
        // If no app can view the URI, startActivity throws ActivityNotFoundException back to the
        // JavaScript caller.
        val uri = Uri.parse(url)
        val browserDownloadIntent = Intent(Intent.ACTION_VIEW, uri)
        activity.startActivity(browserDownloadIntent)
    }

    @Throws(JSONException::class)
    override fun updateMyInfo(userInfo: String) {

        // A malformed string throws the declared JSONException here, before UserInfoConfig is
        // touched.
        val map = JsonUtil.toMap(userInfo)
        /**
         * Update to local.
         */
        UserInfoConfig.getInstance().updateFromMap(map)
    }

    override fun mountPreview(userInfo: String) {
        try {
            val map = JsonUtil.toMap(userInfo)
            val intent = Intent(activity, MountPreviewActivity::class.java)
            // Every top-level key becomes an extra of the same name, so {"id":"7"} yields extra
            // id=7. Any parse or launch exception is swallowed and no screen opens.
            map.keys.forEach {
                intent.putExtra(it, map[it])
            }
            activity.startActivity(intent)
        } catch (e : Exception) {
        }
    }

    override fun onEffectPreview(effectInfo: String) {
        try {
            val obj = JSONObject(effectInfo)
            val intent = Intent(activity, GiftEffectPreviewActivity::class.java)
            // androidEffect is required: getString throws when it is absent and the preview is not
            // started. pname is optional because optString does not throw.
            intent.putExtra("androidEffect", obj.getString("androidEffect"))
            intent.putExtra("pname", obj.optString("pname"))
            activity.startActivity(intent)
        } catch (e : Exception) {
        }
    }

    override fun openBrowserWithUrl(url: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        activity.startActivity(intent)
    }

    override fun refreshBroadcastCard() {
        post {
            // Sets RESULT_OK without finishing, so the caller sees it only when this activity
            // later finishes.
            activity.setResult(Activity.RESULT_OK)
        }
    }

    override fun toWeiXinBindPublic() {
        post {
            try {
                ActivityUtils.openWeChat(activity)
            } catch (e: Exception) {
                // Any exception while opening WeChat is reported to the user with the
                // not-installed tip.
                ToastUtils.showToast(R.string.uninstall_weixin_tip)
            }
        }
    }

    override fun toWeiXinAuthorize() {

        post {
            // The login emits an AuthResult, and OAuthLoginMapper reports it to the server on the
            // io scheduler. The response comes back on the main thread. activity must be a
            // LifecycleOwner or the cast below throws. The subscription is disposed at ON_DESTROY.
            oAuth.loginWeChat()
                    /**
                     * Do OAuth login.
                     */
                    .observeOn(RxSchedulers.io())
                    .flatMap(OAuthLoginMapper)
                    /**
                     * Call server APIs here to report the logged-in user's login status.
                     */
                    .observeOn(RxSchedulers.mainThread())
                    /**
                     * Callback when exception occurs.
                     */
                    .doOnError {
                        // This runs before the observer's onError, so subclasses get the failure
                        // message while the observer only logs it.
                        onBindResult(false, it.message)
                    }
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    /**
                     * Callback when api succeeded.
                     */
                    .subscribe(object : NetworkObserver<ApiResponse2>() {
                        override fun onNext(t: ApiResponse2) {
                            // Success carries no message, hence the null argument.
                            onBindResult(true, null)
                        }

                        override fun onError(e: Throwable) {
                            com.orhanobut.logger.Logger.e(e, "${e.message}")
                        }
                    })
        }
    }

    override fun roomDetail(rid: String) {
        // Repeated taps inside the double-click guard's window are ignored.
        if (Utils.isFastDoubleClick()) return
        CalridexApp.currentActivityRef().get()?.let {
            Logger.info("", "it.localClassName ---- ${it.localClassName}")
            // An open player screen is finished first, so the room being left closes before the
            // new one opens.
            if (it.localClassName.contains("LiveMediaPlayerActivity")) {
                it.finish()
            }
        }
        val map = HashMap<String, String>()
        map["rid"] = rid
        // Social rooms use their own entry; all other rooms go to the media player with a map
        // holding only rid.
        if (Utils.isSocialLive(rid)){
            Navigator.enterSocialRoom(activity,rid)
        }else {
            Navigator.startLiveMediaPlayer(activity, map)
        }
    }

    override fun bindAUGF5() {
        post {
            // Needs the same LifecycleOwner cast as toWeiXinAuthorize and lives until ON_DESTROY.
            // Only onNext is handled here, and its authorized flag goes to onCheckResult.
            oAuth.getQqOAuth()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : NetworkObserver<AuthResult>() {
                        override fun onNext(t: AuthResult) {
                            onCheckResult(t.authorized)
                        }
                    })
        }
    }

    override fun qqPay(orderNo: String) {
        // qqPay, toPay and startValbeDorOrder call payDelegate on the caller's thread; only alipay
        // is queued through post.
        payDelegate.handleOrder(orderNo)
    }

    override fun successClose() {
        com.orhanobut.logger.Logger.e("successClose")
        // The result is set before finish() so that the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun toPay(orderNo: String) {
        payDelegate.payByWeChat(orderNo)
    }

    override fun alipay(payId: String) {
        post {
            payDelegate.payByAlipay(payId)
        }
    }

    override fun aUGF5WithPrivateMsg(money: String) {
        post(EmptyBlockAction)
    }

    override fun wUGF5WithPrivateMsg(money: String) {
    }

    @Throws(JSONException::class)
    override fun startValbeDorOrder(money: String) {
        payDelegate.payByUnionPay(money)
    }

    override fun userEdit() {
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation(activity, 1)
        activity?.finish()
    }

    override fun goPublish() {
        Logger.debug("AbsJavascriptInterface", "---------goPublish--------")
        // Publishing opens only when checkUserAudit passes; when it fails, checkUserAudit has
        // already shown a dialog.
        if (checkUserAudit(activity)) {
            ARouter.getInstance().build("/chat/ReleaseDynamicActivity").navigation()
        }
    }

    override fun goComments() {
        EventBus.getDefault().post(GoCommentsEvent())
        activity?.finish()
    }

    override fun accessNotification() {
        NotificationHelperBase.goToOpenNotification(ToastUtils.getContext())
    }

    override fun showRechargeDialog() {
        com.orhanobut.logger.Logger.e("js called showRechargeDialog")
        // Runs on the main thread and does nothing unless activity is a BaseMFragmentActivity, the
        // type that observeRechargeList takes.
        ToastUtils.runOnMainThread(Runnable {
            val activity = activity as? BaseMFragmentActivity ?: return@Runnable
            RechargeDialogManager().observeRechargeList(activity)
        })
    }

    override fun appearsOnGiftBroadcast(checked: Boolean) {
        com.orhanobut.logger.Logger.e("appearsOnGiftBroadcast called with checked = $checked")
        // Stored in AppPrefs, so later reads outside this page see the choice.
        AppPrefs.getInstance().appearsOnGiftBroadcast = checked
    }

    /**
     * 检测用户审核状态.
     */
    private fun checkUserAudit(context: Context): Boolean {
        // When femaleAuditDoor is set, it decides alone: false shows the auth dialog and blocks.
        // When it is null, hasPic decides instead. For example, null with no picture shows the
        // upload prompt and returns false, so goPublish opens nothing.
        if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
            if (!UserInfoConfig.getInstance().femaleAuditDoor) {
                showAuthDialog()
                return false
            }
        } else {
            if (!UserInfoConfig.getInstance().hasPic) {
                showUploadAvatarDialog();
                return false
            }
        }
        return true
    }

    /**
     * 显示上传头像提示
     */
    open fun showUploadAvatarDialog() {
        val dialog = MessageDialog2.Builder(activity)
                .setMessage(activity.resources.getString(R.string.upload_avatar_befault_release))
                .setNegativeText(R.string.give_up)
                .setPositiveText(R.string.upload_now)
                .setNegativeListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onAvatarDialogClosed()
                    }
                })
                .setPositiveListener(EditUserInfoClickListener)
                .create()
        // The dismiss listener is attached after show(). Both it and the negative button call
        // onAvatarDialogClosed, so overrides may receive the hook from either path.
        dialog.show()
        // 监听dialog关闭
        dialog.setOnDismissListener { onAvatarDialogClosed() }
    }

    /**
     * 显示提交认证提示框
     */
    open fun showAuthDialog() {
        AuthDialogHelper.show(activity)
    }

    open fun onAvatarDialogClosed() {
        // nothing to do here, maybe override
    }

    /**
     * Receives AuthResult.authorized from bindAUGF5 when the QQ auth emits a result.
     */
    open fun onCheckResult(result: Boolean) {
        // nothing to do here, maybe override
    }

    /**
     * Called from toWeiXinAuthorize with (true, null) after the server report, or (false, message)
     * on any error in that chain.
     */
    open fun onBindResult(result: Boolean, argStr: String?) {
        // nothing to do here, maybe override
    }

    override fun superSign() {
        Log.d(tag, "superSign: -------------")
    }

    override fun showSuperSign() {
        Log.d(tag, "showSuperSign: -------------")
    }

    override fun getCameraStatus(): String {
        // Always reports both camera and photo status as true; it is a constant string that does
        // not depend on the device.
        return "{\"cameraStatus\":true,\"photoStatus\":true}"
    }

    /**
     * 在线客服.
     */
    override fun customerService() {
        Log.d(tag, "customerService() called")
        // Fast repeat clicks are dropped by ToastUtils.isFastClick, a different guard from the one
        // roomDetail uses.
        if (ToastUtils.isFastClick()) return
        Navigator.contactCustomerService(activity);
    }

    /**
     * 意见反馈.
     */
    override fun feedback() {
        Log.d(tag, "feedback() called")
        if (ToastUtils.isFastClick()) return
        ARouter.getInstance().build("/chat/FeedbackActivity").navigation()
    }
}
