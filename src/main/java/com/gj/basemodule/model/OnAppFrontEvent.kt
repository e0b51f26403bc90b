package com.gj.basemodule.model

/**
 * app onResume事件
 */
class OnAppFrontEvent
