/*
 * Hosts the video speed dating screen and picks a fragment by the current user's gender. start
 * passes an optional user list through the intent, and initData reads it back for the male
 * fragment only. Back presses and activity results are forwarded to the fragments.
 */
package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lormedex.calridex.common.Utils
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseLazyFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean

class VideoSpeedDatingActivity : BaseMFragmentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, userList: List<VideoDateBean>? = null) {
            if (Utils.isFastDoubleClick()) {
                return
            }
            val intent = Intent(context, VideoSpeedDatingActivity::class.java)
            userList?.apply {
                // at most the first 20 users are passed on
                intent.putExtra(USER_LIST_KEY, ArrayList<VideoDateBean>().apply {
                    // With 35 users, subList(0, 20) keeps indices 0 to 19. The copy into a new
                    // ArrayList means the extra shares no storage with the caller's list.
                    addAll(if (userList.size > 20) userList.subList(0, 20) else userList)
                })
            }
            context.startActivity(intent)
        }

        private const val USER_LIST_KEY = "user_list"
    }

    /**
     * 速配列表
     */
    private var userList: ArrayList<VideoDateBean>? = null
    private lateinit var fragment: Fragment

    override fun initWidgets() {
    }

    override fun initData(bundle: Bundle?) {
        // This is null when start was called without a list.
        userList = intent.getParcelableArrayListExtra(USER_LIST_KEY)
        fragment = if (UserInfoConfig.getInstance().isFemale) {
            VideoSpeedDatingFemaleFragment.newInstance()
        } else {
            VideoSpeedDatingMaleFragment.create(userList)
        }
        FragmentUtils.showFragment(supportFragmentManager, fragment, R.id.vContainer, null)
    }

    override fun getLayoutRes(): Int = R.layout.activity_video_speed_dating

    override fun setEventsListeners() {
    }

    override fun onBackPressed() {
        // Each BaseLazyFragment is offered the back press in the FragmentManager's order. The
        // first one that returns true consumes it, and the activity stays open.
        val list = supportFragmentManager.fragments.mapNotNull { it as? BaseLazyFragment }
        list.forEach {
            if (it.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This relies on initData having set the lateinit fragment, and only that fragment
        // receives the result from here.
        fragment.onActivityResult(requestCode, resultCode, data)
    }
}
