/*
 * Parser for list responses, which accepts data either as a bare array or as an object holding a
 * list array, and parses the elements as T.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.zenlemex.core.util.GsonHelper;

/**
 * data（或 data.list）解析为 List&lt;T&gt; 的 {@link ListResponse}
 */
public class ListResultParser<T> extends BaseResultParser<ListResponse<T>> {

    private final Class<T> clazz;

    public ListResultParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected ListResponse<T> parse(JsonObject root) {
        ListResponse<T> response = new ListResponse<>();
        // The envelope is read separately because ListResponse's list fields carry no
        // @SerializedName and are filled by hand below.
        BaseResponse base = GsonHelper.getInstance().fromJson(root, BaseResponse.class);
        response.code = base.code;
        response.msg = base.msg;
        JsonElement data = root.get("data");
        // A paged shape such as {"data":{"list":[...]}} is narrowed to the inner array. If the
        // object has no list key, data becomes null.
        if (data != null && data.isJsonObject()) {
            data = data.getAsJsonObject().get("list");
        }
        // Only an array fills the list. For {"data":[{...},{...}]} both fields get the two parsed
        // items; null, a plain value or a missing array leaves both null without any error.
        if (data != null && data.isJsonArray()) {
            List<T> list = GsonHelper.getInstance().fromJson(data,
                    TypeToken.getParameterized(List.class, clazz).getType());
            response.data = list;
            response.list = list;
        }
        return response;
    }
}
