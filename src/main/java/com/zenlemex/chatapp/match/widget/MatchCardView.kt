/*
 * Shows one match card: it inflates its card layout as the only child of this RelativeLayout,
 * finds the child views once, and fills them from a MatchCardModel on each setData call. The
 * avatar comes from the drawable resource id passed in, the user-info block is handed to
 * MatchCardUserInfoView, and the sound row, audio length, gallery count and moment count are
 * written as text.
 */
package com.zenlemex.chatapp.match.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.fourwy.mlynf.R
import com.zenlemex.chatapp.match.model.MatchCardModel
import com.opensource.svgaplayer.SVGAImageView

class MatchCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each child view is found by id after inflation. Every setter below uses ?., so a layout
     * without that id skips the update instead of throwing.
     */
    private var avatarView: ImageView? = null
    private var imageView: ImageView? = null
    private var userInfoView: MatchCardUserInfoView? = null
    private var timeView: TextView? = null
    private var picCountView: TextView? = null
    private var dynamicCountView: TextView? = null
    private var soundLayout: LinearLayout? = null
    private var svgaView: SVGAImageView? = null

    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so its root
        // becomes this view's child. This must run before initViews, because findViewById searches
        // only views already attached.
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.item_match_card, this, false
            )
        )
        initViews()
    }

    private fun initViews() {
        avatarView = findViewById(R.id.ivCardAvatar)
        imageView = findViewById(R.id.ivImg)
        userInfoView = findViewById(R.id.userInfoView)
        timeView = findViewById(R.id.tvTime)
        picCountView = findViewById(R.id.tvPicCount)
        dynamicCountView = findViewById(R.id.tvDynamicCount)
        soundLayout = findViewById(R.id.lySound)
        svgaView = findViewById(R.id.ivSvga)
    }

    /**
     * Safe to call again on the same card: each call overwrites every field it touches. Views it
     * never sets keep whatever they already held.
     */
    fun setData(model: MatchCardModel, @DrawableRes imageRes: Int) {
        avatarView?.setImageResource(imageRes)
        userInfoView?.setUserInfo(model)

        // The sound row is made visible on every call, even when the model has no audio info.
        soundLayout?.visibility = View.VISIBLE
        // If audioInfo is null, toString() on the null result shows the text "null"
        // rather than clearing the field.
        timeView?.text = model.audioInfo?.length.toString()
        picCountView?.text = model.galleryNum.toString()
        dynamicCountView?.text = model.momentNum.toString()
    }

}
