/*
 * Gson-style model for the hot recommend payload: an official flag, a group number, and anchors
 * split into several pools.
 */
package com.lormedex.calridex.model

data class HotRecommend(
        /**
         * 官方推荐标志
         */
        var isOfficial: Boolean,
        /**
         * 官方推荐QQ群
         */
        var qq: String,
        /**
         * 推荐内容分多个池子
         */
        var anchors : List< List<AnchorBean> >
)
