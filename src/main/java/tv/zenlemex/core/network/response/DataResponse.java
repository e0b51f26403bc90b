/*
 * Envelope whose data keeps Gson's generic form, with no target type.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * data 未指定类型的接口返回
 */
public class DataResponse extends ApiResponse2 {

    @SerializedName("data")
    public Object data;
}
