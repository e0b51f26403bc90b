/*
 * Shows the account-security screen, and each time the screen resumes it reads recordMobile from
 * UserInfoConfig to set the tvSave label and its colour. The label is therefore refreshed whenever
 * the user comes back from another screen, such as AccountSaleActivity. The delete-account row
 * opens DeleteAccountAcitivity only when ChatCallManager reports no connected call, and otherwise
 * shows a toast. The base class drives setup through getLayoutRes, initData, initWidgets and
 * setEventsListeners.
 */
package com.zenlemex.chatapp.mine.setting

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatapp.activity.DeleteAccountAcitivity
import com.calridex.audiochat.onevone.common.ChatCallManager
import kotlinx.android.synthetic.main.activity_account_safe.*
import tv.zenlemex.core.util.ToastUtils

/**
 * des:账号安全
 */
class AccountSafeActivity : BaseMFragmentActivity() {

    companion object {

        @JvmStatic
        @JvmOverloads
        fun start(context: Context) {
            val intent = Intent(context, AccountSafeActivity::class.java)
            // 非 Activity 上下文启动时需要新任务栈
            if (context is Application) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    /**
     * Picks one of two string and colour pairs by the recordMobile flag. It is called from
     * onResume, so it reruns on every return to this screen instead of once in initWidgets.
     */
    fun updateSaveStatus() {
        if (UserInfoConfig.getInstance().recordMobile) {
            tvSave.setText(R.string.setting_account_status_sale)
            tvSave.setTextColor(resources.getColor(R.color.a_text_color_aaaaaa))
        } else {
            tvSave.setText(R.string.setting_account_status_unsale)
            tvSave.setTextColor(resources.getColor(R.color.a_text_color_7e28ff))
        }
    }

    override fun onResume() {
        super.onResume()
        updateSaveStatus()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_account_safe
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initWidgets() {
        tvTitle.setText(R.string.setting_account_sale)
        rlBack.setOnClickListener {
            finish()
        }

    }

    override fun setEventsListeners() {
        ryDeleteAccount.setOnClickListener {
            // Deleting the account is blocked while a call is connected, so the user only gets a
            // toast and must try again later.
            if (ChatCallManager.getInstance().isConnected) {
                ToastUtils.showToast(
                    R.string.calling_please_again_later
                )
            } else {
                DeleteAccountAcitivity.start(this@AccountSafeActivity)
            }
        }

        rySave.setOnClickListener {
            // The label is not updated from this request's result here, because onResume refreshes
            // it when the opened screen closes.
            openActivityForResult(AccountSaleActivity::class.java, AccountSaleActivity.REQUEST_CODE, null, null)
        }
    }
}
