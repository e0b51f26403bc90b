/*
 * Response envelope whose data is deserialized into T.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * data 为对象的接口返回
 */
public class ApiResponse<T> extends ApiResponse2 {

    @SerializedName("data")
    public T data;
}
