/*
 * Holds the app-scoped permission name C2D_MESSAGE as a compile-time string constant.
 */
package com.ixronia.game.bubblemania;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ixronia.game.bubblemania.permission.C2D_MESSAGE";
  }
}
