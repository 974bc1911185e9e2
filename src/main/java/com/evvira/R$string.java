/*
 * Holds one compile-time constant integer identifier for the app_name string resource.
 */
package com.evvira;

public final class R$string
{
  public static final int app_name = 2131165184;
}
