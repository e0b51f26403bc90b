package com.gj.rong.intimacy

import com.gj.rong.bean.RongModel
import io.reactivex.functions.Consumer

/**
 * function:专门用来维护当前会话的亲密值的更新
 */
internal class AnchorRefresher(
    private val intimacyManager: IntimacyManager
) : Consumer<List<RongModel>> {
    override fun accept(t: List<RongModel>) {
        refreshAnchor(t)
    }

    /**
     * 刷新当前选中会话的逻辑
     */
    private fun refreshAnchor(list: List<RongModel>) {
        intimacyManager.intimacyNoMoreProvider.getSelectedConversation()?.let {
            //说明选中了一个会话 这时需要更新数据
            intimacyManager.conversationRepository.loadPrivateConversation(it.targetId) { conversation ->
                if (conversation == null) {
                    //查不到该会话 则移除对应的信息
                    intimacyManager.conversationUserInfoUpdater.removeUserInfo(it.targetId)
                }

            }
        }
    }
}
