/*
 * Holds the one message type code that all custom messages share.
 */
package com.gj.rong.model;

public interface ChatConstants {
    // 所有自定义消息统一此消息类型
    int TYPE_CODE = 17;
}
