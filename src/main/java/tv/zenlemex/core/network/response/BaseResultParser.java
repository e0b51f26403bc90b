/*
 * Turns response text into a typed envelope inside an Rx chain. The text is parsed as a JSON
 * object, handed to the overridable parse for typing, and checked for a success code. Subclasses
 * change only parse, so the success check and the error wrapping always apply.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.api.ResultCode;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.GsonHelper;

/**
 * 把接口返回的 JSON 文本解析为 {@link BaseResponse}：
 * code 不为 0 时以 {@link NetworkException}（cause 为 {@link ApiException}）结束，其他错误也包装为 NetworkException
 */
public class BaseResultParser<R extends BaseResponse> implements ObservableTransformer<String, R> {

    @Override
    public ObservableSource<R> apply(Observable<String> upstream) {
        // A parse failure, a non-object body or a failed code check all reach the subscriber as a
        // NetworkException.
        return upstream
                .map(this::parseAndCheck)
                .onErrorResumeNext((Throwable t) -> Observable.error(NetworkException.wrap(t)));
    }

    private R parseAndCheck(String json) throws Exception {
        // The body must be a JSON object. A JSON array or plain value throws here and the chain
        // fails.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        R response = parse(root);
        // Copied so code reading either message or msg sees the same text.
        response.message = response.msg;
        if (response.code != ResultCode.CODE_OK) {
            // For an error such as {"code":401,"msg":"x","data":{...}}, the ApiException's data is
            // that object. For a data array or plain value, the Gson JsonElement is kept as it is;
            // when data is absent, it is null.
            JsonElement data = root.get("data");
            // an object's data reaches its callers as org.json.JSONObject, which they cast it to
            throw new NetworkException(new ApiException(response.code, response.msg,
                    data != null && data.isJsonObject() ? new org.json.JSONObject(data.toString()) : data));
        }
        return response;
    }

    /**
     * 由子类按 data 的类型解析
     */
    @SuppressWarnings("unchecked")
    protected R parse(JsonObject root) {
        // The default reads only the envelope fields; subclasses override this to type data.
        return (R) GsonHelper.getInstance().fromJson(root, BaseResponse.class);
    }
}
