package com.lormedex.calridex.main.model

/** 主页主播占位Item数据 */
class EmptyAnchorData
