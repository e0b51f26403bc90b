/*
 * Single error type seen by subscribers. It keeps the original throwable as its cause and copies
 * the cause's message.
 */
package tv.zenlemex.core.network.exception;

/**
 * 请求失败：cause 为 {@link ApiException} 时是业务错误，其他为网络或解析错误
 */
public class NetworkException extends Exception {

    private String message;

    public NetworkException(Throwable cause) {
        super(cause);
        // The message is copied once at construction, so a later setMessage on the cause is not
        // reflected here. A null cause leaves the message null.
        this.message = cause == null ? null : cause.getMessage();
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return 业务错误码，非业务错误时为 {@link tv.zenlemex.core.network.api.ResultCode#CODE_FAIL}
     */
    public int getCode() {
        Throwable cause = getCause();
        // An ApiException cause yields the server code, for example 401. Any other cause,
        // including none, yields CODE_FAIL.
        return cause instanceof ApiException ? ((ApiException) cause).getCode()
                : tv.zenlemex.core.network.api.ResultCode.CODE_FAIL;
    }

    /**
     * 已是 NetworkException 的原样返回，其他包一层
     */
    public static NetworkException wrap(Throwable throwable) {
        // An existing NetworkException is returned as the same instance.
        return throwable instanceof NetworkException ? (NetworkException) throwable : new NetworkException(throwable);
    }
}
