/*
 * Builds and sends the two recharge API calls, the list and order creation, as Rx pipelines. Each
 * pipeline creates its request in a Callable when subscribed, posts it through HttpClient, parses
 * the string reply with ObjectResultParser, and unwraps the data field of the ApiResponse. It then
 * applies SchedulerTransformer and logs each signal under the endpoint path. The pipeline stages
 * are stateless objects, except CreateOrderCallable, which carries the amount.
 */
package com.lormedex.calridex.recharge

import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.LoggingObserver
import io.reactivex.Observable
import io.reactivex.functions.Function
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ApiResponse
import tv.zenlemex.core.network.response.ObjectResultParser
import tv.zenlemex.core.rx.SchedulerTransformer
import java.util.concurrent.Callable

/**
 * 描述：MVP 之Model
 */
class RechargeRepository {

    fun getRechargeList(): Observable<RechargeInfo> {
        //获取金额列表，直接调用接口
        return Observable.fromCallable(GetListCallable)
                .flatMap(GetListRequestMapper)
                .compose(ObjectResultParser(RechargeInfo::class.java))
                .map(GetListResponseMapper)
                .compose(SchedulerTransformer())
                .doOnEach(LoggingObserver("/recharge/getList"))
    }

    internal object GetListCallable : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            return buildGetListRequest()
        }

        private fun buildGetListRequest(): BaseRequest {
            val request = BaseRequest()
            request.url = ApiUrls.buildServerUrl("/recharge/getList")
            return request
        }
    }

    internal object GetListRequestMapper : Function<BaseRequest, Observable<String>> {
        @Throws(Exception::class)
        override fun apply(request: BaseRequest): Observable<String> {
            return sendGetListRequest(request)
        }

        private fun sendGetListRequest(request: BaseRequest): Observable<String> {
            // Returns the response body as a String Observable for ObjectResultParser to parse.
            return HttpClient.getInstance().post(request)
        }
    }

    internal object GetListResponseMapper : Function<ApiResponse<RechargeInfo>, RechargeInfo> {
        @Throws(Exception::class)
        override fun apply(response: ApiResponse<RechargeInfo>): RechargeInfo {
            return extractData(response)
        }

        private fun extractData(response: ApiResponse<RechargeInfo>): RechargeInfo {
            return response.data
        }
    }


    fun createOrder(amount: Float): Observable<PayOrder> {
        // Uses the same stage order as getRechargeList; the amount is captured now, but the
        // request is built only on subscription.
        return Observable.fromCallable(CreateOrderCallable(amount))
                .flatMap(CreateOrderMapper)
                .compose(ObjectResultParser(PayOrder::class.java))
                .map(CreateOrderResponseMapper)
                .compose(SchedulerTransformer())
                .doOnEach(LoggingObserver("/recharge/createOrder"))
    }

    /**
     * Unlike the other stages, this is a class, because each order needs its own amount.
     */
    internal class CreateOrderCallable(private val amount: Float) : Callable<CreateOrderRequest> {
        override fun call(): CreateOrderRequest {
            return buildCreateOrderRequest()
        }

        private fun buildCreateOrderRequest(): CreateOrderRequest {
            val request = CreateOrderRequest()
            request.url = ApiUrls.buildServerUrl("/recharge/createOrder")
            // Serialized under the name "money" through CreateOrderRequest's Gson annotation.
            request.amount = amount
            return request
        }
    }

    internal object CreateOrderMapper : Function<CreateOrderRequest, Observable<String>> {
        @Throws(Exception::class)
        override fun apply(request: CreateOrderRequest): Observable<String> {
            return sendCreateOrderRequest(request)
        }

        private fun sendCreateOrderRequest(request: CreateOrderRequest): Observable<String> {
            return HttpClient.getInstance().post(request)
        }
    }

    internal object CreateOrderResponseMapper : Function<ApiResponse<PayOrder>, PayOrder> {
        @Throws(Exception::class)
        override fun apply(response: ApiResponse<PayOrder>): PayOrder {
            return extractData(response)
        }

        private fun extractData(response: ApiResponse<PayOrder>): PayOrder {
            return response.data
        }
    }

    companion object {

        /**
         * Each read constructs a new RechargeRepository; the class holds no state, so the
         * instances are interchangeable.
         */
        val instance: RechargeRepository
            @JvmStatic
            get() = RechargeRepository()
    }
}
