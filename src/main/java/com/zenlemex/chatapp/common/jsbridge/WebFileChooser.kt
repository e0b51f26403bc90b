/*
 * Connects a web view's file-input requests to a native chooser. The web view calls
 * openFileChooser or showFileChooser, which store the page's callback and show a sheet offering
 * the camera or the gallery. The camera path keeps the photo's destination file in cameraFile. The
 * gallery path first asks for storage permission. The host activity must forward activity results
 * to handleActivityResult, which answers the stored callback with the picked Uri or null. It must
 * also call saveInstanceState and restoreInstanceState so that cameraFile survives activity
 * recreation. Cancelling the sheet, or a refused permission, answers the stored callbacks with
 * null and drops them.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.orhanobut.logger.Logger
import com.lormedex.calridex.ui.MyWebView
import com.fourwy.mlynf.R
import com.gj.basemodule.select_photo.PhotoSelector
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.MessageDialog2
import com.tencent.smtt.sdk.ValueCallback
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import java.io.File

/**
 * Holds at most one pending callback of each kind, and a new request overwrites the stored one.
 * attachToWebView must run before the web view can route file requests here.
 */
class WebFileChooser(private val activity: Activity) : MyWebView.OpenFileChooserCallBack {

    /**
     * Used for the single-Uri request form; the array form uses uriArrayCallback. Whichever the
     * page supplied is answered, and the other stays null.
     */
    private var uriCallback: ValueCallback<Uri>? = null
    private var uriArrayCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Read in handleActivityResult after the camera returns, which can happen after the activity
     * was recreated, so it is persisted through the instance-state bundle.
     */
    private var cameraFile: File? = null

    /**
     * Bundle key shared by saveInstanceState and restoreInstanceState, so the two must keep using
     * the same value.
     */
    private val cameraFileKey = "camera_file"

    fun attachToWebView(webView: MyWebView) {
        webView.setOpenFileChooserCallBack(this)
    }

    /**
     * acceptType is not consulted, so both camera and gallery are offered whatever the page asked
     * for.
     */
    override fun openFileChooser(callback: ValueCallback<Uri>?, acceptType: String?) {
        this.uriCallback = callback
        showChooserDialog()
    }

    override fun showFileChooser(callback: ValueCallback<Array<Uri>>?) {
        this.uriArrayCallback = callback
        showChooserDialog()
    }

    /**
     * Writes the key only when a camera file exists, so restoreInstanceState leaves cameraFile as
     * it is when nothing was saved.
     */
    fun saveInstanceState(outState: Bundle) {
        val file = cameraFile
        if (file != null) {
            outState.putString(cameraFileKey, file?.absolutePath)
        }
    }

    /**
     * A null bundle or a missing key changes nothing.
     */
    fun restoreInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.getString(cameraFileKey)?.let {
            Logger.e("从内存中恢复的拍照路径")
            cameraFile = File(it)
        }
    }


    /**
     * The cancel listener runs on back press or an outside touch, not when an item is picked; the
     * picked path then becomes responsible for answering the callbacks.
     */
    private fun showChooserDialog() {
        ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnCancelListener(DialogInterface.OnCancelListener { clearCallbacks() })
                .addSheetItem(R.string.system_camera, ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.SheetItemClickListener {
                    override fun onClick(position: Int) {
                        // PhotoSelector drives the camera flow; this listener only keeps the
                        // created file so handleActivityResult can build its Uri. It answers null
                        // if the permission is refused.
                        PhotoSelector.requestTakePhoto(activity, object : PhotoSelector.Callback(activity) {
                            override fun onCameraFileCreated(file: File?) {
                                cameraFile = file
                            }

                            override fun onPermissionDenied(paths: MutableList<String>?) {
                                super.onPermissionDenied(paths)
                                clearCallbacks()
                            }
                        })
                    }
                })
                .addSheetItem(R.string.system_gallery_select, ActionSheetDialog.SheetItemColor.BLACK, object : ActionSheetDialog.SheetItemClickListener {
                    override fun onClick(position: Int) {
                        requestGalleryPermission()
                    }
                })
                .show()
    }

    /**
     * Answering with null tells the page nothing was picked, and nulling each field afterwards
     * keeps a callback from being answered twice; fields that are already null are skipped.
     */
    private fun clearCallbacks() {
        Logger.d("emptyCallback 了")
        this.uriCallback?.let {
            it.onReceiveValue(null)
            uriCallback = null
        }
        this.uriArrayCallback?.let {
            it.onReceiveValue(null)
            uriArrayCallback = null
        }
    }

    /**
     * On grant, the gallery opens and its result comes back through handleActivityResult under
     * REQUEST_CODE_GALLERY. On denial, an explanation dialog is shown and the callbacks are
     * cleared.
     */
    private fun requestGalleryPermission() {
        val permissions = com.yanzhenjie.permission.runtime.Permission.Group.STORAGE
        AndPermission.with(activity)
                .runtime()
                .permission(*permissions)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        PhotoSelector.openGallery(activity)
                    }
                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        showStoragePermissionDialog()
                        clearCallbacks()
                    }
                }).rationale(StorageRationale)
                .start()
    }

    private fun requestCameraPermission() {
        AndPermission.with(activity)
                .runtime()
                .permission(com.yanzhenjie.permission.runtime.Permission.Group.CAMERA, com.yanzhenjie.permission.runtime.Permission.Group.STORAGE)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        // The camera starts only when camera, read-storage and write-storage all
                        // appear in the granted list; any missing one leaves cameraFile unchanged.
                        if (data.contains(Manifest.permission.CAMERA) && data.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && data.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            cameraFile = PhotoSelector.startCamera(activity)
                        }
                    }
                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        // When the camera is among the denied permissions its dialog takes
                        // precedence; otherwise the storage dialog is shown.
                        if (data.contains(Manifest.permission.CAMERA)) {
                            showCameraPermissionDialog()
                        } else {
                            showStoragePermissionDialog()
                        }
                    }
                }).rationale(CameraRationale)
                .start()
    }

    private fun showCameraPermissionDialog() {
        MessageDialog2.Builder(activity)
                .setMessage(R.string.request_camera_permission_for_avatar)
                .setSinglePositiveButton(true)
                .create()
                .show()
    }

    private fun showStoragePermissionDialog() {
        MessageDialog2.Builder(activity)
                .setMessage(R.string.no_storage_permission_for_upload)
                .setSinglePositiveButton(true)
                .create()
                .show()
    }


    /**
     * Receives every activity result; request codes other than the two PhotoSelector codes are
     * ignored. Exceptions raised while answering callbacks do not propagate out of this method.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        try {
            // 4113: result of picking an image from the gallery
            if (requestCode == PhotoSelector.REQUEST_CODE_GALLERY) {
                // A missing intent or any non-OK result, such as the user backing out of the
                // gallery, answers both callbacks with null and clears them.
                if (intent == null || resultCode != Activity.RESULT_OK) {
                    uriCallback?.onReceiveValue(null)

                    uriCallback = null

                    uriArrayCallback?.onReceiveValue(null)

                    uriArrayCallback = null

                } else {
                    val uri = intent.data
                    uriCallback?.onReceiveValue(uri)
                    // The array callback is answered only when the intent carried a Uri; with a
                    // null intent.data only the single callback receives null.
                    uri?.let {
                        uriArrayCallback?.onReceiveValue(arrayOf(uri))
                    }
                }
            // 4129: result of taking a photo with the camera
            } else if (requestCode == PhotoSelector.REQUEST_CODE_CAMERA) {
                // Without a recorded camera file there is no photo to return, so the result is
                // handled as a cancellation.
                if (cameraFile == null || resultCode != Activity.RESULT_OK) {
                    uriCallback?.onReceiveValue(null)
                    uriCallback = null

                    uriArrayCallback?.onReceiveValue(null)
                    uriArrayCallback = null
                } else {
                    // Uri.fromFile yields a file-scheme Uri for the photo's absolute path, and
                    // both callback forms receive that same Uri.
                    uriCallback?.onReceiveValue(Uri.fromFile(cameraFile))
                    uriArrayCallback?.let {
                        it.onReceiveValue(arrayOf(Uri.fromFile(cameraFile)))
                    }
                }
            }

        } catch (e: Exception) {
        }

    }

    // Continues the permission request without showing a rationale.
    internal object CameraRationale : Rationale<List<String>> {
        /**
         * executor.execute() resumes the pending request, which then ends in the onGranted or
         * onDenied action given to AndPermission.
         */
        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executor.execute()
        }

    }

    // Continues the permission request without showing a rationale.
    internal object StorageRationale : Rationale<List<String>> {
        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executor.execute()
        }

    }
}
