/*
 * Gives access to the voice-message DAO and reads the current media volume. It holds no state: dao
 * is looked up through AppDatabase on every access, so callers create instances wherever they need
 * one.
 */
package com.gj.rong.message

import android.content.Context
import android.media.AudioManager
import com.gj.basemodule.db.AppDatabase
import com.gj.basemodule.db.dao.ImVoiceMsgDao
import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import tv.zenlemex.core.util.UIUtils

class IMVoiceMsgRepository {

    val dao: ImVoiceMsgDao
        get() = AppDatabase.getAppDataBase().imVoiceMsgCompanionDao

    fun insert(imVoiceMsgCompanion: IMVoiceMsgCompanion) {
        dao.insert(imVoiceMsgCompanion)
    }

    fun getById(mid: Int): IMVoiceMsgCompanion? = dao.getByMid(mid)

    fun getCurrentVolume(): Int {
        // Returns the STREAM_MUSIC level; the player treats 0 as muted.
        val audioManager = UIUtils.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }
}
