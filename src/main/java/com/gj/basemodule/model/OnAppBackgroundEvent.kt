package com.gj.basemodule.model

/**
 * app onPause事件
 */
class OnAppBackgroundEvent
