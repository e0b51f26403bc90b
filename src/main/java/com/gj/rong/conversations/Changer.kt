/*
 * The kinds of list change that an AdapterUI carries.
 */
package com.gj.rong.conversations

/**
 * How the conversation list changed: all rows, or one row inserted, changed or removed.
 */
enum class Changer {
    ALL, INSERT, CHANGE, REMOVE
}
