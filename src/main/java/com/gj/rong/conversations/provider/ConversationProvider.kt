/*
 * Keeps the ordered item list that the conversation UI renders. The order is: header models for
 * plaza and family square, then official conversations, then pinned ones, then the selected
 * conversation if it is not pinned, then the rest. mergeConversations puts raw conversations into
 * that order and records the official and pinned sets, and addModels fills items, rebuilding the
 * headers on reset. The insert and remove methods move single rows. The offset getters work out
 * section boundaries from the official, pinned and selected state, so each edit of items has to be
 * matched by an edit of those sets.
 */
package com.gj.rong.conversations.provider

import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.connection.ConversationHandler
import com.gj.rong.conversations.lookup.ConversationExistChecker
import com.gj.rong.room.model.RoomGroupInfo
import com.zenlemex.login.model.MFConfig
import io.rong.imlib.model.Conversation

/**
 * 描述：
 * 1，负责及时向UI层提供数据
 * 2，负责维持有序数据
 */
open class ConversationProvider(private val conversationHandler: ConversationHandler,
                                private val conversationExistChecker: ConversationExistChecker) {

    /**
     * 当前被选中的会话
     */
    private var selectedConversation: Conversation? = null

    /**
     * These are default models until updateSquareInfo supplies real ones; rebuildHeaders inserts
     * whichever of them is visible.
     */
    private var plazaModel: RoomGroupInfo.PlazaInfo = RoomGroupInfo.PlazaInfo()
    private var familyModel: RoomGroupInfo.FamilyInfo = RoomGroupInfo.FamilyInfo()

    //展示在顶部的官方会话
    private val officialConversations = ArrayList<Conversation>()

    /**
     * 置顶类型的会话，用于计算[getNormalOffset]
     */
    private val topConversations = ArrayList<Conversation>()

    /**
     * 给UI使用的有序列表
     */
    private val items = ArrayList<Any>()

    /**
     * 头部的item数量（目前包括群聊和广场两种类型）
     */
    fun getHeaderCount() = (if (isPlazaVisible()) 1 else 0) + (if (isFamilySquareVisible()) 1 else 0)

    /**
     * 顶部区域的元素数量
     */
    fun getTopCount(): Int = getHeaderCount() + officialConversations.size

    /**
     * 普通会话的起始索引
     */
    fun getNormalOffset(): Int = getTopCount() + selectedConversation.let { if (it == null || topConversations.contains(it)) 0 else 1 } + topConversations.size


    /**
     * Returns the live list, not a copy, so callers see every later edit made here.
     */
    fun getItems(): ArrayList<Any> {
        return items
    }

    private fun getItemCount(): Int = getItems().size

    /**
     * 家族广场的可见性
     */
    open fun isFamilySquareVisible() = !AppConfig.getInstance().isCheckMode && MFConfig.getInstance().familyOfMsgList

    /**
     * 广场的可见性
     */
    open fun isPlazaVisible() = !AppConfig.getInstance().isCheckMode && MFConfig.getInstance().chatOfMsgList

    /**
     * 获取头部之后的消息会话
     */
    fun getTopModels(): List<RongModel> {
        // Returns everything after the headers, cast without checks to RongModel. The subList is a
        // view over items, and any exception from the range gives an empty list instead.
        return try {
            getItems().subList(getHeaderCount(), getItemCount()) as List<RongModel>
        } catch (ex: Exception) {
            ArrayList()
        }
    }

    /**
     * 返回原始的置顶会话
     */
    fun getTopConversations(): List<Conversation> {
        return topConversations
    }

    /**
     * 获取普通的消息会话
     */
    fun getNormalModels(): List<RongModel> {
        // getNormalOffset counts headers, officials, one slot for an unpinned selection, and
        // pinned entries. For example, both headers visible, 1 official, an unpinned selection and
        // 2 pinned give 2+1+1+2 = 6, so normal models start at index 6.
        return try {
            getItems().subList(getNormalOffset(), getItemCount()) as List<RongModel>
        } catch (ex: Exception) {
            ArrayList()
        }
    }

    /**
     * 合并会话列表,此步需要将置顶会话和普通会话一起接收
     *
     * @param official 官方会话
     * @param all 获取到的全部会话
     */
    fun mergeConversations(official: List<Conversation>, all: List<Conversation>): List<Conversation> {
        // The official and pinned sets are replaced first, so the offset getters match the list
        // returned below.
        officialConversations.clear()
        officialConversations.addAll(official)
        topConversations.clear()
        val topList = ArrayList<Conversation>()
        var index = -1
        all.forEachIndexed { i, conversation ->
            val targetId = conversation.targetId
            // Matching by targetId swaps in the fresh Conversation instance, so allList.remove
            // below finds it in the new list.
            if (targetId == selectedConversation?.targetId) {
                selectedConversation = conversation
                index = i
            }

            if (conversation.isTop) {
                topList.add(conversation)
            }
        }
        topConversations.addAll(topList)
        conversationHandler.setTopCountValue(topConversations.size)

        // 因为前后数量可能会发生变化，复制一份用以新数据存储
        val officialList = official.toMutableList()
        val allList = all.toMutableList()
        // Example: all = [A pinned, B, C, D] with C selected gives topConversations [A] and index
        // 2. C moves to index 1, so allList becomes [A, C, B, D], and with one official O the
        // result is [O, A, C, B, D]. A pinned selection stays where it is. A selection missing
        // from all is still inserted at topConversations.size, which assumes all lists pinned
        // conversations first.
        selectedConversation?.run {
            if (index != -1) {
                if (!isTop) {
                    // 不是置顶会话，则需要把这个挪到置顶会话之后
                    allList.remove(this) // 从原来的地方移除
                    allList.add(topConversations.size, this)
                }
            } else {
                allList.add(topConversations.size, this)
            }
        }
        officialList.addAll(allList)
        return officialList
    }

    /**
     * Clears every item, not only the headers, then adds plaza and family in that order by
     * visibility; it is called only from addModels when reset is true.
     */
    private fun rebuildHeaders() {
        items.clear() // 清除旧的
        if (isPlazaVisible()) {
            items.add(plazaModel)
        }
        if (isFamilySquareVisible()) {
            items.add(familyModel)
        }
    }

    /**
     * 更新或者初始化热聊和群聊
     *
     */
    fun updateSquareInfo(square: RoomGroupInfo) {
        // Writes into header slots that must already exist in items, in the layout rebuildHeaders
        // made: plaza at 0 and family at 1, or family alone at 0.
        plazaModel = square.plaza
        familyModel = square.family
        if (isPlazaVisible()) {
            items[0] = plazaModel
            if (isFamilySquareVisible()) {
                items[1] = familyModel
            }
        } else if (isFamilySquareVisible()) { // 只显示群聊
            items[0] = familyModel
        }
    }

    /**
     * 设置选中的会话
     */
    fun setSelectedConversation(model: RongModel?) {
        // A null model or null conversation leaves the previous selection unchanged.
        if (model == null || model.conversation == null) {
            return
        }

        // 选中的是自己时不记录
        if (model.conversation.targetId == UserInfoConfig.getInstance().id) {
            return
        }
        selectedConversation = model.conversation
    }

    /**
     * 重新定位，普通到置顶的
     */
    fun insertToTop(rongModel: RongModel, oldIndex: Int, newIndex: Int = getTopCount()): Int {
        // The conversation joins the pinned set before the move so later getNormalOffset calls
        // count it; the contains check prevents duplicates. newIndex defaults to getTopCount(),
        // the first slot after the headers and officials, and is used after the row at oldIndex
        // has been removed.
        if (!topConversations.contains(rongModel.conversation)) {
            topConversations.add(rongModel.conversation)
        }
        // 从原来的位置移除
        items.removeAt(oldIndex)

        // 新的位置
        items.add(newIndex, rongModel)
        return newIndex
    }

    /**
     * 重新定位
     *
     * 置顶到普通的
     */
    fun insertNormal(rongModel: RongModel, index: Int): Int {
        // Unpinning first lowers the pinned count, so getNormalOffset then points just past the
        // remaining pinned entries, plus the selection slot, in a list that no longer holds the
        // row.
        topConversations.remove(rongModel.conversation)
        items.removeAt(index) // 先移除

        val newIndex = getNormalOffset()
        items.add(newIndex, rongModel)
        return newIndex
    }

    /**
     * 数据源，添加数据，有序
     */
    fun addModels(reset: Boolean, rongModels: List<RongModel>) {
        // A reset rebuilds the headers and clears the checker, so the models below are appended
        // right after the headers.
        if (reset) {
            rebuildHeaders() // 重建头部
            conversationExistChecker.clear()
        }

        val dataToInsert = mutableListOf<RongModel>()
        rongModels.forEach {
            val targetId = it.conversation.targetId
            // Only models whose targetId the checker contains are kept, and each kept one also
            // records its conversation in the checker. Kept models are appended after the existing
            // items in input order, with no sorting.
            val notInBlackList = conversationExistChecker.contains(targetId)

            if (notInBlackList) {
                conversationExistChecker.add(targetId, it.conversation)
            }

            if (notInBlackList) {
                dataToInsert.add(it)
            }
        }

        items.addAll(dataToInsert)
    }

    /**
     * 数据源，在指定位置添加数据
     */
    fun addModel(index: Int, rongModel: RongModel) {
        items.add(index, rongModel)
    }

    /**
     * 重置数据并设置
     */
    fun resetAndInsert(index: Int, rongModel: RongModel) {
        // The official set is replaced by this single conversation, so getTopCount afterwards
        // counts exactly one official entry.
        officialConversations.clear()
        officialConversations.add(rongModel.conversation)
        addModel(index, rongModel)
    }

    fun removeAt(index: Int) {
        // The row's official membership is dropped along with the row, so getTopCount shrinks by
        // one; header models are not RongModel, so they skip this check.
        val rongModelToRemove = items[index]
        if (rongModelToRemove is RongModel && officialConversations.contains(rongModelToRemove.conversation)) {
            officialConversations.remove(rongModelToRemove.conversation)
        }
        items.removeAt(index)
    }

    /**
     * 移除一项
     */
    fun removeConversation(rongModel: RongModel, index: Int) {
        // Only pinned conversations leave the pinned set here; removeAt then updates the official
        // set and removes the row.
        if (rongModel.conversation.isTop) {
            topConversations.remove(rongModel.conversation)
        }
        removeAt(index)
    }

    /**
     * 获取选中的会话
     */
    fun getSelectedConversation(): Conversation? {
        return selectedConversation
    }

    /**
     * Empties items only; the official, pinned and selected state stays in place for the next
     * merge.
     */
    fun clear() {
        items.clear()
    }


}
