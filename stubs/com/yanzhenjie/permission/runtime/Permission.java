// Stand-in for com.yanzhenjie.permission.runtime.Permission of AndPermission 2.0.x, which the served 2.0.0-rc12 lacks
// (it has the same groups as com.yanzhenjie.permission.Permission): the permission groups the app asks for.
package com.yanzhenjie.permission.runtime;

public final class Permission {
    public static final class Group {
        public static final String[] CAMERA = com.yanzhenjie.permission.Permission.Group.CAMERA;
        public static final String[] LOCATION = com.yanzhenjie.permission.Permission.Group.LOCATION;
        public static final String[] STORAGE = com.yanzhenjie.permission.Permission.Group.STORAGE;
    }
}
