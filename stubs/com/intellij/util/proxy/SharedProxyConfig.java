// Stand-in for the platform's com.intellij.util.proxy.SharedProxyConfig (outside code, not shipped here): keeps the proxy settings shared with other tools of this process.
package com.intellij.util.proxy;

public class SharedProxyConfig {
  private static volatile ProxyParameters stored;

  public static class ProxyParameters {
    public final String host;
    public final int port;
    public final String login;
    public final char[] password;

    public ProxyParameters(String host, int port, String login, char[] password) {
      this.host = host;
      this.port = port;
      this.login = login;
      this.password = password;
    }
  }

  public static boolean store(ProxyParameters parameters) {
    stored = parameters;
    return true;
  }

  public static boolean clear() {
    stored = null;
    return true;
  }
}
