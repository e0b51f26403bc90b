/*
 * JvmName makes Java see these as static FragmentManagerExt methods that take the manager first;
 * replace only forwards to FragmentUtils.replaceFragment.
 */
@file:JvmName("FragmentManagerExt")

package com.gj.basemodule.utils

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Puts fragment into the container, as FragmentUtils.replaceFragment does.
 */
fun FragmentManager.replace(fragment: Fragment, @IdRes containerViewId: Int) {
    FragmentUtils.replaceFragment(this, fragment, containerViewId)
}
