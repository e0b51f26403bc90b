/*
 * Checks only the success code and yields a SimpleResponse; data is never read.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.JsonObject;

import tv.zenlemex.core.util.GsonHelper;

/**
 * 只检查 code，不解析 data
 */
public class EmptyResultParser<T> extends BaseResultParser<ApiResponse2> {

    @Override
    protected ApiResponse2 parse(JsonObject root) {
        return GsonHelper.getInstance().fromJson(root, SimpleResponse.class);
    }
}
