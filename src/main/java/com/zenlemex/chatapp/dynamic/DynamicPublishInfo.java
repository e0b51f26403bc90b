package com.zenlemex.chatapp.dynamic;

/**
 * The moment being published, as DynamicPublishManager holds it; nothing reads its fields yet.
 */
public class DynamicPublishInfo {
}
