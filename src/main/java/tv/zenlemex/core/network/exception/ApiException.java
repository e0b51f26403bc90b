/*
 * Business error carrying the server's non-success code, its msg and its data.
 */
package tv.zenlemex.core.network.exception;

/**
 * 服务器返回的业务错误：code 非 0
 */
public class ApiException extends Exception {

    public int code;
    /**
     * Shadows Throwable's message: getMessage returns this field, so setMessage changes what
     * callers see while the original text given to super stays unchanged.
     */
    public String message;
    /**
     * May be null, an org.json.JSONObject, or a Gson JsonElement, depending on how the parser
     * found the data.
     */
    public Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public int getApiRetCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorInfo() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
