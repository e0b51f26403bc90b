/*
 * Subclasses change only field, savedCode and titleRes. initViews and save branch on field to
 * choose which UserInfoConfig value is shown and which is replaced. Every save resends nickname,
 * sex, signature and birthday together, so the unedited values come from UserInfoConfig.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.lormedex.calridex.social.model.SocialEditResult
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.mine.SocialRepository

/**
 * Edits the nickname for the profile editor (request 100): saving sends it with the other fields
 * unchanged, keeps it in UserInfoConfig and answers 100 with the profile's completion under
 * "extra_full", as EditUserInfoFragment reads it.
 */
open class EditNicknameActivity : BaseMFragmentActivity() {

    /** The UserInfoConfig field this page edits. */
    protected open val field = "nickname"

    /** The result code that EditUserInfoFragment takes as saved: its request code for this page. */
    protected open val savedCode = 100

    protected open val titleRes = R.string.edit_nickname

    override fun getLayoutId() = R.layout.activity_edit_profile_text

    override fun initViews() {
        val config = UserInfoConfig.getInstance()
        val input = findViewById<EditText>(R.id.etInput)
        findViewById<TextView>(R.id.tvTitle).setText(titleRes)
        // Only two fields are known: "nickname" reads the nickname, and every other value reads
        // the signature.
        input.setText(if (field == "nickname") config.nickname else config.signature)
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        // The text is trimmed before saving, so "  abc " is stored as "abc".
        findViewById<View>(R.id.tvSave).setOnClickListener { save(input.text.toString().trim()) }
    }

    private fun save(text: String) {
        val config = UserInfoConfig.getInstance()
        // On the nickname page, nickname is the typed text and signature is the stored one; on the
        // bio page it is the other way round.
        val nickname = if (field == "nickname") text else config.nickname
        val signature = if (field == "signature") text else config.signature
        SocialRepository.getInstance().updateUserInfo(nickname, config.sex, signature, config.birthday, null, false)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<SocialEditResult>() {
                override fun onResponse(t: SocialEditResult) {
                    // Only the edited field is written back, keyed by its name, for example
                    // "signature" mapped to the typed text on the bio page.
                    config.updateFromMap(mapOf(field to text))
                    setResult(savedCode, Intent().putExtra("extra_full", t.full))
                    finish()
                }
            })
    }
}
