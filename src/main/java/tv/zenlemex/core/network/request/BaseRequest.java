/*
 * Base request whose fields HttpClient reads by reflection. @SerializedName fields become params,
 * and this class's own fields are kept out.
 */
package tv.zenlemex.core.network.request;

import java.util.HashMap;
import java.util.Map;

import tv.zenlemex.core.network.annotation.Ignore;

/**
 * 请求的基类：{@link #url} 加上子类用 @SerializedName 声明的参数；
 * 字段注解 @Header 放到请求头，@Upload 作为文件上传，@Ignore 不参与序列化
 */
public class BaseRequest {

    @Ignore
    public String url;

    @Ignore
    private final Map<String, String> params = new HashMap<>();

    /**
     * @return 额外的参数，与字段一起发送
     */
    public Map<String, String> getParams() {
        // Returns the live map, so callers add to it directly. Its entries override same-named
        // fields.
        return params;
    }
}
