/*
 * Error OAuthListener sends downstream when the user cancels, so cancellation can be told apart
 * from failure.
 */
package com.lormedex.user.oauth

class CancelAuthException : Exception()
