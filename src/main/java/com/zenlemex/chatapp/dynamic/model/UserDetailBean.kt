/*
 * Carries a user's profile extras parsed by Gson: moment pictures, intimacy ranking, angel,
 * optional charm and wealth levels and an optional family.
 */
package com.zenlemex.chatapp.dynamic.model

import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.friends.model.Angel
import com.zenlemex.chatapp.friends.model.FamiliarRankBean
import com.zenlemex.chatapp.model.FamilyDetailModel

class UserDetailBean(
    @SerializedName("momentPic")
    val momentPic: List<String>,
    @SerializedName("intimacy")
    val intimacy: List<FamiliarRankBean>,
    @SerializedName("angel")
    val angel: Angel,
    @SerializedName("charmLevel")
        val charmLevel: Int?,
    @SerializedName("wealthLevel")
    val wealthLevel: Int?,
    @SerializedName("family")
    val family: FamilyDetailModel?
){
    /**
     * True only when both levels are present and non-zero; charmLevel 3 with wealthLevel 0 gives
     * false, as does a null charmLevel.
     */
    fun hasLevels() = charmLevel != null && wealthLevel != null && charmLevel != 0 && wealthLevel != 0
}
