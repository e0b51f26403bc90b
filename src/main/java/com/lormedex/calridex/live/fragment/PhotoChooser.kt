/*
 * Answers file-chooser requests from a MyWebView. attachTo registers this object as the view's
 * callback, and each request is stored as a pending ValueCallback before an action sheet offers
 * camera or gallery. A single-Uri callback comes from openFileChooser and an array callback from
 * onShowFileChooser. Each sheet item asks for runtime permissions through AndPermission. If the
 * sheet is cancelled or a permission is denied, cancelCallbacks answers every pending callback
 * with null and clears it, and a denial also shows a tip dialog. A grant is handled by a private
 * singleton action that logs an analytics event.
 */
package com.lormedex.calridex.live.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.orhanobut.logger.Logger
import com.lormedex.calridex.R
import com.lormedex.calridex.d.util.AnalyticsLogger
import com.lormedex.calridex.ui.CommonDialog
import com.lormedex.calridex.ui.MyWebView
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.tencent.smtt.sdk.ValueCallback
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission

class PhotoChooser(private val activity: Activity) : MyWebView.OpenFileChooserCallBack {
    /**
     * Pending single-file request, kept until cancelCallbacks answers it.
     */
    private var filePathCallback: ValueCallback<Uri>? = null
    /**
     * Pending multi-file request, kept in the same way as filePathCallback.
     */
    private var filePathsCallback: ValueCallback<Array<Uri>>? = null



    /**
     * Must be called before the web view can route any chooser request here.
     */
    fun attachTo(webView: MyWebView) {
        webView.setOpenFileChooserCallBack(this)
    }

    /**
     * The string argument is not used.
     */
    override fun openFileChooser(valueCallback: ValueCallback<Uri>?, s: String?) {
        filePathCallback = valueCallback
        showChooserDialog()
    }

    override fun onShowFileChooser(valueCallback: ValueCallback<Array<Uri>>?) {
        filePathsCallback = valueCallback
        showChooserDialog()
    }

    /**
     * Pressing back or touching outside the sheet cancels it and releases the pending callbacks.
     * The camera item requests camera and storage permissions, and the gallery item requests
     * storage only.
     */
    private fun showChooserDialog() {
        ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnCancelListener(DialogInterface.OnCancelListener { cancelCallbacks() })
                .addSheetItem(R.string.system_camera, ActionSheetDialog.SheetItemColor.BLACK, ActionSheetDialog.OnSheetItemClickListener { requestCameraPermission() })
                .addSheetItem(R.string.system_gallery_select, ActionSheetDialog.SheetItemColor.BLACK, ActionSheetDialog.OnSheetItemClickListener { requestStoragePermission() })
                .show()
    }

    /**
     * Each callback that is set gets null, meaning no file was chosen, and is then cleared, so a
     * second call answers nothing. If both fields are set, both are answered.
     */
    private fun cancelCallbacks() {
        Logger.d("emptyCallback 了》。。。。")
        filePathCallback?.run {
            onReceiveValue(null)
            filePathCallback = null
        }
        filePathsCallback?.run {
            onReceiveValue(null)
            filePathsCallback = null
        }
    }

    /**
     * 申请存储权限，被拒绝时提示无存储权限
     */
    private fun requestStoragePermission() {
        // STORAGE is an array, so it is spread into the vararg of permission names.
        AndPermission.with(activity)
                .runtime()
                .permission(*Permission.Group.STORAGE)
                .onGranted(SelectPhotoAction)
                .onDenied(object :Action<List<String>>{
                    // The callbacks are released before the tip appears, so the page is not left
                    // waiting on a chooser that will not return a file.
                    override fun onAction(data: List<String>) {
                        cancelCallbacks()
                        showStoragePermissionTip()
                    }

                } )
                .rationale(StorageRationale)
                .start()
    }

    /**
     * 申请相机和存储权限，被拒绝时清空回调并提示
     */
    private fun requestCameraPermission() {
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .onGranted(TakePhotoAction)
                .onDenied(object :Action<List<String>>{
                    override fun onAction(data: List<String>) {
                        cancelCallbacks()
                        // data lists the denied permissions. The camera tip takes priority. For
                        // example, [CAMERA, READ_EXTERNAL_STORAGE] shows the camera tip, while
                        // [WRITE_EXTERNAL_STORAGE] alone shows the storage tip.
                        if (data.contains(Manifest.permission.CAMERA)) {
                            showCameraPermissionTip()
                        } else {
                            showStoragePermissionTip()
                        }
                    }

                })
                .rationale(CameraRationale)
                .start()
    }

    private fun showCameraPermissionTip() {
        CommonDialog.Builder(activity)
                .setMessage(R.string.request_camera_permission_for_avatar)
                .setCancelable(true)
                .create()
                .show()
    }

    private fun showStoragePermissionTip() {
        CommonDialog.Builder(activity).setMessage(R.string.no_storage_permission_for_upload).setCancelable(true).create().show()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * A private object keeps no reference to the activity. It only records an analytics event when
     * storage access is granted.
     */
    private object SelectPhotoAction : Action<List<String>> {
        override fun onAction(data: List<String>) {
            onPhotoSelectGranted(data)
        }

        private fun onPhotoSelectGranted(data: List<String>) {
            AnalyticsLogger.log("PhotoSelectImpl.selectPhoto")

        }
    }

    private object TakePhotoAction : Action<List<String>> {
        override fun onAction(data: List<String>) {
            onPermissionsGranted(data)
        }

        private fun onPermissionsGranted(data: List<String>) {
            // The event is logged only when all three permissions are in the granted list. If
            // WRITE_EXTERNAL_STORAGE is missing, nothing is logged.
            if (data.contains(Manifest.permission.CAMERA) && data.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && data.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AnalyticsLogger.log("PhotoSelectImpl.takePhoto")
            }
        }
    }

    private object CameraRationale : Rationale<List<String>> {
        /**
         * The rationale step shows nothing and at once resumes the request through
         * executor.execute().
         */
        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executeRationale(context, data, executor)
        }

        private fun executeRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executor.execute()
        }
    }

    private object StorageRationale : Rationale<List<String>> {
        /**
         * This works the same way as CameraRationale: the storage request continues without any
         * explanation UI.
         */
        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executeRationale(context, data, executor)

        }

        private fun executeRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executor.execute()
        }
    }
}
