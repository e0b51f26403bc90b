package tv.zenlemex.core.network.request;

import com.google.gson.annotations.SerializedName;

/**
 * 分页请求
 */
public class PageRequest extends BaseRequest {

    /**
     * Page fields are always sent, as "0" when unset.
     */
    @SerializedName("pager")
    public int pager;

    @SerializedName("pagerSize")
    public int pagerSize;
}
