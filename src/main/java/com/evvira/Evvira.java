package com.evvira;

public final class Evvira
{
  static
  {
    // Loading in the static initializer binds the native uncompress before any call can reach it.
    System.loadLibrary("7za");
  }

  public static int uncompress(String archivePath, String outputPath)
  {
    // Passes no extra arguments to the native call.
    return uncompress(archivePath, outputPath, new String[0]);
  }

  // Implemented in the native 7za library; the extra arguments are handed through to it
  public static native int uncompress(String archivePath, String outputPath, Object[] extraArgs);
}
