/*
 * Parser that deserializes data into the element class given to the constructor.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import tv.zenlemex.core.util.GsonHelper;

/**
 * data 解析为 T 的 {@link ApiResponse}
 */
public class ObjectResultParser<T> extends BaseResultParser<ApiResponse<T>> {

    private final Class<T> clazz;

    public ObjectResultParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected ApiResponse<T> parse(JsonObject root) {
        // A parameterized type is built at runtime so Gson knows data is T and not a generic map.
        return GsonHelper.getInstance().fromJson(root,
                TypeToken.getParameterized(ApiResponse.class, clazz).getType());
    }
}
