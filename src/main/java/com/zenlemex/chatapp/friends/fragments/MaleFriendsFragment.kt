/*
 * Declares no members of its own; all behavior comes from FriendsFragmentBase.
 */
package com.zenlemex.chatapp.friends.fragments

class MaleFriendsFragment : FriendsFragmentBase()
