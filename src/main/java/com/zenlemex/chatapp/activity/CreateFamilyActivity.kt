/*
 * Lets the user choose a family avatar and a family name, then creates the family through
 * FamilyRepository. The album picker passes the chosen file to PhotoSelector, and its answer
 * returns through onActivityResult to set imagePath. The text watcher keeps nickname in step with
 * the field. Both values drive refreshConfirmButtonState and are checked again when the complete
 * button is tapped; on success the screen returns RESULT_OK and closes.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.lifecycle.Lifecycle

import com.lormedex.calridex.ext.dpToPx
import com.fourwy.mlynf.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.select_photo.PhotoSelector
import com.gj.basemodule.utils.BitmapUtils
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.user.FamilyRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import kotlinx.android.synthetic.main.activity_create_family.*

import java.io.File

import tv.zenlemex.core.util.ToastUtils

class CreateFamilyActivity : FamilyBaseActivity() {

    /**
     * Kept equal to the name field's text by the watcher below, so it can be read without touching
     * the view.
     */
    private var nickname: String? = null
    /**
     * Set only from onActivityResult, so it stays null until a photo comes back.
     */
    private var imagePath: String? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun bindListeners() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        flSelectPhoto.setOnClickListener {
            openAlbum()
        }
        ivDelete.setOnClickListener {
            // Clearing the field fires afterTextChanged, which resets nickname and hides this
            // delete icon.
            edtNickname.setText("")
        }
        edtNickname.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                nickname = s.toString()
                refreshConfirmButtonState()
                ivDelete.visibility = if (nickname.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        btn_complete.setOnClickListener {
            // With no image chosen, the tap does nothing and shows no message.
            if(imagePath.isNullOrEmpty()) return@setOnClickListener
            val nickName = nickname
            // The name needs at least two characters: for example "A" stops here with a toast,
            // while "AB" passes.
            if(nickName == null|| nickName.isEmpty() || nickName.length < 2){
                ToastUtils.showToast(R.string.family_name_length_limit)
                return@setOnClickListener
            }

            // The larger screen side becomes the decode limit; for example, 1080 by 2340 pixels
            // gives 2340.
            val reSize = Math.max(Constants.metrics.widthPixels, Constants.metrics.heightPixels)
            if (!TextUtils.isEmpty(imagePath)) {
                // Only local paths are decoded and measured; a path that starts with "http" skips
                // the size check.
                if (!imagePath!!.startsWith("http")) {
                    val bitmap = BitmapUtils.decodeBitmap(imagePath!!, reSize)
                    if (bitmap == null) {
                        ToastUtils.showToast(R.string.family_crop_image_none)
                        return@setOnClickListener
                    }
                    val cropPicHeight = bitmap.height
                    val cropPicWidht = bitmap.width
                    val size = AppConfig.getInstance().headPicSize
                    // headPicSize is read as "first,second"; a value without a comma, or with
                    // parts that are not numbers, throws here.
                    val split = size.split(",")
                    val minSize = split[0].toInt()
                    val maxSize = split[1].toInt()
                    // The image is refused when its height is below the second number or its width
                    // is below the first.
                    if (cropPicHeight < maxSize || cropPicWidht < minSize) {
                        ToastUtils.showToast(R.string.family_crop_image_no_500)
                        return@setOnClickListener
                    }
                }
            }

            showProgress()
            // AutoDispose ties the request to the ON_DESTROY event, so neither callback runs after
            // the screen is destroyed.
            FamilyRepository.getInstance().createFamily(File(imagePath!!), nickname)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : BaseObserver<FamilyCreateResponse>(){
                    override fun onNext(t: FamilyCreateResponse) {
                        hideProgress()
                        ToastUtils.showToast(R.string.family_create_success)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    // On failure only the progress is hidden, and the screen stays open with its
                    // inputs so the user can tap again.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        hideProgress()
                    }
                })
        }
    }

    private fun openAlbum() {
        // Allows one image and offers the camera, then hands the first returned path to
        // PhotoSelector, which answers through onActivityResult.
        Album.image(this)
            .multipleChoice()
            .selectCount(1)
            .columnCount(4)
            .camera(true)
            .widget(
                Widget.newDarkBuilder(this)
                    .title("相册")
                    .build()
            )
            .onResult(
                Action<ArrayList<AlbumFile>> { result ->
                    if(result.isNotEmpty()){
                        PhotoSelector.selectPhoto(activity, result[0].path, true)
                    }
                }
            ).start()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_family
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // This request code carries the selected image's path in the "image_path" extra; other
            // codes are ignored.
            4128 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    imagePath = data.getStringExtra("image_path")
                    ImageLoader.getInstance().display(
                        this, ivAvatar,
                        imagePath, 5.dpToPx()
                    )
                    // The button state is recomputed here because the watcher runs only when the
                    // text changes.
                    refreshConfirmButtonState()
                }
            }
        }
    }

    private fun refreshConfirmButtonState() {
        // Selected only with a name of two or more characters and an image. Selection only changes
        // the look, since the click handler checks both values again.
        btn_complete.isSelected = !nickname.isNullOrEmpty() && nickname!!.length > 1 && !imagePath.isNullOrEmpty()
    }

    override fun initViews() {
        // Recolours the tip only when it has exactly six characters: the first two take one colour
        // and the other four take another, so "abcdef" becomes "ab" plus "cdef".
        if (tvAvatarTips.text.length == 6) {
            val prefix = tvAvatarTips.text.subSequence(0, 2).toString()
            val tips = tvAvatarTips.text.subSequence(2, 6).toString()
            val spannable = SpannableStringBuilder()
            val sPrefix = SpannableString(prefix)
            sPrefix.setSpan(
                ForegroundColorSpan(
                    ToastUtils.getColor(
                        R.color.a_bg_color_cccccc
                    )
                ), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val sTips = SpannableString(tips)
            sTips.setSpan(
                ForegroundColorSpan(
                    ToastUtils.getColor(
                        R.color.color_FF7166F9
                    )
                ), 0, tips.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.append(sPrefix)
            spannable.append(sTips)
            tvAvatarTips.text = spannable
            btn_complete.isSelected = false
        }
    }
}
