package tv.zenlemex.core.network.request;

/**
 * 普通参数请求
 */
public class QueryRequest extends BaseRequest {
}
