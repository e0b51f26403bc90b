/*
 * Wrapper holding any object as a request body.
 */
package tv.zenlemex.core.network.entity;

/**
 * 请求体
 */
public class RequestEntity {

    public Object body;

    public RequestEntity(Object body) {
        this.body = body;
    }
}
