package com.zenlemex.chatapp.dynamic.model

import com.google.gson.annotations.SerializedName

/** The newest moment id on the server, compared with the last one seen to show the remind dot. */
class DynamicMaxIdBean(@SerializedName("maxId") val maxId: Long = 0)
