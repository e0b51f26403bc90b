package tv.zenlemex.core.network.response;

/**
 * {@link EmptyResultParser} 的结果
 */
public class SimpleResponse extends ApiResponse2 {
}
