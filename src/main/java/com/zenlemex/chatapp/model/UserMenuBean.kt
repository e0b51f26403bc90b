package com.zenlemex.chatapp.model

/**
 * One entry of the menus on the me page: its type (UserFragment's constants), icon and label.
 */
open class UserMenuBean(val type: Int, val icon: Int, val name: String)
