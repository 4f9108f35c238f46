package cn.zenbedex.android.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class DeviceUtil {

    public static boolean isApiAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static boolean isApiBelow(int api) {
        return Build.VERSION.SDK_INT < api;
    }

    /**
     * Asks the system whether this process holds the permission; an unknown or empty name is not
     * granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
