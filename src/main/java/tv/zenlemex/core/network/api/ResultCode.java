/*
 * Integer result codes: zero means success, minus one means failure.
 */
package tv.zenlemex.core.network.api;

/**
 * 网络返回的错误码
 */
public interface ResultCode {

    int CODE_OK = 0;
    int CODE_FAIL = -1;

}
