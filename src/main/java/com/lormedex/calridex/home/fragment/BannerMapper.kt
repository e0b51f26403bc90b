/*
 * Wraps a list of home items in a single HomeItemList so an RxJava stream can map banner data into
 * one row.
 */
package com.lormedex.calridex.home.fragment

import com.lormedex.calridex.home.model.HomeItem
import com.lormedex.calridex.home.model.HomeItemList
import io.reactivex.functions.Function

object BannerMapper : Function<List<HomeItem>, HomeItemList> {
  override fun apply(it: List<HomeItem>): HomeItemList {
    return HomeItemList(it)
  }
}
