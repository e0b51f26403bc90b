/*
 * The list form of ResultBean; the element type must be given when parsing.
 */
package com.gj.basemodule.model;

import java.util.List;

/**
 * A websocket message whose data is a list of T.
 */
public class ResultListBean<T> extends Result {
    public List<T> data;
}
