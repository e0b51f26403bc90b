/*
 * Shows a web page inside an activity and wires its JS bridge to native actions. The companion
 * start method packs the launch options into intent extras. readIntentExtras unpacks them and
 * attaches or reuses a UrlFragment, initTitleBar configures the right-hand title-bar action from
 * those options, and bindListeners connects the fragment's bridge callbacks to sharing, titles,
 * results, closing and auto pickup. The match-mode flag lives in the companion, so start sets it
 * before the activity exists and getLayoutId reads it to pick the layout. Back presses go to the
 * fragment first, and activity results are forwarded to the fragment and the share delegate.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AndroidRuntimeException
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.fourwy.mlynf.R
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.chat.GreetEventHub
import com.zenlemex.chatapp.chat.GreetResultModel
import com.zenlemex.chatapp.common.jsbridge.JsBridgeAdapter
import com.lormedex.calridex.common.jsbridge.UrlFragment
import com.zenlemex.chatapp.common.jsbridge.UrlShareDelegate
import com.lormedex.calridex.common.share.ShareEntity
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.log.Logger
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.util.SafetyChecker
import tv.zenlemex.core.util.UIUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 加载html界面。
 */
@Route(path = "/chat/UrlActivity")
class UrlActivity : BaseMFragmentActivity() {

    /**
     * Created on first use. It is bound in readIntentExtras when the intent carries share data,
     * updated by the bridge's onShareData, and handed every activity result.
     */
    private val shareDelegate by lazy { UrlShareDelegate() }

    /**
     * Null until initUrlFragment runs, and every later use goes through ?., so a callback that
     * arrives earlier does nothing.
     */
    private var fragment: UrlFragment? = null

    private lateinit var url: String

    private var isLive = false
    private var hasShareData = false
    private var isBindPhone = false
    private var isFansMedal = false
    /**
     * Defaults to 4 both here and in readIntentExtras, matching start's default, and is passed to
     * UrlFragment.newInstance.
     */
    private var payType = 0
    /**
     * Starts true, but readIntentExtras overwrites it with the extra, which defaults to false, so
     * the income/outcome link shows only when a caller passes true.
     */
    private var isInOutcome = true

    companion object {
        /**
         * One process-wide value that the latest start call overwrites. Title-bar links call start
         * with its defaults, which resets it to false.
         */
        private var matchMode = false

        val isMatchMode: Boolean
            get() {
                return matchMode
            }

        fun setMatchMode(isMatch: Boolean) {
            matchMode = isMatch
        }

        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context,
            url: String,
            isLive: Boolean = false,
            requestCode: Int = -1,
            isInOutcome: Boolean = false,
            shareData: ShareEntity? = null,
            isBindPhone: Boolean = false,
            isFansMedal: Boolean = false,
            payType: Int = 4,
            forceNewTask: Boolean = false,
            isMatch: Boolean = false,
            isPersonalDress: Boolean = false
        ) {
            val intent = Intent(context, UrlActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is set up front for an Application context or when a caller forces it.
            if (context is Application || forceNewTask) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("extra_url", url)
            intent.putExtra("extra_is_live", isLive)
            intent.putExtra("extra_is_bind_phone", isBindPhone)
            intent.putExtra("extra_is_fans_medal", isFansMedal)
            intent.putExtra("extra_share_data", shareData)
            intent.putExtra("extra_pay_type", payType)
            intent.putExtra("extra_is_match", isMatch)
            intent.putExtra("extra_is_inoutcome", isInOutcome)
            // Set before launching, so getLayoutId sees the new value when the activity is
            // created.
            setMatchMode(isMatch)
            intent.putExtra("extra_is_personal_dress", isPersonalDress)
            if (context is Activity) {
                // With the default requestCode of -1, Android returns no result, which makes this
                // behave like a plain start.
                context.startActivityForResult(intent, requestCode)
            } else {
                try {
                    context.startActivity(intent)
                } catch (e: AndroidRuntimeException) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Chosen from the companion flag, not from the intent, so it reflects whichever start call ran
     * last.
     */
    override fun getLayoutId(): Int = if (matchMode) {
        R.layout.activity_url_match
    } else {
        R.layout.activity_url
    }


    override fun readIntentExtras() {
        // Each missing boolean extra reads as false.
        isBindPhone = intent.getBooleanExtra("extra_is_bind_phone", false)
        isFansMedal = intent.getBooleanExtra("extra_is_fans_medal", false)
        isInOutcome = intent.getBooleanExtra("extra_is_inoutcome", false)
        isLive = intent.getBooleanExtra("extra_is_live", false)
        // url is lateinit. initUrlFragment and initTitleBar read it, so it has to be assigned here
        // before either of them runs.
        url = intent.getStringExtra("extra_url")
        payType = intent.getIntExtra("extra_pay_type", 4)
        SafetyChecker().bindLifecycle(this)
        val shareData: ShareEntity? = intent.getParcelableExtra("extra_share_data")
        // initTitleBar checks this flag to show the share action. The delegate also receives the
        // page URL along with the data.
        hasShareData = shareData != null
        shareData?.let { edata ->
            shareDelegate.bindShareData(edata, url)
        }
        // The fragment is created only after url, payType and isLive are read, because newInstance
        // takes all three.
        initUrlFragment()
    }

    private fun initUrlFragment() {

        // findFragmentById finds a fragment already in the container, for example after
        // recreation. If the container is empty, casting null to UrlFragment throws, and the catch
        // turns that into null, as it does for a fragment of another type.
        fragment = try {
            supportFragmentManager.findFragmentById(R.id.containerUrl) as UrlFragment
        } catch (e: Exception) {
            null
        }
        if (fragment == null) {
            fragment = UrlFragment.newInstance(url, payType, isLive)
            FragmentUtils.addFragmentToContainer(supportFragmentManager, fragment as UrlFragment, R.id.containerUrl)
        }
    }


    override fun initTitleBar() {
        // The click opens the recharge history in a new UrlActivity through start's defaults, so
        // that page is not in match mode.
        if (isInOutcome) {
            findViewById<RelativeLayout>(R.id.rlRightText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRightText).text =
                UIUtils.getString(R.string.me_income_outcome_record)
            findViewById<TextView>(R.id.tvRightText).setOnClickListener {
                AnalyticsLogger.log("mmm", "进入收支记录")
                val url_ = WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_HISTORY_URL)
                start(this, url_, isLive)
            }
        }
        // This check runs after the income block, so when both apply, the label becomes the share
        // text and the share listener is set on the surrounding layout. Fans medal and red packet
        // are only considered when there is no share data.
        if (hasShareData) {
            findViewById<RelativeLayout>(R.id.rlRightText).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlRightText).setOnClickListener {
                shareDelegate.showShare(this)
            }
            findViewById<TextView>(R.id.tvRightText).text = UIUtils.getString(R.string.share)
        }
        else if (isFansMedal) {
            // Only visibility and the click are set here; the label keeps its layout text.
            findViewById<RelativeLayout>(R.id.rlRightText).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlRightText).setOnClickListener {
                val url_ = WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM)
                start(this, url_, isLive)
            }
        }
        else{
            // Matching is a substring check on the page URL, and this branch uses the image slot
            // instead of the text slot.
            if(url.contains(WebConstants.REDPACKET_WEB_URL)){
                findViewById<RelativeLayout>(R.id.rlRightImage).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivRightImage).setImageResource(R.drawable.icon_red_packet_help)
                findViewById<RelativeLayout>(R.id.rlRightImage).setOnClickListener {
                    val helpURL = "${WebConstants.getFullWebMDomain(WebConstants.REDPACKET_HELP_WEB_URL)}#my\u00f8"
                    start(this, helpURL, isLive)
                }
            }
        }

        // Greet results are observed until ON_DESTROY. Each result goes to PickupHelper along with
        // this activity's hashCode, the same value onSayHello passes to PickupHelper.pickUp.
        GreetEventHub.getInstance()
            .observeGreets()
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : DefaultObserver<GreetResultModel>() {
                override fun onNext(greetObserverModel: GreetResultModel) {
                    Logger.debug("mmmm", "RxGreet onNext")
                    PickupHelper.handleResult(
                        mActivity, greetObserverModel,
                        object : PickupViewImpl<Any>(this@UrlActivity) {},
                        null, this@UrlActivity.hashCode()
                    )
                }
            })
    }

    /**
     * Left empty, because the extras are read in readIntentExtras.
     */
    override fun initExtra(bundle: Bundle?) {
    }

    override fun bindListeners() {

        // If fragment is still null, no bridge callbacks are registered.
        fragment?.setShareListener(object : JsBridgeAdapter() {
            override fun onShareData(shareData: ShareEntity) {
                shareDelegate.updateShareData(shareData)
            }

            override fun onShareRequested() {
                shareDelegate.share(this@UrlActivity)
            }

            // Each call replaces the label and the click listener, so the latest title and URL
            // win. The URL opens in a new UrlActivity.
            override fun onTitleChanged(title: String, url: String) {
                findViewById<TextView>(R.id.tvRightText).text = title
                findViewById<RelativeLayout>(R.id.rlRightText).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlRightText).setOnClickListener {
                    start(this@UrlActivity, url, isLive)
                }
            }

            override fun onSetResult(code: Int) {
                // The code argument is ignored, and the result is always RESULT_OK.
                setResult(Activity.RESULT_OK)
            }

            override fun onClose() {
                finish()
            }

            override fun onTitleSet(title: String) {
                findViewById<TextView>(R.id.tvTitle).text = title
            }

            override fun onAutoPickupRequested() {
                // If getInstance returns null, the ?. chain skips the request and nothing happens.
                val repository = FriendsRepository.getInstance()
                repository?.switchAutoPickup(true)
                    ?.`as`(
                        AutoDispose.autoDisposable(
                            AndroidLifecycleScopeProvider.from(
                                this@UrlActivity,
                                Lifecycle.Event.ON_DESTROY
                            )
                        )
                    )
                    ?.subscribe(object : BaseObserver<ApiResponse2>() {

                        override fun onNext(t: ApiResponse2) {
                            // Code 0 means success. The global switch is updated before the page
                            // reloads, so the reloaded page sees the new state. Any other code
                            // shows the server message as a toast.
                            if (t.code == 0) {
                                UserInfoConfig.getInstance().updateAutoPickupSwitch(true)
                                // 全局配置在成功后更新
                                fragment?.reloadPage()
                            } else {
                                UIUtils.showToast(t.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            UIUtils.showToast(e.message)
                        }
                    })
            }

            override fun onSayHello(uid: String) {
                OperationHelper.build().onEvent("ClickOnlineMatchingH5_SayHelloButton")
                        // pickUp is posted to the main thread, so it runs on the UI thread
                        // whatever thread the bridge calls from.
                        runOnUiThread { PickupHelper.pickUp(arrayOf(uid), this@UrlActivity.hashCode()) }
            }

            override fun onPageEvent(code: Int) {
                super.onPageEvent(code)
            }

            override fun onPageInfo(canBack: Boolean, pageInfo: String?, params: String?) {
            }

        })

        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener {
            // For the phone-binding page, only the dialog's negative button finishes the activity.
            // Otherwise the fragment's return value is ignored, so unlike the system back key,
            // this button never closes the activity by itself.
            if (isBindPhone) {

                MessageDialog2.Builder(this)
                    .setMessage(UIUtils.getString(R.string.bind_dialog_msg))
                    .setNegativeText(UIUtils.getString(R.string.bind_dialog_cancel))
                    .setNegativeListener(View.OnClickListener { finish() })
                    .setPositiveText(UIUtils.getString(R.string.bind_dialog_uncancel))
                    .create().show()
            } else {
                fragment?.onBackPressed()
            }
        }
    }

    /**
     * 返回的处理
     */
    override fun onBackPressed() {
        // A true result means the fragment consumed the press, for example by navigating its own
        // history. A false result or a null fragment falls through to the default back handling.
        if (fragment?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded first to the fragment and then to the share delegate.
        fragment?.onActivityResult(requestCode, resultCode, data)
        shareDelegate.onActivityResult(requestCode, resultCode, data)
    }

}
