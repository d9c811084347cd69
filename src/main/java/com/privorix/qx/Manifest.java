/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.privorix.qx;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.privorix.qx.permission.JPUSH_MESSAGE";
  }
}
