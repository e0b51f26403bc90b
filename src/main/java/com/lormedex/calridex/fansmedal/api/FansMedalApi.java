/*
 * Eagerly created singleton that wraps each fans-medal endpoint in an RxJava Observable. Every
 * call follows the same chain: a request object is built lazily on subscription, HttpClient
 * executes it, a result parser turns the reply into an ApiResponse, the data is cast to the bean
 * type where a map step exists, schedulers are applied, and every notification is logged under the
 * endpoint's URL key. getFansMedal and switchFansMedal skip the cast and hand back the response
 * wrapper.
 */
package com.lormedex.calridex.fansmedal.api;

import com.lormedex.calridex.fansmedal.request.FansMedalBeanRequest;
import com.lormedex.calridex.fansmedal.request.FansMedalListRequest;
import com.lormedex.calridex.fansmedal.request.FansMedalResultRequest;
import com.lormedex.calridex.fansmedal.request.FansMedalStyleRequest;
import com.lormedex.calridex.fansmedal.request.FansMedalSwitchRequest;
import com.lormedex.calridex.fansmedal.model.FansMedalBean;
import com.lormedex.calridex.fansmedal.model.FansMedalListBean;
import com.lormedex.calridex.fansmedal.model.FansMedalResultBean;
import com.lormedex.calridex.fansmedal.model.FansMedalStyleBean;
import com.lormedex.calridex.fansmedal.model.LiveFansGift;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;

import io.reactivex.Observable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ApiResponse2;
import tv.zenlemex.core.network.response.EmptyResultParser;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

public class FansMedalApi {

    /**
     * Created at class load, so getInstance always returns this same object.
     */
    private static final FansMedalApi instance = new FansMedalApi();

    private FansMedalApi() {}

    public static FansMedalApi getInstance() {
        return instance;
    }

    // 请求粉丝牌勋章背景
    public Observable<FansMedalStyleBean> getStyle(final String mid) {
        // fromCallable defers building the request until subscription, so an exception from
        // buildServerUrl arrives as onError rather than being thrown to the caller. Logging sits
        // after the scheduler step and sees the final result or error.
        return Observable.fromCallable(() -> buildStyleRequest(mid))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(FansMedalStyleBean.class))
                .map(FansMedalApi::parseStyle)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.fansMedalBg));
    }

    private static FansMedalStyleRequest buildStyleRequest(String mid) throws Exception {
        FansMedalStyleRequest request = new FansMedalStyleRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansMedalBg);
        request.mid = mid;
        return request;
    }

    private static FansMedalStyleBean parseStyle(ApiResponse response) throws Exception {
        // A ClassCastException here becomes an onError. Because RxJava 2 rejects null values, a
        // null data field also ends the stream with an error.
        return (FansMedalStyleBean) response.data;
    }

    // 请求粉丝牌配置数据
    public Observable<FansMedalResultBean> wearMedal(final String mid, final String medal) {
        // Sends the medal chosen for mid and emits the parsed FansMedalResultBean.
        return Observable.fromCallable(() -> buildMedalRequest(mid, medal))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(FansMedalResultBean.class))
                .map(FansMedalApi::parseResult)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.fansSetMedal));
    }

    private static FansMedalResultRequest buildMedalRequest(String mid, String medal) throws Exception {
        FansMedalResultRequest request = new FansMedalResultRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansSetMedal);
        request.mid = mid;
        request.medal = medal;
        return request;
    }

    private static FansMedalResultBean parseResult(ApiResponse response) throws Exception {
        return (FansMedalResultBean) response.data;
    }

    // 设置粉丝牌开关
    public Observable<ApiResponse2> switchFansMedal(final boolean isOn) {
        // EmptyResultParser reads no data object, so subscribers get only the ApiResponse2 status.
        return Observable.fromCallable(() -> buildSwitchRequest(isOn))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new EmptyResultParser<>())
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.fansRemind));
    }

    private static FansMedalSwitchRequest buildSwitchRequest(boolean isOn) throws Exception {
        FansMedalSwitchRequest request = new FansMedalSwitchRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansRemind);
        // The switch is encoded as 1 for on and 2 for off, so isOn false sends type 2.
        request.type = isOn ? 1 : 2;
        return request;
    }

    /**
     * Unlike the other calls, this emits the whole ApiResponse wrapper carrying a FansMedalBean
     * rather than the bare bean.
     */
    public Observable<ApiResponse<FansMedalBean>> getFansMedal(final String id, final boolean isOn, final String rid) {
        return Observable.fromCallable(() -> buildFansMedalRequest(id, rid, isOn))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(FansMedalBean.class))
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.fansDealMedal));
    }

    /**
     * Argument order is (id, rid, isOn), not getFansMedal's (id, isOn, rid). type follows the same
     * rule as the switch: 1 when on, 2 when off.
     */
    private static FansMedalBeanRequest buildFansMedalRequest(String id, String rid, boolean isOn) throws Exception {
        FansMedalBeanRequest request = new FansMedalBeanRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansDealMedal);
        request.id = id;
        request.rid = rid;
        request.type = isOn ? 1 : 2;
        return request;
    }

    // 获取粉丝列表
    public Observable<FansMedalListBean> getFansMedalList(final String mid, final int page, final int limit) {
        // page and limit are passed through unchanged for paging.
        return Observable.fromCallable(() -> buildListRequest(page, limit, mid))
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(FansMedalListBean.class))
                .map(FansMedalApi::parseList)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.fansList));
    }

    private static FansMedalListRequest buildListRequest(int page, int limit, String mid) throws Exception {
        FansMedalListRequest request = new FansMedalListRequest();
        request.page = page;
        request.limit = limit;
        request.url = ApiUrls.buildServerUrl(ApiUrls.fansList);
        request.mid = mid;
        return request;
    }

    private static FansMedalListBean parseList(ApiResponse response) throws Exception {
        return (FansMedalListBean) response.data;
    }


    // 获取粉丝礼物赠送信息
    public Observable<LiveFansGift> getLiveFansGift() {
        return Observable.fromCallable(() -> buildLiveFansGiftRequest())
                .flatMap(HttpClient.getInstance()::execute)
                .compose(new ObjectResultParser<>(LiveFansGift.class))
                .map(FansMedalApi::parseLiveFansGift)
                .compose(new SchedulerTransformer<>())
                .doOnEach(new LoggingObserver(ApiUrls.roomSendedFansGiftInfo));
    }

    /**
     * Reuses FansMedalListRequest but sets only url, so page and limit stay 0 and mid stays null.
     */
    private static FansMedalListRequest buildLiveFansGiftRequest() throws Exception {
        FansMedalListRequest request = new FansMedalListRequest();
        request.url = ApiUrls.buildServerUrl(ApiUrls.roomSendedFansGiftInfo);
        return request;
    }

    private static LiveFansGift parseLiveFansGift(ApiResponse response) throws Exception {
        return (LiveFansGift) response.data;
    }

}
