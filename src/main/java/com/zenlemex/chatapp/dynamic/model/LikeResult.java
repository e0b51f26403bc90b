/*
 * Public fields that stay 0 until the response fills them.
 */
package com.zenlemex.chatapp.dynamic.model;

/**
 * Answer of a like or unlike: the moment id and status 1 when it is now liked.
 */
public class LikeResult {
    public long id;
    public int status;
}
