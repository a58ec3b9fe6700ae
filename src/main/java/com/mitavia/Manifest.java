/*
 * Declares the JPush message permission name as a string constant.
 */
package com.mitavia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.mitavia.permission.JPUSH_MESSAGE";
  }
}
