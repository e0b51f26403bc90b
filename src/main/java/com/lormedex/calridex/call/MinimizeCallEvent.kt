package com.lormedex.calridex.call

/**
 * The running call is to be shown minimized.
 */
class MinimizeCallEvent
