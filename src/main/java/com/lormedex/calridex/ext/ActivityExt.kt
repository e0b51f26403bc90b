/*
 * Extends AppCompatActivity with fragment replace and add calls, each applied in one committed
 * transaction, and with toolbar setup that then configures the action bar.
 */
package com.lormedex.calridex.ext

import androidx.annotation.IdRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, @IdRes id: Int) {
    supportFragmentManager.performTransaction {
        replace(id, fragment)
    }
}

fun AppCompatActivity.addFragmentToActivity(fragment: Fragment, tag: String) {
    supportFragmentManager.performTransaction {
        add(fragment, tag)
    }
}

fun AppCompatActivity.setupActionBar(@IdRes id: Int, action: ActionBar.() -> Unit) {
    setSupportActionBar(findViewById(id))
    // The action block runs only if an action bar exists after setSupportActionBar.
    supportActionBar?.run {
        action()
    }
}

/**
 * commit() only schedules the transaction, so the fragment change happens later on the main
 * thread.
 */
private inline fun FragmentManager.performTransaction(block: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        block()
    }.commit()
}
