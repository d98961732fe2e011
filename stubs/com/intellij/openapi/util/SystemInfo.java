// Stand-in for the platform's com.intellij.openapi.util.SystemInfo (outside code, not shipped here): facts about the running OS.
package com.intellij.openapi.util;

public class SystemInfo {
  private static final String OS_NAME = System.getProperty("os.name", "");
  private static final String OS_VERSION = System.getProperty("os.version", "");

  public static final boolean isMac = OS_NAME.startsWith("Mac");
  public static final boolean isMacOSLeopard = isMac && !OS_VERSION.startsWith("10.4") && !OS_VERSION.startsWith("10.3");
}
