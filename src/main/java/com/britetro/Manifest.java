package com.britetro;

/**
 * Permission name constants, namespaced under the app package com.britetro.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.britetro.permission.C2D_MESSAGE";
  }
}
