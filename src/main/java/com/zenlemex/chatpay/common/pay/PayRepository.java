/*
 * Singleton that builds each pay request lazily, posts it through HttpClient, parses the data
 * object into the expected class and casts it out, applying the shared scheduler transform and a
 * logging hook per URL.
 */
package com.zenlemex.chatpay.common.pay;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.api.LoggingObserver;

import io.reactivex.Observable;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.network.response.ObjectResultParser;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 充值仓库: the recharge packages with the balance, and the state of a paid order.
 */
public class PayRepository {

    private static final PayRepository INSTANCE = new PayRepository();

    private PayRepository() {
    }

    public static PayRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 充值列表和账户余额
     */
    public Observable<PayData> getRechargeList() {
        // fromCallable defers building the request until subscription, so each subscriber,
        // including one resubscribed by a retry, sends a fresh request.
        return Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.buildServerUrl("/recharge/getList");
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(PayData.class))
                .map(PayRepository::extractPayData)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/recharge/getList"));
    }

    /**
     * 确认订单状态
     */
    public Observable<PayStatus> checkOrder(String outTradeNo) {
        // The order number is captured now but written into the request only at subscription.
        return Observable.fromCallable(() -> {
            CheckOrderRequest request = new CheckOrderRequest();
            request.url = ApiUrls.buildServerUrl("/recharge/checkOrder");
            // Kotlin's var outTradeNo provides this Java setter.
            request.setOutTradeNo(outTradeNo);
            return request;
        })
                .flatMap(HttpClient.getInstance()::post)
                .compose(new ObjectResultParser<>(PayStatus.class))
                .map(PayRepository::extractPayStatus)
                .compose(new SchedulerTransformer())
                .doOnEach(new LoggingObserver("/recharge/checkOrder"));
    }

    private static PayData extractPayData(ApiResponse response) {
        // The cast matches the class passed to ObjectResultParser; a null data makes map emit an
        // error, since RxJava 2 forbids null values.
        return (PayData) response.data;
    }

    private static PayStatus extractPayStatus(ApiResponse response) {
        return (PayStatus) response.data;
    }
}
