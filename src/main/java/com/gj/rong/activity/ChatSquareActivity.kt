/*
 * Hosts a ChatSquareFragment inside the flContainer view and wires the back control to the normal
 * back action. initViews creates the fragment and adds it to the container, while initData only
 * sets the click listener. No arguments are read from the bundle.
 */
package com.gj.rong.activity

import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.R
import com.gj.rong.fragment.ChatSquareFragment
import kotlinx.android.synthetic.main.activity_chat_square.*

/**
 * 聊天广场 - 广场页面
 */
class ChatSquareActivity : BaseMFragmentActivity() {

    private var fragment: ChatSquareFragment? = null

    override fun getLayoutId(): Int = R.layout.activity_chat_square

    override fun parseArguments(bundle: Bundle?) {

    }

    override fun initViews() {

        // 加载Fragment
        fragment = ChatSquareFragment.newInstance()

        FragmentUtils.addFragmentToContainer(supportFragmentManager, fragment!!,
                R.id.flContainer)
    }

    override fun initData() {
        // 返回
        rlBack.setOnClickListener {
            onBackPressed()
        }

    }

}
