/*
 * Refresh request with two flags, both false unless they are passed in.
 */
package com.lormedex.calridex.live.model

class PackageAndRechargeRefresh(
        val needRecharge: Boolean = false,
        val needRefreshPackage: Boolean = false
)
