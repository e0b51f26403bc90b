/*
 * Opens a detail screen for a video date profile that hosts a single VideoAndImageDisplayFragment.
 * start packs an optional VideoDateBean and an optional video URL into the intent extras.
 * initWidgets then gives those same extras to the fragment as its arguments, so the fragment reads
 * them under the keys defined here.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment
import tv.zenlemex.core.util.ToastUtils

/**
 * 相册详情页
 */
class VideoDateDetailActivity : BaseMFragmentActivity() {
    companion object {
        private const val EXTRA_DATA_KEY = "extra_data"
        private const val KEY_VIDEO_URL = "key_video_url"

        @JvmStatic
        fun start(
            context: Context,
            bean: VideoDateBean? = null,
            videoUrl: String? = null
        ) {
            // When isFastClick returns true, the call returns without starting the screen.
            if (ToastUtils.isFastClick()) {
                return
            }
            val intent = Intent(context, VideoDateDetailActivity::class.java)
            val extras = Bundle()
            // A null bean or a null URL is still stored, so the fragment sees a missing value as
            // null.
            extras.putParcelable(EXTRA_DATA_KEY, bean)
            extras.putString(KEY_VIDEO_URL, videoUrl)
            intent.putExtras(extras)
            context.startActivity(intent)
        }
    }

    override fun initWidgets() {
        val bundle = intent.extras
        // The bundle is passed as it is, with no copy and no added keys.
        VideoAndImageDisplayFragment().also { vf ->
            vf.arguments = bundle
            // The view is looked up only for its id, and the fragment is placed into
            // R.id.vFragment.
            val container = findViewById<View>(R.id.vFragment) as FrameLayout
            FragmentUtils.showFragment(supportFragmentManager, vf, container.id, null)
        }
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun getLayoutRes(): Int = R.layout.activity_video_date_detail

    override fun setEventsListeners() {}

    override fun initMembers() {}
}
