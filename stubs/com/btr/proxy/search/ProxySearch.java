// Stand-in for the proxy-search library's com.btr.proxy.search.ProxySearch (outside code, not served under this package): the members this project calls; finds proxies in the environment and Java's system properties.
package com.btr.proxy.search;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxySearch {
  public enum Strategy { IE, FIREFOX, OS_DEFAULT, ENV_VAR }

  private final List<Strategy> strategies = new ArrayList<>();

  public void addStrategy(Strategy strategy) {
    strategies.add(strategy);
  }

  /** The selector of the first strategy that finds a proxy, or null. IE and FIREFOX settings are not read here. */
  public ProxySelector getProxySelector() {
    for (Strategy strategy : strategies) {
      String host = null;
      String port = null;
      if (strategy == Strategy.ENV_VAR) {
        String url = System.getenv("http_proxy");
        if (url != null && !url.isEmpty()) {
          URI uri = URI.create(url.contains("://") ? url : "http://" + url);
          host = uri.getHost();
          port = String.valueOf(uri.getPort() < 0 ? 80 : uri.getPort());
        }
      }
      else if (strategy == Strategy.OS_DEFAULT) {
        host = System.getProperty("http.proxyHost");
        port = System.getProperty("http.proxyPort", "80");
      }
      if (host != null && !host.isEmpty()) {
        return fixed(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port))));
      }
    }
    return null;
  }

  private static ProxySelector fixed(Proxy proxy) {
    return new ProxySelector() {
      @Override
      public List<Proxy> select(URI uri) {
        return Collections.singletonList(proxy);
      }

      @Override
      public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
      }
    };
  }
}
