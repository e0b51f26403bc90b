/*
 * Common response envelope that the result parsers fill from JSON.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

import okhttp3.ResponseBody;

/**
 * 接口返回的外层 {"code","msg","data"}：code 为 0 表示成功；
 * 下载时 {@link #body} 为响应体，{@link #finished} 表示已收到
 */
public class BaseResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    /**
     * 与 {@link #msg} 相同，解析后赋值
     */
    public transient String message;

    public transient boolean finished;

    public transient ResponseBody body;
}
