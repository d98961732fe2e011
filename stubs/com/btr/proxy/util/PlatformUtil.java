// Stand-in for the proxy-search library's com.btr.proxy.util.PlatformUtil (outside code, not served under this package): the members this project calls.
package com.btr.proxy.util;

public class PlatformUtil {
  public enum Platform { WIN, LINUX, MAC_OS, SOLARIS, OTHER }

  public static Platform getCurrentPlattform() {
    String os = System.getProperty("os.name", "").toLowerCase();
    if (os.startsWith("windows")) return Platform.WIN;
    if (os.startsWith("linux")) return Platform.LINUX;
    if (os.startsWith("mac")) return Platform.MAC_OS;
    if (os.startsWith("sunos") || os.startsWith("solaris")) return Platform.SOLARIS;
    return Platform.OTHER;
  }
}
