/*
 * Wraps the chat-room and family server endpoints as cold RxJava Observables, all built by the
 * same chain. A Callable builds a request object with its server URL and fields. A flatMap hands
 * that request to HttpClient as a POST or GET, and a composed parser turns the reply into
 * ApiResponse, ListResponse or ApiResponse2. SchedulerTransformer is then applied, a mapper
 * usually pulls out the data field, and doOnEach attaches a LoggingObserver tagged with the
 * endpoint path. Because fromCallable runs its Callable on each subscription, every subscriber
 * gets a freshly built request and its own HTTP call. The nested helpers hold no shared state
 * beyond their constructor arguments.
 */
package com.gj.rong.room

import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.LoggingObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.rong.model.ChatSquareModel
import com.gj.rong.room.model.BanStatus
import com.gj.rong.room.model.RoomGroupInfo
import com.gj.rong.room.model.RoomIdTypeRequest
import com.gj.rong.room.model.RoomInfoWrapper
import com.gj.rong.room.model.RoomMember
import com.gj.rong.room.model.RoomSettingValue
import com.gj.rong.room.model.RoomToUserRequest
import com.gj.rong.room.model.RoomTypeRequest
import com.gj.rong.room.model.RoomUserBase
import com.gj.rong.room.model.SimpleRoomData
import com.gj.rong.room.model.UserRoomStats
import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.network.response.ApiResponse2
import tv.zenlemex.core.network.response.EmptyResultParser
import tv.zenlemex.core.network.response.ListResponse
import tv.zenlemex.core.network.response.ListResultParser
import tv.zenlemex.core.network.response.ObjectResultParser
import tv.zenlemex.core.rx.SchedulerTransformer
import java.util.concurrent.Callable

/**
 * Description 房间相关api
 */
class ChatRoomRepository {

    companion object {
        /**
         * Holds the shared repository once getInstance has run, and is written only inside the
         * synchronized block.
         */
        private var instance: ChatRoomRepository? = null

        @JvmStatic
        fun getInstance(): ChatRoomRepository {
            // Reads the field without locking first. Only when it is null does it lock on the
            // companion object and check again, so a thread that waited for the lock reuses the
            // instance the first thread stored instead of making a second one.
            return instance ?: synchronized(this) {
                instance ?: ChatRoomRepository().also { instance = it }
            }
        }
    }

    /**
     * 获取房间在线人数
     */
    fun getRoomOnlineCount(): Observable<RoomGroupInfo> {
        return Observable.fromCallable(InfoRequestFactory)
            .flatMap(FunctionConsumer(InfoRequestFunction(HttpClient.getInstance())))
            .compose(ObjectResultParser<RoomGroupInfo>(RoomGroupInfo::class.java))
            .compose(SchedulerTransformer())
            .map(RoomInfoMapper)
            .doOnEach(LoggingObserver("/mf/chatRoom/info"))
    }

    /**
     * 发送房间消息
     * @param roomId 房间id
     * @param type  消息类型
     */
    fun sendRoomMessage(
        roomId: String,
        type: String,
        toUid: String? = null,
        isTop: Int = 0,
        message: String? = null,
        picPath: String? = null,
        gif: String? = null,
        md5: String? = null
    ): Observable<UserRoomStats> {
        // All eight arguments go into the factory unchanged, so optional ones the caller leaves
        // out arrive as null, and isTop arrives as 0.
        return Observable.fromCallable(
            SendMsgRequestFactory(
                roomId,
                type,
                toUid,
                isTop,
                message,
                picPath,
                gif,
                md5
            )
        )
            .flatMap(FunctionConsumer(MessageRequestUploadFunction(HttpClient.getInstance())))
            .compose(ObjectResultParser<UserRoomStats>(UserRoomStats::class.java))
            .compose(SchedulerTransformer())
            .map(InfoMapper)
            .doOnEach(LoggingObserver("/mf/chatRoom/sendMsg"))
    }

    /**
     * 检查能否进入房间
     * @param roomId 房间id
     */
    fun checkCanEnterRoom(roomId: String): Observable<SimpleRoomData> {
        // HttpClient.getInstance()::post is a bound reference, so the client is fetched when this
        // chain is assembled, not when it is subscribed. The request itself is still rebuilt per
        // subscription.
        return Observable.fromCallable(CheckRoomCallable(roomId))
            .flatMap(FunctionConsumer<BaseRequest, Observable<String>>(HttpClient.getInstance()::post))
            .compose(ObjectResultParser<SimpleRoomData>(SimpleRoomData::class.java))
            .compose(SchedulerTransformer())
            .map(SimpleRoomDataMapper)
            .doOnEach(LoggingObserver("/mf/chatRoom/check"))
    }

    /**
     * 加入房间
     * @param roomId 房间id
     */
    fun joinRoom(roomId: String): Observable<RoomInfoWrapper> {
        // joinRoom and quitRoom share the /mf/chatRoom/joinOrQuit log tag. Here the reply is
        // parsed as RoomInfoWrapper and mapped, while quitRoom uses EmptyResultParser.
        return Observable.fromCallable(JoinRequestFactory(roomId))
            .flatMap(FunctionConsumer(JoinRequestPostFunction(HttpClient.getInstance())))
            .compose(ObjectResultParser<RoomInfoWrapper>(RoomInfoWrapper::class.java))
            .compose(SchedulerTransformer())
            .map(ItemMapper)
            .doOnEach(LoggingObserver("/mf/chatRoom/joinOrQuit"))
    }

    /**
     * 退出房间
     * @param roomId 房间id
     */
    fun quitRoom(roomId: String): Observable<ApiResponse2> {
        // No mapper follows the parser, so subscribers receive the ApiResponse2 itself rather than
        // extracted data.
        return Observable.fromCallable(JoinOrQuitCallable(roomId))
            .flatMap(FunctionConsumer<BaseRequest, Observable<String>>(HttpClient.getInstance()::post))
            .compose(EmptyResultParser<Any>())
            .compose(SchedulerTransformer())
            .doOnEach(LoggingObserver("/mf/chatRoom/joinOrQuit"))
    }

    /**
     * 获取房间在线成员
     */
    fun getRoomMembers(
        roomId: String,
        type: Int,
        pager: Int,
        pagerSize: Int = 20
    ): Observable<List<RoomMember>> {
        // Here the map to the member list is applied before SchedulerTransformer, whereas the
        // single-object endpoints map after it. pagerSize is 20 unless the caller passes another
        // value.
        return Observable.fromCallable(RoomMembersCallable(roomId, type, pager, pagerSize))
            .flatMap(FunctionConsumer(RoomTypeRequestGetFunction(HttpClient.getInstance())))
            .compose(ListResultParser(RoomMember::class.java))
            .map(MemberListMapper)
            .compose(SchedulerTransformer())
            .doOnEach(LoggingObserver("/mf/chatRoom/members"))
    }

    /**
     * 获取房间列表
     */
    fun getRoomList(): Observable<List<ChatSquareModel>> {
        // The request carries no parameters, and RoomListMapper passes ListResponse.data on
        // without filtering.
        return Observable.fromCallable(RoomListCallable)
            .flatMap(FunctionConsumer(HttpClient.getInstance()::get))
            .compose(ListResultParser(ChatSquareModel::class.java))
            .map(RoomListMapper)
            .compose(SchedulerTransformer())
            .doOnEach(LoggingObserver("/mf/chatRoom/list"))
    }


    /**
     * 设置禁言还是解除禁言
     * @param roomId  房间id
     * @param allow    true--解除禁言   false---禁言
     */
    fun setForbiddenWords(roomId: String, uid: String, allow: Boolean): Observable<ApiResponse2> {
        // allow becomes the numeric type inside ForbiddenWordsCallable, and uid is sent as toUid.
        return Observable.fromCallable(ForbiddenWordsCallable(roomId, allow, uid))
            .flatMap(FunctionConsumer<BaseRequest, Observable<String>>(HttpClient.getInstance()::post))
            .compose(EmptyResultParser<Any>())
            .compose(SchedulerTransformer())
            .doOnEach(LoggingObserver("/mf/chatRoom/forbiddenWords"))
    }

    /**
     * 检测禁言状态
     * @param roomId  房间id
     */
    fun checkBanStatus(roomId: String, uid: String): Observable<BanStatus> {
        return Observable.fromCallable(BanStatusCallable(roomId, uid))
            .flatMap(FunctionConsumer<BaseRequest, Observable<String>>(HttpClient.getInstance()::post))
            .compose(ObjectResultParser<BanStatus>(BanStatus::class.java))
            .compose(SchedulerTransformer())
            .map(BanStatusMapper)
            .doOnEach(LoggingObserver("/mf/chatRoom/checkBanStatus"))
    }

    /**
     * 家族通知
     */
    fun setFamilyNotify(): Observable<ApiResponse2> {
        // The value sent is read from UserInfoConfig at subscription time, so subscribing again
        // after that config changes sends the new value.
        return Observable.fromCallable(SetFamilyNotifyCallable)
            .flatMap(FunctionConsumer<BaseRequest, Observable<String>>(HttpClient.getInstance()::post))
            .compose(EmptyResultParser<Any>())
            .compose(SchedulerTransformer())
            .doOnEach(LoggingObserver("/mf/user/setConfig"))
    }

    /**
     * 家族签到
     */
    fun signFamily(): Observable<ApiResponse2> {
        // Unlike the other POST endpoints, the posting is done by FamilySignMapper, which calls
        // HttpClient.getInstance() each time it runs instead of binding the client when the chain
        // is built.
        return Observable.fromCallable(FamilySignCallable)
            .flatMap(FamilySignMapper)
            .compose(EmptyResultParser<Any>())
            .compose(SchedulerTransformer())
            .doOnEach(LoggingObserver("/mf/family/sign"))
    }


    private object FamilySignCallable : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            return buildSignRequest()
        }

        /**
         * Only the URL is set; the sign request has no body fields.
         */
        fun buildSignRequest(): BaseRequest {
            val request = BaseRequest()
            request.url = ApiUrls.buildServerUrl("/mf/family/sign")
            return request
        }
    }

    /**
     * Although it has the Function shape used for mappers, this performs the HTTP POST and returns
     * the response Observable<String> for EmptyResultParser to read.
     */
    private object FamilySignMapper : Function<BaseRequest, Observable<String>> {
        override fun apply(t: BaseRequest): Observable<String> {
            return postRequest(t)
        }


        /**
         * Accepts a nullable request and passes it on unchanged; apply always supplies the one
         * built by FamilySignCallable.
         */
        fun postRequest(request: BaseRequest?): Observable<String> {
            return HttpClient.getInstance().post(request)
        }
    }

    /**
     * Typed as Callable<RoomSettingValue>, which the post reference in setFamilyNotify accepts as
     * a BaseRequest.
     */
    private object SetFamilyNotifyCallable : Callable<RoomSettingValue> {

        override fun call(): RoomSettingValue {
            return buildSetConfigRequest()
        }


        fun buildSetConfigRequest(): RoomSettingValue {
            val request = RoomSettingValue()
            request.url = ApiUrls.buildServerUrl("/mf/user/setConfig")
            request.type = "family_notify"
            // value is 0 only when hideFamilyNotify is exactly 1. Any other stored value, for
            // example 0 or 2, sends 1.
            request.value = if (UserInfoConfig.getInstance().hideFamilyNotify != 1) 1 else 0
            return request
        }
    }

    /**
     * Holds only the room id. A new instance is made per checkCanEnterRoom call, and call() builds
     * a new request on every subscription.
     */
    private class CheckRoomCallable internal constructor(private val roomId: String) :
        Callable<RoomIdTypeRequest> {

        override fun call(): RoomIdTypeRequest {
            return buildCheckRequest()
        }

        fun buildCheckRequest(): RoomIdTypeRequest {
            val request = RoomIdTypeRequest()
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/check")
            request.roomId = roomId
            return request
        }
    }

    /**
     * Returns the data field as it stands; no check on the response's status is made in this
     * mapper.
     */
    private object SimpleRoomDataMapper : Function<ApiResponse<SimpleRoomData>, SimpleRoomData> {
        override fun apply(responseWrapper: ApiResponse<SimpleRoomData>): SimpleRoomData {
            return extractData(responseWrapper)
        }


        fun extractData(responseWrapper: ApiResponse<SimpleRoomData>): SimpleRoomData {
            return responseWrapper.data
        }
    }


    private class BanStatusCallable internal constructor(
        private val roomId: String,
        private val uid: String
    ) : Callable<RoomUserBase> {

        override fun call(): RoomUserBase {
            return buildBanStatusRequest()
        }

        fun buildBanStatusRequest(): RoomUserBase {
            val request = RoomUserBase()
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/checkBanStatus")
            request.roomId = roomId
            request.uid = uid
            return request
        }
    }

    /**
     * Same extraction as SimpleRoomDataMapper, applied to the ban-status reply.
     */
    private object BanStatusMapper : Function<ApiResponse<BanStatus>, BanStatus> {
        override fun apply(responseWrapper: ApiResponse<BanStatus>): BanStatus {
            return extractBanStatus(responseWrapper)
        }


        fun extractBanStatus(responseWrapper: ApiResponse<BanStatus>): BanStatus {
            return responseWrapper.data
        }
    }

    /**
     * Used only by quitRoom; joinRoom builds its request through JoinRequestFactory instead.
     */
    private class JoinOrQuitCallable internal constructor(private val roomId: String) :
        Callable<RoomIdTypeRequest> {

        override fun call(): RoomIdTypeRequest {
            return buildJoinOrQuitRequest()
        }

        fun buildJoinOrQuitRequest(): RoomIdTypeRequest {
            val request = RoomIdTypeRequest()
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/joinOrQuit")
            request.roomId = roomId
            // type is fixed at 2 here, and quitRoom offers no parameter to change it.
            request.type = 2
            return request
        }
    }

    /**
     * The constructor order is roomId, allow, uid, while setForbiddenWords takes roomId, uid,
     * allow, so the two must be kept in step when parameters change.
     */
    private class ForbiddenWordsCallable internal constructor(
        private val roomId: String,
        private val allow: Boolean,
        private val uid: String

    ) : Callable<RoomToUserRequest> {

        override fun call(): RoomToUserRequest {
            return buildForbiddenWordsRequest()
        }

        fun buildForbiddenWordsRequest(): RoomToUserRequest {
            val request = RoomToUserRequest()
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/forbiddenWords")
            request.roomId = roomId
            // For example, setForbiddenWords(roomId, uid, true) sends type 1, and passing false
            // sends type 2.
            request.type = if (allow) 1 else 2
            request.toUid = uid
            return request
        }
    }

    /**
     * A single shared object is enough because the list request has no per-call fields.
     */
    private object RoomListCallable : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            return buildRoomListRequest()
        }


        fun buildRoomListRequest(): BaseRequest {
            val request = BaseRequest()
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/list")
            return request
        }
    }

    /**
     * Every argument, including the defaulted pagerSize, is copied onto the request without range
     * checks, so a zero or negative page reaches the server as given.
     */
    private class RoomMembersCallable internal constructor(
        private val roomId: String,
        private val type: Int,
        private val pager: Int,
        private val pagerSize: Int
    ) : Callable<RoomTypeRequest> {

        override fun call(): RoomTypeRequest {
            return buildMembersRequest()
        }

        fun buildMembersRequest(): RoomTypeRequest {
            val request = RoomTypeRequest()
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/members")
            request.roomId = roomId
            request.type = type
            request.pager = pager
            request.pagerSize = pagerSize
            return request
        }
    }

    /**
     * Returns ListResponse.data as the list. getRoomList applies this mapper before
     * SchedulerTransformer.
     */
    private object RoomListMapper :
        Function<ListResponse<ChatSquareModel>, List<ChatSquareModel>> {
        override fun apply(listResponse: ListResponse<ChatSquareModel>): List<ChatSquareModel> {
            return extractList(listResponse)
        }


        fun extractList(listResponse: ListResponse<ChatSquareModel>): List<ChatSquareModel> {
            return listResponse.data
        }
    }
}
