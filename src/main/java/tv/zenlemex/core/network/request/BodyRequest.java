/*
 * Request whose single body object replaces form params in HttpClient.post.
 */
package tv.zenlemex.core.network.request;

import tv.zenlemex.core.network.annotation.Ignore;

/**
 * 以 {@link #body} 作为请求体（字符串原样发送，其他对象转为 JSON）的请求
 */
public class BodyRequest<T> extends BaseRequest {

    @Ignore
    public T body;
}
