/*
 * Runs a one-key phone-number login through the JVerification SDK and reports the outcome through
 * a LoginCallback. Construction builds the auth-page UI and registers it with the SDK. The UI has
 * a nav-bar "other login" text, a logo, the number, a slogan, a button and privacy styles.
 * requestPreLogin first checks the activity, a remote switch and network support, then pre-logs
 * in. On code 7000, startLoginAuth re-applies the UI and opens the auth page, and a 6000 result
 * hands the token to onLoginToken. A manual request falls back to onOtherPhoneClick on every
 * failure, and the flag set through setAuthCancelled stops a pending flow from opening the page.
 */
package com.zenlemex.login

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.jiguang.verifysdk.api.AuthPageEventListener
import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.jiguang.verifysdk.api.RequestCallback
import cn.jiguang.verifysdk.api.VerifyListener
import tv.zenlemex.core.log.Logger
import com.gj.basemodule.common.AppConfig
import java.lang.ref.WeakReference
import tv.zenlemex.core.util.ToastUtils

/**
 * 极光一键登录辅助类
 */
class OneKeyLoginHelper(
        activity: Activity,
        internal val callback: LoginCallback
) {

    /**
     * Held weakly so the helper does not keep the activity alive; the login methods check it for
     * null and stop or fall back when it is gone.
     */
    private val activityRef: WeakReference<Activity> = WeakReference(activity)
    /**
     * Timeout passed to preLogin and exposed through getTimeout.
     */
    private val timeout: Int = 5000
    private var mIsAuthCancelled = false // 是否被主动取消一键登录的认证了。


    /**极光UI界面初始化 */
    private val uiConfigBuilder = JVerifyUIConfig.Builder().apply {
        // 微信图标
        val wxIvView = ImageView(activity)
        val wbIvView = ImageView(activity)
        val qqIvView = ImageView(activity)
        val sjIvView = ImageView(activity)
        //底部自定义协议
        val protocolTv = TextView(activity)
        //换一种登录方式：
        val tvLogin = TextView(activity)
        //微信登录按钮
        val weixinParams = RelativeLayout.LayoutParams(40.dp(), 40.dp())
        val weiboParams = RelativeLayout.LayoutParams(40.dp(), 40.dp())
        val qqParams = RelativeLayout.LayoutParams(40.dp(), 40.dp())
        val phoneParams = RelativeLayout.LayoutParams(40.dp(), 40.dp())

        wxIvView.setImageResource(R.drawable.login_weixin_login_selector_row)
        wbIvView.setImageResource(R.drawable.login_weibo_login_selector)
        qqIvView.setImageResource(R.drawable.login_qq_login_selector)
        sjIvView.setImageResource(R.drawable.login_phone_login_selector)

        // Screen width in pixels, used to centre a 200dp-wide span for the bottom icon row.
        val width = LoginScreenUtil.getScreenWidth(ToastUtils.getContext())


        weixinParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        weixinParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        // Lifts the centred WeChat icon 100dp above the bottom, the same bottom margin the QQ and
        // phone icons get, so the row lines up.
        weixinParams.setMargins(0, 0, 0, ToastUtils.dpToPx(100))

        qqParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
        qqParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        // Puts the QQ icon at the left edge of a centred 200dp span; for example, a 1080px screen
        // at 3x density gives (1080 - 600) / 2 = 240px.
        qqParams.setMargins((width - 200.dp()) / 2, 0, 0, ToastUtils.dpToPx(100))

        phoneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        phoneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        // Mirrors the QQ margin so the phone icon sits at the right edge of the same centred span.
        phoneParams.setMargins(0, 0, (width - 200.dp()) / 2, ToastUtils.dpToPx(100))

        //给微信icon添加位置参数
        wxIvView.layoutParams = weixinParams
        sjIvView.layoutParams = phoneParams
        //微博icon位置设置参数
        wbIvView.layoutParams = weiboParams
        //qq icon位置设置参数
        qqIvView.layoutParams = qqParams

        protocolTv.setTextColor(Color.parseColor("#999999"))
        protocolTv.textSize = 10f
    

        val ss = SpannableString(activity.getString(R.string.register_fast_private_click))
        // Colours the text from index 5 to the end and leaves the first five characters grey; a
        // resource shorter than five characters makes setSpan throw.
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#ff0071")), 5, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        protocolTv.text = ss
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        // 给协议TextView添加位置参数
        layoutParams.setMargins(ToastUtils.dpToPx(75), 0, 0, ToastUtils.dpToPx(10))
        protocolTv.layoutParams = layoutParams
        tvLogin.setTextColor(Color.parseColor("#666666"))
        tvLogin.textSize = 15f
        tvLogin.text = activity.getString(R.string.login_with_others_arrow)
        val tlayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        tlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        // 14.5.dp() compiles because dp() is defined on Number and converts through toFloat().
        tlayoutParams.setMargins(0, 14.5.dp(), 16.dp(), 0)
        tvLogin.layoutParams = tlayoutParams
        // 是否通过审核
        val config = AppConfig.getInstance()
        // The privacy box starts checked unless the app is in check mode, where it starts
        // unchecked.
        val chkPrivacy = if (!config.isCheckMode) true else false

        // The colours are Long literals above Int.MAX_VALUE, and toInt() keeps their ARGB bits, so
        // the 0xFF alpha byte becomes a negative Int.
        setLogoHeight(75)
                .setLogoWidth(75)
                .setLogoOffsetY(60)
                .setNavColor(Color.TRANSPARENT)
                .setNavReturnImgPath("btn_back_1")
                .setNumberColor(0xFF7166F9.toInt())
                .setNumberSize(23)
                .setNumFieldOffsetY(190).setSloganOffsetY(240).setSloganTextColor(0xFF999999.toInt())
                .setSloganTextSize(15).setLogBtnOffsetY(280)
                .setLogBtnImgPath("btn_common_bg_selector")
                .setLogBtnHeight(48).setLogBtnTextSize(16).setPrivacyState(chkPrivacy)
                .setAppPrivacyColor(0xFFCCCCCC.toInt(), 0xFF4FAAFF.toInt())
                .setPrivacyTextSize(12).setCheckedImgPath("bth_login_protocol_pre")
                .setUncheckedImgPath("bth_login_protocol_nor")
                .setPrivacyCheckboxSize(13).addNavControlView(tvLogin, object : JVerifyUIClickCallback {
                    // The nav-bar "other login" text leads to onOtherPhoneClick, the same fallback
                    // used when one-key login is unavailable.
                    override fun onClicked(context: Context?, view: View?) {
                        callback.onOtherPhoneClick()
                    }
                })
    }


    init {
        // Registers the UI at construction; startLoginAuth builds and registers it again before
        // opening the page, so changes made through getUiConfigBuilder apply there.
        JVerificationInterface.setCustomUIWithConfig(uiConfigBuilder.build())
    }


    fun getTimeout() = timeout

    fun getUiConfigBuilder() = uiConfigBuilder

    fun isAuthCancelled() = mIsAuthCancelled

    /**
     * While true, requestPreLogin returns early, and a pending preLogin result does not open the
     * auth page.
     */
    fun setAuthCancelled(isAuthCancelled: Boolean) {
        Logger.info("取消极光一键登录的认证了" + isAuthCancelled)
        mIsAuthCancelled = isAuthCancelled
    }
    /**
     * 预登陆，如果成功的话，打开一键登陆界面
     */
    fun requestPreLogin(autoPop: Boolean) {
        // Each guard below ends the request; only a manual request (autoPop false) falls back to
        // onOtherPhoneClick, and an automatic one ends silently.
        if (activityRef.get() == null) {
            if (!autoPop) {
                callback.onOtherPhoneClick()
            }
            return
        }
        // The remote switch in AppConfig turns one-key login off entirely.
        if (!AppConfig.getInstance().jiguangLogin) {
            if (!autoPop) {
                callback.onOtherPhoneClick()
            }
            return
        }
        if (!JVerificationInterface.checkVerifyEnable(activityRef.get())) {
            Logger.error("极光一键登录识别失败，当前网络环境不支持认证")
            if (!autoPop) {
                callback.onOtherPhoneClick()
            }
            return
        }
        // Checked again after checkVerifyEnable because the weak reference can be cleared between
        // the two reads.
        if (activityRef.get() == null) {
            if (!autoPop) {
                callback.onOtherPhoneClick()
            }
            return
        }
        try {
            // A cancelled flow returns without the fallback, even for a manual request.
            if (mIsAuthCancelled) {
                return
            }
            JVerificationInterface.preLogin(activityRef.get(), timeout, object : PreLoginListener {

                // Manual request: code 7000 opens the auth page unless cancelled meanwhile, and
                // any other code falls back. Automatic request: the page opens only when
                // lastLoginUserPlatform is -1 and autoPopOneLogin is on; for example, platform 2
                // with code 7000 does nothing.
                override fun onResult(code: Int, content: String?) {
                    Logger.info("极光一键登录 preLogin 结果，" + " code : $code" + " ," + " content: " + content + " ，是否取消：" + mIsAuthCancelled)
                    if (!autoPop) {
                        if (code == 7000 && !isAuthCancelled()) {
                            startLoginAuth()
                        } else {
                            callback.onOtherPhoneClick()
                        }
                    } else {
                        val appConfig = AppConfig.getInstance()
                        if (appConfig.lastLoginUserPlatform == -1 &&
                                appConfig.autoPopOneLogin) {
                            if (code == 7000 && !isAuthCancelled()) {
                                startLoginAuth()
                            }
                        }
                    }
                }

            })
        } catch (e: Exception) {
            // An exception from preLogin is handled like a failed pre-login, with a fallback only
            // for a manual request.
            if (!autoPop) {
                callback.onOtherPhoneClick()
            }
        }
    }

    /**
     * 授权
     */
    private fun startLoginAuth() {
        if (activityRef.get() == null) {
            return
        }
        JVerificationInterface.setCustomUIWithConfig(uiConfigBuilder.build())
        val config = AppConfig.getInstance()
        // In check mode the privacy box starts unchecked, and a long toast from
        // privacy_check_box_un_check is shown before the page opens.
        if (config.isCheckMode) {
            ToastUtils.showToast(R.string.privacy_check_box_un_check, Toast.LENGTH_LONG)
        }
        try {
            // Only code 6000 forwards the token; other codes are only logged, and exceptions from
            // loginAuth are swallowed.
            JVerificationInterface.loginAuth(activityRef.get(), true, VerifyListener { code, token, operator ->
                Logger.info("极光一键登录 loginAuth 结果，" + " code : $code" + " , operator : " + operator)
                if (code == 6000) {
                    notifyLoginToken(token)
                }
            }, object : AuthPageEventListener() {
                override fun onEvent(cmd: Int, msg: String?) {
                    // Only auth-page event 2 is forwarded, as onPageEventClick; other events are
                    // ignored.
                    if (cmd == 2) {
                        callback.onPageEventClick()
                    }
                }
            })
        } catch (e: Exception) {

        }
    }

    /**
     * 请求成功
     */
    private fun notifyLoginToken(loginToken: String) {
        // Drops the token if the activity is gone by the time the SDK answers.
        if (activityRef.get() == null) {
            return
        }
        callback.onLoginToken(loginToken)
    }

    companion object {

        /**
         * Process-wide guard so that repeated initSdk calls initialise the SDK only once.
         */
        private var sdkInitialized = false

        @JvmStatic
        fun initSdk(context: Context) {
            if (sdkInitialized) {
                return
            }
            // The flag is set before init runs, so a failed init is not retried by later calls.
            sdkInitialized = true
            JVerificationInterface.setDebugMode(false)
            // The application context is passed, not the caller's context, and the result only
            // reaches InitResultCallback, which logs it.
            JVerificationInterface.init(context.applicationContext, InitResultCallback)
        }
    }

    private object InitResultCallback: RequestCallback<String> {
        /**
         * Logs the init code and message; nothing else in this class reads the result.
         */
        override fun onResult(code: Int, msg: String) {
            Logger.info("JVerificationInterface - code ：$code , msg : $msg")
        }
    }
}
