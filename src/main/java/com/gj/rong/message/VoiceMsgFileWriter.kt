/*
 * Exposed as an RxJava Function so a download chain can map the fetched bytes to a saved file.
 */
package com.gj.rong.message

import com.gj.basemodule.db.model.IMVoiceMsgCompanion
import io.reactivex.functions.Function
import java.io.File
import java.io.FileOutputStream

class VoiceMsgFileWriter(private val companion: IMVoiceMsgCompanion) : Function<ByteArray, File> {

    override fun apply(bytes: ByteArray): File = saveToFile(bytes)

    fun saveToFile(bytes: ByteArray): File {
        val userCapsuleDir = File(VoiceMsgDownloader.audioDir, companion.uid)
        if (!userCapsuleDir.exists()) {
            userCapsuleDir.mkdirs()
        }
        // The path is audioDir/uid/mid; FileOutputStream truncates, so writing the same message
        // again overwrites its file.
        val capsuleFile = File(userCapsuleDir, "${companion.mid}")
        FileOutputStream(capsuleFile).use { output ->
            output.write(bytes)
        }
        return capsuleFile
    }
}
