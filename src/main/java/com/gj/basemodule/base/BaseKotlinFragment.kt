/*
 * Base fragment that keeps its inflated root in mRootView and reuses it when the view is created
 * again, detaching it from any former parent first. onViewCreated copies the root into rootView,
 * runs initData and setUpPage, and then calls the superclass. The remaining hooks are empty
 * defaults for subclasses to override.
 */
package com.gj.basemodule.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseKotlinFragment : BaseLazyFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 1、view的初始化
        if (null == mRootView) {
            // layoutId is inflated only the first time; later calls reuse this view.
            mRootView = inflater.inflate(layoutId, container, false)
        } else {
            // 判断此mRootView是否已经被加载过
            mRootView.let {
                val parent = it.parent
                // A view can have only one parent, so a reused root is removed from its old parent
                // before it is returned.
                if (parent != null) {
                    (parent as ViewGroup).removeView(mRootView)
                }
            }
        }
        return mRootView
    }

    override fun initViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootView = mRootView
        initData()
        setUpPage(savedInstanceState)
        // Page setup runs before the superclass's onViewCreated.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initParams() {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initListeners() {
    }

}
