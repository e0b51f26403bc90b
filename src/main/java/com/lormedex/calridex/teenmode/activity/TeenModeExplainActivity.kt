package com.lormedex.calridex.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.base.BaseFragmentActivity
import com.calridex.videolive.R
import com.gj.basemodule.config.AppPrefs
import kotlinx.android.synthetic.main.activity_teen_mode_explain.*
import kotlin.jvm.JvmStatic

@Route(path = "/live/TeenModeExplainActivity")
class TeenModeExplainActivity: BaseFragmentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context,TeenModeExplainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_teen_mode_explain
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        refreshButtonText()
    }

    override fun bindListeners() {
        rlBack.setOnClickListener { finish() }
        tvOpenTeenMode.setOnClickListener {
            // The button acts as a toggle on the saved flag. When teen mode is on it opens the
            // close flow; when off, it starts by setting a password.
            if(AppPrefs.getInstance().teenMode){
                launchCloseTeenMode()
            }else{
                launchSetPasswordPage()
            }
        }
    }

    private fun launchSetPasswordPage(){
        SetTeenModePasswordActivity.start(this)
    }

    private fun launchCloseTeenMode(){
        CloseTeenModeActivity.start(this)
    }

    /**
     * The button text is refreshed on return, because the pages started from here may change the
     * stored teen-mode flag.
     */
    override fun onRestart() {
        refreshButtonText()
        super.onRestart()
    }

    private fun refreshButtonText(){
        tvOpenTeenMode.text = if(AppPrefs.getInstance().teenMode){
            getString(R.string.close_teen_mode)
        }else{
            getString(R.string.open_teen_mode)
        }
    }
}
