/*
 * Mirrors the activity helpers for nested fragments, routing both calls through
 * childFragmentManager, so added or replaced fragments become children of the calling fragment.
 */
package com.lormedex.calridex.ext

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun Fragment.replaceFragmentInFragment(fragment: Fragment, @IdRes id: Int) {
    childFragmentManager.performTransaction {
        replace(id, fragment)
    }
}

/**
 * Adds the fragment by tag with no container id, so it gets no view slot.
 */
fun Fragment.addFragmentToActivity(fragment: Fragment, tag: String) {
    childFragmentManager.performTransaction {
        add(fragment, tag)
    }
}

private inline fun FragmentManager.performTransaction(block: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        block()
    }.commit()
}
