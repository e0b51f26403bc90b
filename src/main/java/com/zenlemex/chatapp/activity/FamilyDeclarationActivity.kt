/*
 * Screen for editing a family's announcement, with a live counter against a limit of 200. The
 * Launcher companion has two entries: start, which flags the screen to fetch the current
 * announcement from the repository, and startForResult, which passes an existing announcement in
 * the Intent and expects the saved text back. Save trims the input, sends updateAnnouncement and
 * returns the server's announcement under RESULT_DECLARATION with RESULT_OK. All requests are
 * bound to ON_DESTROY.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.model.FamilyDetailModel
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.user.FamilyRepository
import com.jakewharton.rxbinding2.widget.RxTextView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_family_declaration.*
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.ToastUtils

class FamilyDeclarationActivity : BaseMFragmentActivity() {

    companion object Launcher {

        private const val EXTRA_FID_KEY = "FID_KEY"
        private const val EXTRA_DECLARATION_KEY = "DECLARATION_KEY"
        /**
         * Set only by start; it makes initData load the announcement from the server.
         */
        private const val EXTRA_REQUEST_DATA_KEY = "REQUEST_DATA_KEY"

        /**
         * Public key under which callers read the saved announcement from the result Intent.
         */
        const val RESULT_DECLARATION = "DECLARATION_RESULT"

        fun start(activity: Activity, fid: String) {
            val intent = Intent(activity, FamilyDeclarationActivity::class.java)
            intent.putExtra(EXTRA_FID_KEY, fid)
            intent.putExtra(EXTRA_REQUEST_DATA_KEY, true)
            activity.startActivity(intent)
        }

        /**
         * No request-data flag is set, so initData skips the fetch and the field is filled only
         * from the declaration extra.
         */
        fun startForResult(
            activity: Activity, fid: String, declaration: String,
            requestCode: Int
        ) {
            val intent = Intent(activity, FamilyDeclarationActivity::class.java)
            intent.putExtra(EXTRA_FID_KEY, fid)
            intent.putExtra(EXTRA_DECLARATION_KEY, declaration)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_family_declaration
    }

    override fun initData(bundle: Bundle?) {
        // The flag defaults to false, so a startForResult launch makes no network request.
        if (intent.getBooleanExtra(EXTRA_REQUEST_DATA_KEY, false)) {
            FamilyRepository.getInstance()
                .getFamilyInfo(intent.getStringExtra(EXTRA_FID_KEY))
                .`as`(
                    AutoDispose.autoDisposable<FamilyDetailModel>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : BaseObserver<FamilyDetailModel>() {

                    override fun onApiFailed(e: ApiException?): Boolean {
                        // Code 50209 closes the screen; the base handling still runs through
                        // super.
                        if (e != null && e.apiRetCode == 50209) {
                            finish()
                        }
                        return super.onApiFailed(e)
                    }

                    override fun onNext(t: FamilyDetailModel) {
                        etName.setText(t.announcement)
                        // Places the cursor after the loaded text.
                        etName.setSelection(t.announcement.length)
                    }

                })
        }
    }

    override fun initMembers() {
        // default no-op
    }

    override fun initWidgets() {
        rlBack.setOnClickListener { v -> onBackPressed() }

        // textChanges emits the current text as soon as it is subscribed, so the counter is right
        // from the start; typing "hello" gives a count of 5 against 200.
        RxTextView.textChanges(etName)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable<CharSequence>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe { charSequence ->
                tvNameCount.text = ToastUtils.getString(
                    R.string.family_edit_count,
                    charSequence.length,
                    200
                )
                // Save is greyed while the field is empty, matching the click guard below.
                if (charSequence.isEmpty()) {
                    tvSave.setTextColor(
                        ToastUtils.getColor(R.color.a_bg_color_999999)
                    )
                } else {
                    tvSave.setTextColor(
                        ToastUtils.getColor(R.color.a_bg_color_333333)
                    )
                }
            }

        tvSave.setOnClickListener {
            // An empty field makes Save do nothing, with no toast.
            if (etName.text.isEmpty()) {
                return@setOnClickListener
            }
            val name = etName.text.toString().trim()
            // Whitespace only, such as three spaces, passes the check above but trims to empty, so
            // a toast is shown instead of a request.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(R.string.empty_input_family_declar)
                return@setOnClickListener
            }
            FamilyRepository.getInstance()
                .updateAnnouncement(intent.getStringExtra(EXTRA_FID_KEY), name)
                .`as`(
                    AutoDispose.autoDisposable<FamilyCreateResponse>(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                    )
                )
                .subscribe(object : BaseObserver<FamilyCreateResponse>() {
                    override fun onNext(t: FamilyCreateResponse) {
                        val intent = Intent()
                        // The text returned is the server's announcement from the response, not
                        // the local input.
                        intent.putExtra(RESULT_DECLARATION, t.announcement)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                })
        }

        // After start the extra is absent, so the field starts empty until the fetch fills it;
        // setText also drives the counter above.
        etName.setText(intent.getStringExtra(EXTRA_DECLARATION_KEY))
        etName.requestFocus()
    }

}
