// Stand-in for the platform's com.intellij.util.proxy.CommonProxy (outside code, not shipped here): a proxy selector and authenticator made of named custom ones.
package com.intellij.util.proxy;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonProxy extends ProxySelector {
  private static final CommonProxy instance = new CommonProxy();

  private final Map<String, ProxySelector> selectors = new ConcurrentHashMap<>();
  private final Map<String, NonStaticAuthenticator> authenticators = new ConcurrentHashMap<>();

  public static CommonProxy getInstance() {
    return instance;
  }

  public void setCustom(String key, ProxySelector selector) {
    selectors.put(key, selector);
  }

  public void setCustomAuth(String key, NonStaticAuthenticator authenticator) {
    authenticators.put(key, authenticator);
  }

  public void removeCustom(String key) {
    selectors.remove(key);
  }

  public void removeCustomAuth(String key) {
    authenticators.remove(key);
  }

  public static String getHostNameReliably(String host, InetAddress site, URL url) {
    if (host != null) return host;
    if (site != null) return site.getHostName();
    return url != null ? url.getHost() : null;
  }

  @Override
  public List<Proxy> select(URI uri) {
    for (ProxySelector selector : selectors.values()) {
      List<Proxy> proxies = selector.select(uri);
      if (proxies != null && !proxies.isEmpty() && !proxies.contains(Proxy.NO_PROXY)) return proxies;
    }
    return Collections.singletonList(Proxy.NO_PROXY);
  }

  @Override
  public void connectFailed(URI uri, SocketAddress address, IOException e) {
    for (ProxySelector selector : selectors.values()) {
      selector.connectFailed(uri, address, e);
    }
  }

  /** The JVM-wide authenticator that asks the custom ones in turn. */
  public Authenticator getAuthenticator() {
    return new Authenticator() {
      @Override
      protected PasswordAuthentication getPasswordAuthentication() {
        for (NonStaticAuthenticator authenticator : authenticators.values()) {
          authenticator.setRequest(getRequestingHost(), getRequestingSite(), getRequestingPort(), getRequestingURL(), getRequestorType());
          PasswordAuthentication result = authenticator.getPasswordAuthentication();
          if (result != null) return result;
        }
        return null;
      }
    };
  }
}
