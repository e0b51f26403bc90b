package com.zenlemex.chatapp.model.response

import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.model.FamilyMemberModel

/**
 * 家族名单 分类后的response
 */
class FamilyMemberResponse(
    @SerializedName("applyMaxId")
    val applyMaxId: Int,
    @SerializedName("list")
    val list: List<FamilyMemberModel>
)
