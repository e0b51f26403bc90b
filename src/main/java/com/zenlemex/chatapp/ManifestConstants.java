/*
 * Holds the app's custom permission names as string constants, grouped under Permissions.
 */
package com.zenlemex.chatapp;

public final class ManifestConstants {
    /**
     * Permission names used by the bridge and by the push, provider and message components.
     */
    public static final class Permissions {
        public static final String ANDPERMISSION_BRIDGE = "com.fourwy.mlynf.andpermission.bridge";
        public static final String JPUSH_MESSAGE = "com.fourwy.mlynf.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.fourwy.mlynf.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.fourwy.mlynf.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.fourwy.mlynf.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.fourwy.mlynf.permission.PUSH_WRITE_PROVIDER";
    }
}
