package tv.zenlemex.core.network.response;

/**
 * 不关心 data 的接口返回
 */
public class ApiResponse2 extends BaseResponse {
}
