/*
 * Wraps chat, gift, red-package, emoticon and activity HTTP endpoints as RxJava Observables, all
 * built on one pattern. Each public method builds a request object lazily in fromCallable and
 * sends it with HttpClient: request, upload for sends that carry files, or apiRequest. The reply
 * is parsed with ObjectResultParser, ListResultParser or BaseResultParser and mapped to its data
 * field. Many chains also add SchedulerTransformer and a LoggingObserver. fetchUserInfos
 * additionally starts BlurImageCache preloading of head pictures, and fetchCoinBalance writes the
 * returned coin count into UserInfoConfig.
 */
package com.gj.rong.chat2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyEntity;
import com.gj.basemodule.db.model.MessageEntity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.observer.request.FromUidsRequest;
import com.gj.rong.observer.request.SendMessageRequest;
import com.gj.rong.observer.request.ToUidRequest;
import com.gj.rong.observer.request.ToUidsRequest;
import com.gj.rong.bean.ChatPermission;
import com.gj.rong.bean.MessageListResult;
import com.gj.rong.model.BatchMessageRequest;
import com.gj.rong.model.ChatActivityBean;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.GiftResponse;
import com.gj.rong.model.ImageFileInfo;
import com.gj.rong.model.IntimacyInfo;
import com.gj.rong.model.MomentInfo;
import com.gj.rong.model.SearchRequest;
import com.gj.rong.model.RoomGiftResponse;
import com.gj.rong.model.RoomRequest;
import com.gj.rong.model.SendGiftRequest;
import com.gj.rong.model.RedPackageRequest;
import com.gj.rong.model.ChatTypeRequest;
import com.gj.rong.model.UserAudioProfile;
import com.gj.rong.room.message.RedPackageInfo;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.BaseResultParser;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * The class keeps no per-call state, so every method returns a new cold Observable and nothing is
 * sent until the caller subscribes.
 */
public class IMRepository {
   private static final String logTag = "IMRepository";
   /**
    * Created eagerly when the class loads, so getInstance never returns null and needs no locking.
    */
   private static final IMRepository instance = new IMRepository();

   private IMRepository() {
   }

   public static IMRepository getInstance() {
      return instance;
   }

   /**
    * Prefix for the /IM, /mf/message, /mf/business/sendMsg and /social paths, which are appended
    * by string concatenation. Endpoints taken from ApiUrls use ApiUrls.buildServerUrl instead.
    */
   public String getBaseUrl() {
      return Consts.BASE_URL_SERVER;
   }

   /**
    * fromCallable delays request construction until subscription, so an exception thrown by the
    * builder arrives as onError instead of being thrown at call time. The parsed result then
    * passes through SchedulerTransformer.
    */
   public Observable<MessageListResult> fetchMessageList() {
      return Observable.fromCallable(() -> {
         return this.buildMessageListRequest();
      }).flatMap(HttpClient.getInstance()::request).compose(new ObjectResultParser<>(MessageListResult.class)).map((response) -> {
         return extractMessageList(response);
      }).compose(new SchedulerTransformer<>());
   }

   /**
    * A plain BaseRequest that carries only the URL, so no parameters are sent.
    */
   private BaseRequest buildMessageListRequest() throws Exception {
      BaseRequest request = new BaseRequest();
      request.url = this.getBaseUrl() + "/IM/getMessageList";
      return request;
   }

   private static MessageListResult extractMessageList(ApiResponse response) throws Exception {
      return (MessageListResult)response.data;
   }

   /**
    * Hits the same /IM/getMessageList endpoint as fetchMessageList but returns the chain without
    * SchedulerTransformer, so the subscriber's own scheduler choices apply.
    */
   public Observable<MessageListResult> fetchMessages() {
      return Observable.fromCallable(() -> {
         return this.buildFetchMessagesRequest();
      }).flatMap(HttpClient.getInstance()::request).compose(new ObjectResultParser<>(MessageListResult.class)).map((response) -> {
         return extractMessages(response);
      });
   }

   private BaseRequest buildFetchMessagesRequest() throws Exception {
      BaseRequest request = new BaseRequest();
      request.url = this.getBaseUrl() + "/IM/getMessageList";
      return request;
   }

   private static MessageListResult extractMessages(ApiResponse response) throws Exception {
      return (MessageListResult)response.data;
   }

   /**
    * observeOn(io) moves the HTTP call and parsing onto an io thread, whatever thread subscribes.
    * Before the list reaches the subscriber, doOnNext hands every headPic to BlurImageCache, so
    * blurred backgrounds start caching as soon as user info arrives. The preload runs on its own
    * io subscription rather than inside this stream.
    */
   public Observable<List<IMUserInfo>> fetchUserInfos(@NonNull List<String> uids, FragmentActivity activity) {
      return Observable.fromCallable(() -> {
         return this.buildUserInfoRequest(uids);
      }).observeOn(Schedulers.io()).flatMap(HttpClient.getInstance()::request).compose(new ListResultParser<>(IMUserInfo.class)).map((response) -> {
         return extractUserInfoList(response);
      }).doOnNext(new Consumer<List<IMUserInfo>>() {
         @Override
         public void accept(List<IMUserInfo> userInfos) throws Exception {
            this.preloadHeadPics(userInfos);
         }

         // A null or empty list skips preloading, so no empty preload subscription is created.
         public void preloadHeadPics(List<IMUserInfo> userInfos) throws Exception {
            if (userInfos != null && !userInfos.isEmpty()) {
               List<String> headPics = new ArrayList();

               for (IMUserInfo info : userInfos) {
                  headPics.add(info.headPic);
               }

               BlurImageCache.preloadBlurImages(activity, headPics);
            }
         }
      });
   }

   /**
    * Takes a raw List, so any element type is accepted and rendered through its toString.
    */
   private FromUidsRequest buildUserInfoRequest(@NonNull List uids) throws Exception {
      FromUidsRequest request = new FromUidsRequest();
      request.url = this.getBaseUrl() + "/IM/getMessageUserInfoList";
      // Strips the brackets from the list's toString to get a comma-separated string; for example,
      // [12, 34] becomes "12, 34", keeping the space after each comma.
      request.fromUids = uids.toString().replace("[", "").replace("]", "");
      return request;
   }

   private static List<IMUserInfo> extractUserInfoList(ListResponse<IMUserInfo> response) throws Exception {
      return response.data;
   }

   /**
    * Sends one uid to the same list endpoint that fetchUserInfos uses, so the result is still a
    * List. Unlike fetchUserInfos, it starts no blur preload.
    */
   public Observable<List<IMUserInfo>> fetchUserInfo(@NonNull String uid) {
      return Observable.fromCallable(() -> {
         return this.buildSingleUserInfoRequest(uid);
      }).observeOn(Schedulers.io()).flatMap(HttpClient.getInstance()::request).compose(new ListResultParser<>(IMUserInfo.class)).map((response) -> {
         return extractSingleUserInfo(response);
      });
   }

   /**
    * The single uid is sent as it is, so no bracket stripping is needed.
    */
   private FromUidsRequest buildSingleUserInfoRequest(@NonNull String uid) throws Exception {
      FromUidsRequest request = new FromUidsRequest();
      request.url = this.getBaseUrl() + "/IM/getMessageUserInfoList";
      request.fromUids = uid;
      return request;
   }

   private static List extractSingleUserInfo(ListResponse response) throws Exception {
      return response.data;
   }

   /**
    * The one uid goes into the toUids field of a ToUidsRequest, and the reply is parsed as a list
    * of IntimacyEntity. Each emission or error is passed to LoggingObserver.
    */
   public Observable<List<IntimacyEntity>> fetchIntimacy(@NonNull String uid) {
      return Observable.fromCallable(() -> {
         return this.buildIntimacyRequest(uid);
      }).observeOn(Schedulers.io()).flatMap(HttpClient.getInstance()::request).compose(new ListResultParser<>(IntimacyEntity.class)).map((response) -> {
         return extractIntimacy(response);
      }).doOnEach(new LoggingObserver("/mf/message/getIntimacy"));
   }

   private ToUidsRequest buildIntimacyRequest(@NonNull String uid) throws Exception {
      ToUidsRequest request = new ToUidsRequest();
      request.url = this.getBaseUrl() + "/mf/message/getIntimacy";
      request.toUids = uid;
      return request;
   }

   private static List extractIntimacy(ListResponse response) throws Exception {
      return response.data;
   }

   /**
    * Overload that passes a null md5, so content is sent in the message field rather than the gif
    * field.
    */
   public Observable<CustomExtra> sendPrivateMessage(String type, String toUid, String content, String picPath, int payCoin) {
      return this.sendPrivateMessage(type, toUid, content, picPath, payCoin, null);
   }

   /**
    * Sent through HttpClient.upload rather than request because the request may carry a picture
    * File. The log line records type, target, content and picture path, but not md5.
    */
   public Observable<CustomExtra> sendPrivateMessage(String type, String toUid, String content, String picPath, int payCoin, String md5) {
      Logger.log("IMRepository", "sendPrivateMessage: type:" + type + " toUid:" + toUid + " message:" + content + " pic:" + picPath, true);
      return Observable.fromCallable(() -> {
         return this.buildPrivateMessageRequest(type, toUid, md5, content, picPath);
      }).flatMap(HttpClient.getInstance()::upload).compose(new ObjectResultParser<>(CustomExtra.class)).map((response) -> {
         return extractSentMessage(response);
      }).compose(new SchedulerTransformer<>());
   }

   /**
    * Parameter order here is type, toUid, md5, content, picPath, unlike the public method where
    * md5 comes last.
    */
   private SendMessageRequest buildPrivateMessageRequest(String type, String toUid, String md5, String content, String picPath) throws Exception {
      SendMessageRequest request = new SendMessageRequest();
      request.url = this.getBaseUrl() + "/mf/business/sendMsg";
      request.type = type;
      request.toUid = toUid;
      // md5 changes where content goes. Content "hi" with a null md5 sets message to "hi". The
      // same content with md5 "abc" sets gif to "hi" and md5 to "abc", and message stays unset.
      if (TextUtils.isEmpty(md5)) {
         request.message = content;
      } else {
         request.gif = content;
      }

      // A null picPath leaves pic null, so text-only sends carry no file.
      request.pic = picPath == null ? null : new File(picPath);
      // Turns an empty md5 into null, using the same emptiness test as the branch above.
      request.md5 = !TextUtils.isEmpty(md5) ? md5 : null;
      return request;
   }

   private static CustomExtra extractSentMessage(ApiResponse response) throws Exception {
      return (CustomExtra)response.data;
   }

   /**
    * Uploads the audio file and sends the duration string in the message field, going through
    * upload just like sendPrivateMessage.
    */
   public Observable<CustomExtra> sendVoiceMessage(String type, String toUid, String duration, String voicePath) {
      Logger.log("IMRepository", "sendVoiceMessage: type:" + type + " toUid:" + toUid + " message:" + duration + " voicePath:" + voicePath, true);
      return Observable.fromCallable(() -> {
         return this.buildVoiceMessageRequest(type, toUid, duration, voicePath);
      }).flatMap(HttpClient.getInstance()::upload).compose(new ObjectResultParser<>(CustomExtra.class)).map((response) -> {
         return extractVoiceMessageResult(response);
      }).compose(new SchedulerTransformer<>());
   }

   private SendMessageRequest buildVoiceMessageRequest(String type, String toUid, String duration, String voicePath) throws Exception {
      SendMessageRequest request = new SendMessageRequest();
      request.url = this.getBaseUrl() + "/mf/business/sendMsg";
      request.type = type;
      request.toUid = toUid;
      request.message = duration;
      // voicePath must not be null, because new File(null) throws NullPointerException.
      // fromCallable turns that exception into onError.
      request.audio = new File(voicePath);
      return request;
   }

   private static CustomExtra extractVoiceMessageResult(ApiResponse response) throws Exception {
      return (CustomExtra)response.data;
   }

   /**
    * Queries /social/canChat for targetUid and emits the parsed ChatPermission after
    * SchedulerTransformer.
    */
   public Observable<ChatPermission> checkCanChat(String targetUid) {
      return Observable.fromCallable(() -> {
         return this.buildCanChatRequest(targetUid);
      }).flatMap(HttpClient.getInstance()::request).compose(new ObjectResultParser<>(ChatPermission.class)).map((response) -> {
         return extractCanChatResult(response);
      }).compose(new SchedulerTransformer<>());
   }

   private ToUidRequest buildCanChatRequest(String targetUid) throws Exception {
      ToUidRequest request = new ToUidRequest();
      request.url = this.getBaseUrl() + "/social/canChat";
      request.toUid = targetUid;
      return request;
   }

   private static ChatPermission extractCanChatResult(ApiResponse response) throws Exception {
      return (ChatPermission)response.data;
   }

   /**
    * Uses apiRequest with an ApiUrls path. SchedulerTransformer is composed before map here, the
    * reverse of the /IM methods above, so the data extraction and LoggingObserver run downstream
    * of it.
    */
   public Observable<LiveRoomGifts> fetchGiftList() {
      return Observable.fromCallable(() -> {
         return buildGiftListRequest();
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(LiveRoomGifts.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractGiftList(response);
      }).doOnEach(new LoggingObserver(ApiUrls.GIFT_LIST));
   }

   /**
    * Static builder, because the ApiUrls endpoints need no instance method such as getBaseUrl.
    */
   private static BaseRequest buildGiftListRequest() throws Exception {
      BaseRequest request = new BaseRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.GIFT_LIST);
      return request;
   }

   private static LiveRoomGifts extractGiftList(ApiResponse response) throws Exception {
      return (LiveRoomGifts)response.data;
   }

   /**
    * Same pipeline as fetchGiftList except for the GIFT_TABS path; both replies parse into
    * LiveRoomGifts.
    */
   public Observable<LiveRoomGifts> fetchGiftTabs() {
      return Observable.fromCallable(() -> {
         return buildGiftTabsRequest();
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(LiveRoomGifts.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractGiftTabs(response);
      }).doOnEach(new LoggingObserver(ApiUrls.GIFT_TABS));
   }

   private static BaseRequest buildGiftTabsRequest() throws Exception {
      BaseRequest request = new BaseRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.GIFT_TABS);
      return request;
   }

   private static LiveRoomGifts extractGiftTabs(ApiResponse response) throws Exception {
      return (LiveRoomGifts)response.data;
   }

   /**
    * Before the profile reaches the subscriber, doOnNext stores its coin value in UserInfoConfig,
    * so anything reading that config sees the new balance as soon as this emits. An error skips
    * the update.
    */
   public Observable<UserAudioProfile> fetchCoinBalance(int type) {
      return Observable.fromCallable(() -> {
         return buildCoinBalanceRequest(type);
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(UserAudioProfile.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractCoinBalance(response);
      }).doOnNext((profile) -> {
         updateUserCoin(profile);
      }).doOnEach(new LoggingObserver(ApiUrls.COIN_BALANCE));
   }

   /**
    * type is copied unchanged into the request's type field.
    */
   private static ChatTypeRequest buildCoinBalanceRequest(int type) throws Exception {
      ChatTypeRequest request = new ChatTypeRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.COIN_BALANCE);
      request.type = type;
      return request;
   }

   private static UserAudioProfile extractCoinBalance(ApiResponse response) throws Exception {
      return (UserAudioProfile)response.data;
   }

   private static void updateUserCoin(UserAudioProfile profile) throws Exception {
      UserInfoConfig.getInstance().updateCoin(profile.coin);
   }

   /**
    * count is a String copied to giftNum untouched, so no numeric parsing happens here.
    */
   public Observable<GiftResponse> sendGift(String toUid, String giftId, String count) {
      Logger.log("IMRepository", "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + count, true);
      return Observable.fromCallable(() -> {
         return buildSendGiftRequest(toUid, giftId, count);
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(GiftResponse.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractSendGiftResult(response);
      }).doOnEach(new LoggingObserver(ApiUrls.SEND_GIFT));
   }

   /**
    * Fills toUid, giftId and giftNum; roomId is not set, unlike the room variant below.
    */
   private static SendGiftRequest buildSendGiftRequest(String toUid, String giftId, String count) throws Exception {
      SendGiftRequest request = new SendGiftRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.SEND_GIFT);
      request.toUid = toUid;
      request.giftId = giftId;
      request.giftNum = count;
      return request;
   }

   private static GiftResponse extractSendGiftResult(ApiResponse response) throws Exception {
      return (GiftResponse)response.data;
   }

   /**
    * The log line reuses the sendGift label.
    */
   public Observable<RoomGiftResponse> sendGiftWithExtra(String roomId, String toUid, String giftId, String count) {
      Logger.log("IMRepository", "sendGift: toUid:" + toUid + " giftId:" + giftId + " giftNum:" + count, true);
      return Observable.fromCallable(() -> {
         return buildSendGiftWithExtraRequest(toUid, roomId, giftId, count);
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(RoomGiftResponse.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractSendGiftWithExtraResult(response);
      }).doOnEach(new LoggingObserver(ApiUrls.SEND_GIFT_WITH_EXTRA));
   }

   /**
    * Note the parameter order: toUid comes first, then roomId.
    */
   private static SendGiftRequest buildSendGiftWithExtraRequest(String toUid, String roomId, String giftId, String count) throws Exception {
      // Reuses SendGiftRequest with roomId added and targets SEND_GIFT_WITH_EXTRA. The reply
      // parses as RoomGiftResponse rather than GiftResponse.
      SendGiftRequest request = new SendGiftRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.SEND_GIFT_WITH_EXTRA);
      request.toUid = toUid;
      request.roomId = roomId;
      request.giftId = giftId;
      request.giftNum = count;
      return request;
   }

   private static RoomGiftResponse extractSendGiftWithExtraResult(ApiResponse response) throws Exception {
      return (RoomGiftResponse)response.data;
   }

   /**
    * price is a long coin amount and number is the packet count. Both are logged and forwarded
    * unchanged as coin and num.
    */
   public Observable<RedPackageInfo> sendRedPackage(String roomId, long price, int number, String title) {
      Logger.log("IMRepository", "roomSendRedPackage: roomId:" + roomId + " coin:" + price + " num:" + number + " title:" + title, true);
      return Observable.fromCallable(() -> {
         return buildRedPackageRequest(roomId, price, number, title);
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(RedPackageInfo.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractRedPackage(response);
      }).doOnEach(new LoggingObserver(ApiUrls.SEND_RED_PACKAGE));
   }

   private static RedPackageRequest buildRedPackageRequest(String roomId, long price, int number, String title) throws Exception {
      RedPackageRequest request = new RedPackageRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.SEND_RED_PACKAGE);
      request.roomId = roomId;
      request.coin = price;
      request.num = number;
      request.title = title;
      return request;
   }

   private static RedPackageInfo extractRedPackage(ApiResponse response) throws Exception {
      return (RedPackageInfo)response.data;
   }

   /**
    * targetId and roomId are sent in a RoomRequest, and the reply uses the same RedPackageInfo
    * type as sendRedPackage.
    */
   public Observable<RedPackageInfo> openRedPackage(String targetId, String roomId) {
      return Observable.fromCallable(() -> {
         return buildOpenRedPackageRequest(targetId, roomId);
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(RedPackageInfo.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractOpenRedPackage(response);
      }).doOnEach(new LoggingObserver(ApiUrls.OPEN_RED_PACKAGE));
   }

   private static RoomRequest buildOpenRedPackageRequest(String targetId, String roomId) throws Exception {
      RoomRequest request = new RoomRequest();
      request.url = ApiUrls.buildServerUrl(ApiUrls.OPEN_RED_PACKAGE);
      request.targetId = targetId;
      request.roomId = roomId;
      return request;
   }

   private static RedPackageInfo extractOpenRedPackage(ApiResponse response) throws Exception {
      return (RedPackageInfo)response.data;
   }

   public Observable<IntimacyInfo> fetchRecords(String uid, int pageIndex) {
      return Observable.fromCallable(() -> {
         return buildRecordsRequest(uid, pageIndex);
      }).flatMap(HttpClient.getInstance()::apiRequest).compose(new ObjectResultParser<>(IntimacyInfo.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractRecords(response);
      }).doOnEach(new LoggingObserver(ApiUrls.RECORDS));
   }

   /**
    * The request object is a MomentInfo with type fixed at 1 and pageIndex copied into page, while
    * the reply parses as IntimacyInfo.
    */
   private static MomentInfo buildRecordsRequest(String uid, int pageIndex) throws Exception {
      MomentInfo request = new MomentInfo();
      request.url = ApiUrls.buildServerUrl(ApiUrls.RECORDS);
      request.uid = uid;
      request.page = pageIndex;
      request.type = 1;
      return request;
   }

   private static IntimacyInfo extractRecords(ApiResponse response) throws Exception {
      return (IntimacyInfo)response.data;
   }

   /**
    * The LoggingObserver label is always the search path, even when buildEmoticonRequest picks the
    * hot-list URL for an empty keyword.
    */
   public Observable<List<ImageFileInfo>> searchEmoticons(String keyword) {
      return Observable.fromCallable(() -> {
         return buildEmoticonRequest(keyword);
      }).observeOn(Schedulers.io()).flatMap(HttpClient.getInstance()::apiRequest).compose(new ListResultParser<>(ImageFileInfo.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractEmoticons(response);
      }).doOnEach(new LoggingObserver("/mf/business/emoSearch"));
   }

   // An empty keyword loads the hot emoticons instead of searching.
   private static SearchRequest buildEmoticonRequest(String keyword) throws Exception {
      SearchRequest searchRequest = new SearchRequest();
      // TextUtils.isEmpty treats null and "" alike, so both load the hot list and leave keyword
      // unset.
      if (TextUtils.isEmpty(keyword)) {
         searchRequest.url = ApiUrls.buildServerUrl("/mf/business/hotEmo");
      } else {
         searchRequest.url = ApiUrls.buildServerUrl("/mf/business/emoSearch");
         searchRequest.keyword = keyword;
      }

      return searchRequest;
   }

   private static List extractEmoticons(ListResponse response) throws Exception {
      return response.data;
   }

   /**
    * Fetches /mf/index/getActivities as a list of ChatActivityBean, with observeOn moving the HTTP
    * call onto io.
    */
   public Observable<List<ChatActivityBean>> fetchActivities() {
      return Observable.fromCallable(() -> {
         return buildActivitiesRequest();
      }).observeOn(Schedulers.io()).flatMap(HttpClient.getInstance()::apiRequest).compose(new ListResultParser<>(ChatActivityBean.class)).compose(new SchedulerTransformer<>()).map((response) -> {
         return extractActivities(response);
      }).doOnEach(new LoggingObserver("/mf/index/getActivities"));
   }

   private static BaseRequest buildActivitiesRequest() throws Exception {
      BaseRequest request = new BaseRequest();
      request.url = ApiUrls.buildServerUrl("/mf/index/getActivities");
      return request;
   }

   private static List extractActivities(ListResponse response) throws Exception {
      return response.data;
   }

   /**
    * BaseResultParser emits the BaseResponse itself, with no data extraction step, and no
    * SchedulerTransformer is applied.
    */
   public Observable<BaseResponse> markMessagesRead(List<MessageEntity> messages) {
      return Observable.fromCallable(() -> {
         return buildMarkReadRequest(messages);
      }).flatMap(HttpClient.getInstance()::request).compose(new BaseResultParser()).doOnEach(new LoggingObserver("/mf/message/readMsg"));
   }

   // Joins the non-empty uids into a comma-terminated list.
   private static BatchMessageRequest buildMarkReadRequest(List messages) throws Exception {
      StringBuilder uids = new StringBuilder();

      // For example, messages with toUids 12, empty and 34 give "12,34,": the empty one is skipped
      // and the trailing comma stays.
      for(int i = 0; i < messages.size(); ++i) {
         // messages is a raw List, so each element must be a MessageEntity or the cast throws,
         // which fromCallable reports as onError.
         String toUid = ((MessageEntity)messages.get(i)).getToUid();
         if (!TextUtils.isEmpty(toUid)) {
            uids.append(toUid);
            uids.append(",");
         }
      }

      // An empty input list still sends the request, with toUids as an empty string.
      BatchMessageRequest request = new BatchMessageRequest();
      request.url = ApiUrls.buildServerUrl("/mf/message/readMsg");
      request.toUids = uids.toString();
      return request;
   }
}
