package com.gun0912.tedpermission;

import android.content.Context;

/**
 * Stand-in for tedpermission 2.x's TedPermission, which no registry serves. It only hands on to
 * tedpermission 3.3.0 (served): the Builder is 3.3.0's PermissionBuilder, and the checks are
 * TedPermissionUtil's.
 */
public class TedPermission {

    /**
     * The context is ignored here, unlike tedpermission 2.x, whose builder and checks used it.
     */
    public static Builder with(Context context) {
        return new Builder();
    }

    public static boolean isGranted(Context context, String... permissions) {
        return TedPermissionUtil.isGranted(permissions);
    }

    public static boolean isDenied(Context context, String permission) {
        return TedPermissionUtil.isDenied(permission);
    }

    public static class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
