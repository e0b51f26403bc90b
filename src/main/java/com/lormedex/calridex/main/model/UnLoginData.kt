package com.lormedex.calridex.main.model

/** 未登录状态下提示登录的Item数据 */
class UnLoginData
