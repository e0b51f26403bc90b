/*
 * Subclasses FriendsFragmentBase; its only override, onDestroyView, just defers to the base class.
 */
package com.zenlemex.chatapp.friends.fragments

/**
 * 女神模式
 *
 */
class FemaleFriendsFragment : FriendsFragmentBase() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
