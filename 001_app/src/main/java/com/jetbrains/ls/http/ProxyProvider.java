/*
 * Keeps a process-wide list of proxy providers, filled from ServiceLoader when the class loads and
 * extended through register. Proxy queries are answered by asking each provider's ProxySelector in
 * list order. The list is copy-on-write, so a registration made while a lookup iterates does not
 * disturb that lookup. getProxyForUrl converts the URL to a URI and reports a malformed URL as an
 * IOException.
 */
package com.jetbrains.ls.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProxyProvider {
  private static final String[] strings;
  private static final List<ProxyProvider> providers;
  public static boolean enabled;

  public static void register(@NotNull final ProxyProvider proxyProvider) {
    if (LicenseException.flag) {
      return;
    }
    if (proxyProvider == null) {
      // A null provider is rejected with an IllegalArgumentException whose message is formatted
      // from the decoded strings.
      throw new IllegalArgumentException(String.format(ProxyProvider.strings[1], ProxyProvider.strings[2], ProxyProvider.strings[3], ProxyProvider.strings[0]));
    }
    ProxyProvider.providers.add(proxyProvider);
  }

  @Nullable
  public abstract ProxySelector getProxySelector();

  @Nullable
  public static Proxy getProxyForUrl(final URL url) throws IOException {
    try {
      return getProxyForUri(url.toURI());
    }
    catch (URISyntaxException ex) {
      throw new IOException(ex);
    }
  }

  // Returns the first HTTP proxy offered by any registered provider.
  @Nullable
  public static Proxy getProxyForUri(final URI uri) {
    final boolean flag = LicenseException.flag;
    for (final ProxyProvider proxyProvider : ProxyProvider.providers) {
      final ProxySelector proxySelector = proxyProvider.getProxySelector();
      // Providers without a selector are skipped. Non-HTTP entries such as SOCKS or DIRECT are
      // passed over, after which the next provider is tried, and null means that no provider
      // offered an HTTP proxy.
      if (!flag && proxySelector == null) {
        continue;
      }
      for (final Proxy proxy : proxySelector.select(uri)) {
        if (flag) {
          return proxy;
        }
        if (proxy.type() == Proxy.Type.HTTP) {
          return proxy;
        }
      }
      if (flag) {
        return null;
      }
    }
    return null;
  }
  
  // Reverses the XOR encoding applied to the string constants.
  private static String decode(final String s) {
    final char[] chars = s.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0: {
          key = 93;
          break;
        }
        case 1: {
          key = 102;
          break;
        }
        case 2: {
          key = 104;
          break;
        }
        case 3: {
          key = 127;
          break;
        }
        default: {
          key = 4;
          break;
        }
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }
  
  static {
    strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    providers = new CopyOnWriteArrayList<>();
    // Service-loaded providers go in first, so they take precedence over providers added later
    // through register.
    for (final ProxyProvider proxyProvider : ServiceLoader.load(ProxyProvider.class)) {
      ProxyProvider.providers.add(proxyProvider);
    }
  }
}
