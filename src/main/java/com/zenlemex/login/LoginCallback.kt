package com.zenlemex.login

/**
 * Events of the one-tap login page, handled by the login screen.
 */
interface LoginCallback {

    /** the carrier token to exchange for a session */
    fun onLoginToken(loginToken: String)

    /** one-tap is unavailable or the user chose another number */
    fun onOtherPhoneClick()

    /** the custom "other login" button of the one-tap page */
    fun onOtherLoginClick()

    /** the privacy checkbox or another page event of the one-tap page */
    fun onPageEventClick()
}
