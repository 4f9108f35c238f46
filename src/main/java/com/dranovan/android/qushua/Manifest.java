/*
 * Holds two custom permission name strings, both prefixed with the application's package name.
 */
package com.dranovan.android.qushua;

public final class Manifest {
  public static final class permission {
    public static final String TT_PANGOLIN = "com.dranovan.android.qushua.openadsdk.permission.TT_PANGOLIN";

    public static final String bridge = "com.dranovan.android.qushua.andpermission.bridge";
  }
}
