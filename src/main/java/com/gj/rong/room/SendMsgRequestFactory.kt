/*
 * Holds the fields of one chat-room message and, on each call, builds a new RoomMessageRequest for
 * the sendMsg endpoint. Every value is copied unchanged from the constructor, except the picture
 * path, which becomes a File. Nullable inputs stay null on the request.
 */
package com.gj.rong.room

import com.gj.basemodule.api.ApiUrls
import com.gj.rong.room.model.RoomMessageRequest
import java.io.File
import java.util.concurrent.Callable

internal class SendMsgRequestFactory(private val roomId: String,
                                     private val type: String,
                                     private val toUid: String?,
                                     private val isTop: Int,
                                     private val message: String?,
                                     private val picPath: String?,
                                     private val gif: String?,
                                     private val md5: String?) : Callable<RoomMessageRequest> {

    override fun call(): RoomMessageRequest {
        return buildSendMsgRequest()
    }

    fun buildSendMsgRequest() = RoomMessageRequest().apply {
        url = ApiUrls.buildServerUrl("/mf/chatRoom/sendMsg")
        this.roomId = this@SendMsgRequestFactory.roomId
        this.type = this@SendMsgRequestFactory.type
        this.toUid = this@SendMsgRequestFactory.toUid
        this.isTop = this@SendMsgRequestFactory.isTop
        this.message = this@SendMsgRequestFactory.message
        // A null picPath leaves pic null. Otherwise a File is made from the path, and the File
        // constructor does not check that the file exists.
        pic = picPath?.let { File(it) }
        this.gif = this@SendMsgRequestFactory.gif
        this.md5 = this@SendMsgRequestFactory.md5
    }

}
