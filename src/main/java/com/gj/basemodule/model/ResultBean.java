/*
 * Data only; since Java erases T at runtime, the parser must be told what T is.
 */
package com.gj.basemodule.model;

/**
 * A websocket message whose data is one object of type T.
 */
public class ResultBean<T> extends Result {
    public T data;
}
