package tv.zenlemex.core.network.request;

/**
 * 可被继承的分页参数请求
 */
public class RequestParams extends PageRequest {
}
