/*
 * Lazily created singleton that turns each family server endpoint into an RxJava Observable. Every
 * endpoint method follows one chain. A Callable builds the request with its url and fields at
 * subscription, flatMap passes it to the shared HttpClient through send, submit or upload, and a
 * parser turns the reply into an ApiResponse2 or its typed data. SchedulerTransformer then applies
 * threading, and LoggingObserver records each signal under the endpoint path. Creating and editing
 * share saveFamily, and the apply calls share processApply and sendApply; the callers differ only
 * in which fields they leave null and in a type code. Delete and cancel also post a FidHolder
 * event on success.
 */
package com.zenlemex.chatapp.user;

import androidx.annotation.IntRange;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.holders.FidHolder;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.request.FamilyApplyListRequest;
import com.zenlemex.chatapp.model.request.FamilyApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCanApplyRequest;
import com.zenlemex.chatapp.model.request.FamilyCreateRequest;
import com.zenlemex.chatapp.model.request.FamilyDetailRequest;
import com.zenlemex.chatapp.model.request.FamilyInfoRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteAcceptRequest;
import com.zenlemex.chatapp.model.request.FamilyInviteRequest;
import com.zenlemex.chatapp.model.request.FamilyKickRequest;
import com.zenlemex.chatapp.model.request.FamilyOptApplyRequest;
import com.zenlemex.chatapp.model.request.FamilySearchRequest;
import com.zenlemex.chatapp.model.request.FamilySquareRequest;
import com.zenlemex.chatapp.model.request.FamilyUpdateRoleRequest;
import com.zenlemex.chatapp.model.request.ShareLinkToFamilyRequest;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.model.response.FamilyDetailResponse;
import com.zenlemex.chatapp.model.response.FamilyInviteResponse;
import com.zenlemex.chatapp.model.response.FamilyMemberResponse;
import com.zenlemex.chatapp.model.response.FamilySquareResponse;
import com.zenlemex.chatapp.model.response.ShareLinkToFamilyResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.rx.SchedulerTransformer;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ListResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;

public class FamilyRepository {

    private static final String TAG = "FamilyRepository";
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile FamilyRepository instance;

    private FamilyRepository () {

    }

    /**
     * The first null check skips locking once the instance exists; the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static FamilyRepository getInstance() {
        if (instance == null) {
            synchronized (FamilyRepository.class) {
                if (instance == null) {
                    instance = new FamilyRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 创建家族
     */
    public Observable<FamilyCreateResponse> createFamily(File pic, String name) {
        // Passing a picture sends the request through upload, while null fid and announcement
        // leave those fields unset.
        return saveFamily(pic, name, null, null);
    }

    /**
     * 更新家族头像
     */
    public Observable<FamilyCreateResponse> updateFamilyPic(String fid, File pic) {
        // The upload path is taken only when pic is non-null; a null pic falls back to submit with
        // only fid set.
        return saveFamily(pic, null, null, fid);
    }

    /**
     * 更新家族公告
     */
    public Observable<FamilyCreateResponse> updateAnnouncement(String fid, String announcement) {
        // With no picture this always goes through submit, and only announcement and fid are
        // filled.
        return saveFamily(null, null, announcement, fid);
    }

    /**
     * 更新家族名称
     */
    public Observable<FamilyCreateResponse> updateName(String fid, String name) {
        return saveFamily(null, name, null, fid);
    }

    /**
     * 获取家族榜单
     */
    public Observable<FamilySquareResponse> getFamilyRank(int pid, String type, int onlyRank) {
        // Building the request inside fromCallable defers it to subscription, so nothing is sent
        // until subscribe and each subscription sends a fresh request.
        return Observable.fromCallable((Callable<FamilySquareRequest>) () -> {
            FamilySquareRequest request = new FamilySquareRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/rank");

            // The pid argument is sent as the page number.
            request.page = pid;
            request.type = type;
            request.onlyRank = onlyRank;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new ObjectResultParser<>(FamilySquareResponse.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/rank"));
    }

    /**
     * 获取家族详情
     */
    public Observable<FamilyDetailModel> getFamilyInfo(String fid) {
        return Observable.fromCallable((Callable<FamilyInfoRequest>) () -> {
            FamilyInfoRequest request = new FamilyInfoRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/info");

            request.fid = fid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new ObjectResultParser<>(FamilyDetailModel.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/info"));
    }

    /**
     * 获取家族成员列表
     */
    public Observable<FamilyDetailResponse> getFamilyMembers(String fid, boolean onlyMember, int pid) {
        return Observable.fromCallable((Callable<FamilyDetailRequest>) () -> {
            FamilyDetailRequest request = new FamilyDetailRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/members");

            request.fid = fid;
            request.onlyMember = onlyMember;
            // The pid argument is sent as the page number, together with the onlyMember flag.
            request.page = pid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new ObjectResultParser<>(FamilyDetailResponse.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/members"));
    }

    /**
     * 搜索家族
     */
    public Observable<List<FamilyDetailModel>> searchFamilies(final String word, final int page) {
        return Observable.fromCallable((Callable<FamilySearchRequest>) () -> {
            FamilySearchRequest request = new FamilySearchRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/search");

            // The search word is carried in the request's fid field.
            request.fid = word;
            request.page = page;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new ListResultParser<>(FamilyDetailModel.class))
                .map(response2 -> response2.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/search"));
    }

    /**
     * 家族申请列表
     */
    public Observable<FamilyMemberResponse> getApplyList(int pid) {
        return Observable.fromCallable((Callable<FamilyApplyListRequest>) () -> {
            FamilyApplyListRequest request = new FamilyApplyListRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/applyList");

            request.page = pid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new ObjectResultParser<>(FamilyMemberResponse.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/applyList"));
    }

    /**
     * 邀请用户加入家族
     */
    public Observable<FamilyInviteResponse> inviteMember(String uid) {
        return Observable.fromCallable((Callable<FamilyInviteRequest>) () -> {
            FamilyInviteRequest request = new FamilyInviteRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/invite");

            request.uid = uid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().submit(request))
                .compose(new ObjectResultParser<>(FamilyInviteResponse.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/invite"));
    }

    /**
     * 判断是否可以申请加入该家族
     */
    public Observable<ApiResponse2> canApply(String fid) {
        return Observable.fromCallable((Callable<FamilyCanApplyRequest>) () -> {
            FamilyCanApplyRequest request = new FamilyCanApplyRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/canApply");

            request.fid = fid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/canApply"));
    }

    /**
     * 接受家族邀请
     */
    public Observable<ApiResponse2> acceptInvite(String inviteId) {
        return Observable.fromCallable((Callable<FamilyInviteAcceptRequest>) () -> {
            FamilyInviteAcceptRequest request = new FamilyInviteAcceptRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/acceptInvite");

            request.inviteId = inviteId;

            return request;
        }).flatMap(request -> HttpClient.getInstance().submit(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/acceptInvite"));
    }

    /**
     * 判断是否可以创建家族
     */
    public Observable<ApiResponse2> canCreate() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // A plain BaseRequest that carries only the url.
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/canCreate");

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/canCreate"));
    }

    /**
     * 踢出家族成员
     */
    public Observable<ApiResponse2> kickMember(String uid) {
        return Observable.fromCallable((Callable<FamilyKickRequest>) () -> {
            FamilyKickRequest request = new FamilyKickRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/kickMember");

            request.uid = uid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/kickMember"));
    }

    /**
     * 修改成员管理权限
     */
    public Observable<ApiResponse2> updateMemberRole(String uid, int type, int role) {
        return Observable.fromCallable((Callable<FamilyUpdateRoleRequest>) () -> {
            FamilyUpdateRoleRequest request = new FamilyUpdateRoleRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/updateRole");

            // The target user id goes in toUid, alongside the type and role codes as given.
            request.toUid = uid;
            request.type = type;
            request.role = role;

            return request;
        }).flatMap(request -> HttpClient.getInstance().submit(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/updateRole"));
    }

    /**
     * 解散家族
     */
    public Observable<ApiResponse2> deleteFamily(final String fid) {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // The request carries only the url; fid is used only for the event posted after
            // success.
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/delete");

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/delete"))
                .doOnNext((Consumer<ApiResponse2>) response -> {
                    // doOnNext runs only on a successful item, so a failed delete neither posts
                    // the event nor resets the stored family id.
                    EventBus.getDefault().post(new FidHolder(fid));
                })
                .doOnNext((Consumer<ApiResponse2>) response -> {
                    // Runs after the event post, because the doOnNext steps run in chain order,
                    // and it sets the stored family id to the string "0".
                    UserInfoConfig.getInstance().fid = "0";
                });
    }

    /**
     * 同意加入操作
     */
    public Observable<ApiResponse2> agreeApply(String uid) {
        // Type 1 with a single uid; minId and maxId stay null.
        return processApply(uid, null, null, 1);
    }

    /**
     * 驳回家族申请
     */
    public Observable<ApiResponse2> rejectApplies(String minUid, String maxUid) {
        // Type 2 with the minUid and maxUid bounds; uid stays null.
        return processApply(null, minUid, maxUid, 2);
    }

    /**
     * 申请加入家族
     */
    public Observable<ApiResponse2> applyJoin(String fid, String reason) {
        // Type 1 with a reason; unlike cancelApply, no event is posted.
        return sendApply(fid, reason, 1);
    }

    /**
     * 取消申请加入家族
     */
    public Observable<ApiResponse2> cancelApply(String fid) {
        // Type 2 with a null reason, followed by a FidHolder event for this fid once the cancel
        // succeeds.
        return sendApply(fid, null, 2)
                .doOnNext((Consumer<ApiResponse2>) response -> {
                    EventBus.getDefault().post(new FidHolder(fid));
                });
    }

    /**
     * 处理家族申请相关接口
     */
    private Observable<ApiResponse2> processApply(String uid, String minUid, String maxUid, int type) {
        // Each field the caller did not supply stays null in the request.
        return Observable.fromCallable((Callable<FamilyOptApplyRequest>) () -> {
            final FamilyOptApplyRequest request = new FamilyOptApplyRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/procApply");

            request.type = type;
            request.uid = uid;
            request.minId = minUid;
            request.maxId = maxUid;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/procApply"));
    }

    /**
     * 申请/取消申请加入家族
     */
    private Observable<ApiResponse2> sendApply(String fid, String reason, @IntRange(from = 1, to = 2) int type) {
        // IntRange is only an annotation checked by lint; values outside 1 to 2 are still sent
        // unchanged.
        return Observable.fromCallable((Callable<FamilyApplyRequest>) () -> {
            final FamilyApplyRequest request = new FamilyApplyRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/apply");

            request.fid = fid;
            request.reason = reason;
            request.type = type;

            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/apply"));
    }

    /**
     * 创建/编辑公会
     */
    private Observable<FamilyCreateResponse> saveFamily(final File pic, final String name, final String announcement, final String fid) {
        return Observable.fromCallable((Callable<FamilyCreateRequest>) () -> {
            final FamilyCreateRequest request = new FamilyCreateRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/save");

            request.fid = fid;
            request.pic = pic;
            request.name = name;
            request.announcement = announcement;

            return request;
        }).flatMap(request -> {
            // The transport is chosen per request: updateAnnouncement or updateName have no
            // picture and use submit, while createFamily or updateFamilyPic with a file use
            // upload.
            if (request.pic == null) {
                return HttpClient.getInstance().submit(request);
            }
            return HttpClient.getInstance().upload(request);
        }).compose(new ObjectResultParser<>(FamilyCreateResponse.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/save"));
    }


    /**
     * 家族签到
     */
    public Observable<ApiResponse2> signFamily() {
        return Observable.fromCallable((Callable<BaseRequest>) () -> {
            // A plain BaseRequest with only the url, sent through submit.
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/mf/family/sign");

            return request;
        }).flatMap(request -> HttpClient.getInstance().submit(request))
                .compose(new EmptyResultParser())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver("/mf/family/sign"));
    }
    /**
     * 分享家族到聊天室
     */
    public Observable<ShareLinkToFamilyResponse> shareToChatRoom(int rid, int type) {
        return Observable.fromCallable((Callable<ShareLinkToFamilyRequest>) () -> {
            ShareLinkToFamilyRequest request = new ShareLinkToFamilyRequest();
            // This call uses the chat room share path rather than the family paths, and sends rid
            // and type as given.
            request.url = ApiUrls.buildServerUrl("/mf/chatRoom/sendShareMsg");
            request.rid = rid;
            request.type = type;
            return request;
        }).flatMap(request -> HttpClient.getInstance().send(request))
            .compose(new ObjectResultParser<>(ShareLinkToFamilyResponse.class))
            .map(response -> response.data)
            .compose(new SchedulerTransformer<>())
            .doOnEach(new LoggingObserver("/mf/chatRoom/sendShareMsg"));
    }
}
