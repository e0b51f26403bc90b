/*
 * Presenter for the auto pickup list screen: it loads entries, adds text entries, edits remarks
 * and deletes entries, and passes each server result back to the view through a matching callback.
 * Every request is an Rx stream bound with AutoDispose to the view's lifecycleOwner, so it is
 * disposed at ON_DESTROY and no callback reaches a destroyed view. A delete goes through
 * confirmDelete first, whose confirm button then calls deleteItem. Error code 104 from the server
 * gets its own view callback for both delete and remark edits.
 */
package com.zenlemex.chatapp.presenter

import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.user.api.UserApi
import com.lormedex.calridex.user.model.AutoPickupVoiceAndTextResponse
import com.fourwy.mlynf.R
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.zenlemex.chatapp.contract.VoiceTextPickupContract
import com.zenlemex.chatapp.record.api.AudioRecordApi
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.user.UserRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.network.response.ApiResponse2

/**
 * Implements the View contract and calls back through a Presenter-typed view: the contract's two
 * type names are inverted.
 */
class AutoPickupPresenter(private val view: VoiceTextPickupContract.VoiceTextPickupPresenter) :
    VoiceTextPickupContract.VoiceTextPickupView {

    private var repository = UserApi.getInstance()

    init {
        view.setPresenter(this)
        view.setPresenter(this)
    }

    /**
     * Deletes one entry by server id; position is passed through untouched so the view can find
     * the row when the response arrives.
     */
    override fun deleteItem(position: Int, id: Int) {
        val repository = UserRepository.getInstance()
        repository.deleteItem(id)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                // Gets the raw response rather than a parsed body; the view decides from it what
                // to do with the row at position.
                override fun onNext(t: ApiResponse2) {
                    view.onItemDeleted(t, position)
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // API error code 104 is treated separately: the view is told with onDeleteRejected
                    // before the default failure handling runs.
                    if (e?.code == 104) {
                        view.onDeleteRejected(position)
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * Sends a text entry through the shared voice-and-text endpoint. Success hands back the
     * AudioUrlsBean the server returns.
     */
    override fun addText(dataType: Int, content: String) {
        AudioRecordApi.getInstance().addVoiceAndText(dataType, null, 0, content)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<AudioUrlsBean>() {
                override fun onNext(t: AudioUrlsBean) {
                    view.onTextAdded(t)
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // Any failure, whether an API error or another throwable, falls back to
                    // onAddFailed so the view is not left waiting.
                    view.onAddFailed()
                    return super.onApiFailed(e)
                }

                override fun onError(e: Throwable) {
                    view.onAddFailed()
                    super.onError(e)
                }
            })
    }

    /**
     * Shows a confirm dialog that cannot be closed by touching outside or by Back, so only its two
     * buttons close it. Cancel just dismisses it. Confirm starts deleteItem and then dismisses, so
     * the request does not depend on the dialog staying open.
     */
    override fun confirmDelete(position: Int, id: Int) {
        // Inflated with a null parent because the dialog builder takes the view as its content.
        val dialogView = LayoutInflater.from(view.context).inflate(R.layout.v_delete_dialog, null)
        val dialog = MessageDialog2.Builder(dialogView.context)
            .setContentView(dialogView)
            .setCancelableOnTouchOutside(false)
            .setCancelableOnBack(false)
            .create()
        dialog.show()
        dialogView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            deleteItem(position, id)
            dialog.dismiss()
        }
    }

    /**
     * Loads the entries for dataType. Only onNext is overridden, so a failure gets BaseObserver's
     * default handling and the view gets no callback.
     */
    override fun loadPickups(dataType: Int) {
        val repository = UserRepository.getInstance()
        repository.fetchAutoPickup(dataType)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<AutoPickupVoiceAndTextResponse>() {
                override fun onNext(t: AutoPickupVoiceAndTextResponse) {
                    view.onPickupsLoaded(t)
                }
            })
    }

    override fun updateRemarks(id: Int, remarks: String) {
        val repository = UserRepository.getInstance()
        repository.updateRemarks(id, remarks)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<ApiResponse2>() {
                // Only the server's message text reaches the view, not the whole response.
                override fun onNext(t: ApiResponse2) {
                    view.onRemarksUpdated(t.message)
                }

                override fun onApiFailed(e: ApiException?): Boolean {
                    // Error code 104 triggers onRemarksRejected before the default failure handling
                    // runs.
                    if (e?.code == 104) {
                        view.onRemarksRejected()
                    }
                    return super.onApiFailed(e)
                }
            })
    }

    /**
     * Does nothing: requests end through the lifecycle binding, not here.
     */
    override fun release() {

    }
}
