/*
 * Handles the avatar step of the info setup flow. A tap on the photo area requests storage
 * permission, opens the picker, checks the picked image against a configured minimum size and then
 * starts a crop. The crop result returns through onActivityResult, where its path is stored in the
 * activity-scoped view model and displayed. onResume shows a stored path again if its file still
 * exists. Back and Complete hand control to the view model, and photoFile's path is kept in the
 * saved-instance bundle across recreation.
 */
package com.zenlemex.login.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.select_photo.PhotoSelector
import com.gj.basemodule.ui.dialog.MessageDialog
import com.gj.basemodule.ui.widget.NormalButton
import com.zenlemex.login.dp
import com.zenlemex.login.InitInfoViewModel
import com.zenlemex.login.R
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import com.yanzhenjie.permission.runtime.Permission
import tv.zenlemex.core.util.ToastUtils
import java.io.File
import java.io.IOException

class InitInfoStepThreeFragment : BaseKotlinFragment() {
    private lateinit var viewModel: InitInfoViewModel
    private var photoFile: File? = null
    private var imagePath: String? = null
    /**
     * The same key is written in onSaveInstanceState and read in onActivityCreated, so both must
     * stay in step.
     */
    private val cameraFileKey = "camera_file"

    override fun getLayoutId(): Int = R.layout.fragment_init_info_step_three

    override fun initViewModel() {
        super.initViewModel()
        viewModel = ViewModelProvider(requireActivity()).get(InitInfoViewModel::class.java)
        // The upload message from AppConfig is parsed as HTML before it is set, so markup in it
        // renders as styled text.
        requireView().findViewById<TextView>(R.id.tvAvatarTips).text =
                Html.fromHtml(AppConfig.getInstance().uploadMsg)
    }

    override fun initListeners() {
        super.initListeners()
        requireView().findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { viewModel.prevStep(3) }
        requireView().findViewById<FrameLayout>(R.id.flSelectPhoto).setOnClickListener { requestPermissionsAndPick() }
        requireView().findViewById<NormalButton>(R.id.btnComplete).setOnClickListener { viewModel.requestFinish() }
    }

    private fun requestPermissionsAndPick() {
        // When permission is granted, the picker opens and passes its results to
        // handleSelectedImage. A denial shows a dialog, and the rationale step continues at once.
        AndPermission.with(mActivity)
                .runtime()
                .permission(*Permission.Group.STORAGE)
                .onGranted {
                    PhotoSelector.selectPhoto(mActivity, Action<ArrayList<AlbumFile>> { result -> handleSelectedImage(result) })
                }
                .onDenied({ showStoragePermissionDenied() })
                .rationale(StorageRationale)
                .start()
    }

    // Continues the permission request right away without showing an explanation.
    private object StorageRationale : Rationale<List<String>> {
        override fun showRationale(context: Context, data: List<String>, executor: RequestExecutor) {
            executor.execute()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.getInfo()?.let { info ->
            if (!TextUtils.isEmpty(info.filePath)) {
                // The isEmpty check above has already ruled out a null filePath here.
                val file = File(info.filePath!!)
                photoFile = file
                // If the stored path points to a file that no longer exists, photoFile is cleared
                // and the avatar view is left as it is.
                if (!file.exists()) {
                    photoFile = null
                } else {
                    ImageLoader.getInstance().display(context, requireView().findViewById(R.id.ivAvatar), file.absolutePath, 5.dp())
                }
            }
        }
    }

    private fun showStoragePermissionDenied() {
        MessageDialog.Builder(mActivity)
                .setMessageRes(R.string.no_storage_permission_for_upload)
                .setSinglePositiveButton(true)
                .build()
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data for the crop request code is used. Storing the path in
        // the view model lets onResume show it again later.
        if (requestCode == PhotoSelector.REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // The cropped image path arrives in the "image_path" extra and is null if that extra
            // is absent.
            imagePath = data.getStringExtra("image_path")
            viewModel.setFilePath(imagePath)
            ImageLoader.getInstance().display(context, requireView().findViewById(R.id.ivAvatar), imagePath, 5.dp())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only when photoFile is set, so a restore finds no entry otherwise.
        photoFile?.let { outState.putString(cameraFileKey, it.absolutePath) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            // A missing key leaves photoFile unchanged.
            val filePath = savedInstanceState.getString(cameraFileKey)
            if (filePath != null) {
                Logger.e("从内存中恢复的拍照路径")
                photoFile = File(filePath)
            }
        }
    }

    /**
     * Only the first selected file is used, and an empty result list does nothing.
     */
    fun handleSelectedImage(result: ArrayList<AlbumFile>) {
        if (0 < result.size) {
            try {
                val createFile = result[0]
                val bitmap = BitmapFactory.decodeFile(createFile.path)
                // decodeFile returns null for a file it cannot decode, and then neither a crop nor
                // a toast happens.
                if (bitmap != null) {
                    // Minimum avatar size, configured as "width,height"
                    val headPicSize = AppConfig.getInstance().headPicSize
                    // headPicSize has the form "width,height", and dropLastWhile drops trailing
                    // empty pieces. For example, "500,400" gives width 500 and height 400. A
                    // 600x450 bitmap then goes to crop, while a 600x300 one fails the height check
                    // and shows a toast.
                    val width = headPicSize.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                    val height = headPicSize.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()
                    if (bitmap.height >= height && bitmap.width >= width) {
                        PhotoSelector.cropPhoto(mActivity, result[0].path, true)
                    } else {
                        ToastUtils.showToast(R.string.crop_image_no_500)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException raised inside the block still sends the first file to crop,
                // skipping the size check.
                PhotoSelector.cropPhoto(mActivity, result[0].path, true)
            }
        }
    }
}
