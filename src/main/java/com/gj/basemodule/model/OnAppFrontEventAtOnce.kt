package com.gj.basemodule.model

/**
 * app onResume立即前置事件
 */
class OnAppFrontEventAtOnce
