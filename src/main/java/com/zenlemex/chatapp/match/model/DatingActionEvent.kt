/*
 * A request body that carries a matchId and a start or stop action, and that also posts itself on
 * RxBus. Use start and stop rather than setting action directly, because only they save the status
 * and send the event.
 */
package com.zenlemex.chatapp.match.model

import com.gj.basemodule.common.RxBus
import com.gj.basemodule.config.AppPrefs
import com.gj.basemodule.model.UserInfoConfig
import com.google.gson.annotations.SerializedName
import tv.zenlemex.core.network.annotation.Ignore
import tv.zenlemex.core.network.request.BaseRequest

data class DatingActionEvent(

    @SerializedName("matchId")
    var matchId: String? = null,

    /**
     *非空 start 开始  stop 结束
     */
    @SerializedName("action")
    var action: String = STOP
) : BaseRequest() {

    /**
     * 是否开始
     */
    fun isStart(): Boolean {
        return START == action
    }

    /**
     * 开始匹配
     */
    fun start() {
        action = START
        sendEvent()
    }

    /**
     * 停止匹配
     */
    fun stop() {
        action = STOP
        // stop clears matchId, so the event it sends carries no match. start keeps whatever
        // matchId was set.
        matchId = null
        sendEvent()
    }

    private fun sendEvent() {
        // For users who are not female, nothing is saved or sent, and only the fields change.
        if (UserInfoConfig.getInstance().isFemale()) {
            // Stores 1 after start and 0 after stop, because action is already set when isStart is
            // read.
            AppPrefs.getInstance().setVideoSpeedDatingStatus(if (isStart()) 1 else 0)
            RxBus.getInstance().send(this)
        }
    }

    override fun toString(): String {
        return "VideoSpeedDatingBean(matchId=$matchId, action=$action)"
    }

    companion object {
        @Ignore
        const val START = "start"

        @Ignore
        const val STOP = "stop"
    }

}
