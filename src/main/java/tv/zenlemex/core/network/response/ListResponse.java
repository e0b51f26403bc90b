/*
 * List-typed envelope. Both fields refer to one list instance, or both stay null.
 */
package tv.zenlemex.core.network.response;

import java.util.List;

/**
 * data 为列表（或含 list 字段的对象）的接口返回，{@link #data} 与 {@link #list} 是同一个列表
 */
public class ListResponse<T> extends ApiResponse2 {

    public List<T> data;

    public List<T> list;
}
