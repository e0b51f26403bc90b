/*
 * Fetches intimacy entities through the shared IMRepository, converting uids with
 * ConversationConverter first.
 */
package com.gj.rong.intimacy

import com.gj.basemodule.db.model.IntimacyEntity
import com.gj.rong.chat2.IMRepository
import com.gj.rong.conversations.ConversationConverter
import io.reactivex.Observable

class IntimacyRepository {

    fun getIntimacy(uid: String): Observable<IntimacyEntity> {
        return IMRepository.getInstance().fetchIntimacy(ConversationConverter.convert(uid))
                .map { it[0] }
    }

    fun getIntimacies(uids: List<String>): Observable<List<IntimacyEntity>> {
        return IMRepository.getInstance().fetchIntimacy(ConversationConverter.convert(uids))
    }
}
