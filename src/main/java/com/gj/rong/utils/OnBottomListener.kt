/*
 * A callback that addOnBottomListener invokes when the list settles at its end.
 */
package com.gj.rong.utils

/**
 * Told when a list is scrolled to its end.
 */
interface OnBottomListener {
    fun onBottom()
}
