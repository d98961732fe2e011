/*
 * Installs a temporary proxy selector and authenticator into CommonProxy that serve only while
 * IdeaApplication is not yet loaded. After loading, the first select, connectFailed or
 * authentication call unregisters both and clears all held proxy state. While loading, select goes
 * to a lazily built composite of proxy-search strategies, with the manually set HTTP proxy placed
 * first for the schemes the composite checks. Manual host/port and credentials are guarded by the
 * instance lock and persisted through SharedProxyConfig when they change. The authenticator checks
 * requests against them, or against the first detected HTTP proxy, and may prompt the user through
 * a dialog.
 */
package com.intellij.ide.update;

import com.btr.proxy.search.ProxySearch;
import com.btr.proxy.util.PlatformUtil;
import com.intellij.idea.IdeaApplication;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.AtomicNotNullLazyValue;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.SmartList;
import com.intellij.util.net.AuthenticationDialog;
import com.intellij.util.net.AuthenticationPanel;
import com.intellij.util.proxy.CommonProxy;
import com.intellij.util.proxy.NonStaticAuthenticator;
import com.intellij.util.proxy.SharedProxyConfig;
import com.intellij.util.ui.UIUtil;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Singleton: the one instance is built by SingletonHolder, and its constructor is what registers
 * the custom selector and authenticator with CommonProxy.
 */
public class ProxyManager {
  private static final Logger log;
  private static final String settingsKey;
  private static final String[] strings;
  /**
   * Trimmed host and port strings; trimmedHostPort leaves this null when either part is blank, so
   * a non-null pair always has both parts non-blank.
   */
  @Nullable private Pair<String, String> manualProxy;
  /**
   * Set only while null, so the first HTTP proxy found by the composite wins; reset by a manual
   * change or by clearCustomProxy.
   */
  @Nullable private Pair<String, String> detectedProxy;
  @Nullable private Pair<String, char[]> manualCredentials;
  /**
   * Volatile because CompositeProxySelector.select reads it without the lock; a manual change sets
   * it false, which turns off automatic detection.
   */
  private volatile boolean enabled = true;

  private ProxyManager() {
    CommonProxy instance = CommonProxy.getInstance();
    instance.setCustom(strings[4], new ProxySelector() {
      @Override
      public List<Proxy> select(final URI uri) {
        // While loading, requests go to the composite, which is built on first use here.
        if (isStillLoading()) {
          return lazySelector.getValue().select(uri);

        }

        // Once loading is over, the selector unregisters itself and yields no proxies for this
        // request.
        clearCustomProxy();
        return Collections.emptyList();
      }

      @Override
      public void connectFailed(final URI uri, final SocketAddress address, final IOException ioException) {
        if (!isStillLoading()) {
          clearCustomProxy();
          return;
        }

        lazySelector.getValue().connectFailed(uri, address, ioException);
      }
    });
    instance.setCustomAuth(strings[5], new ProxyAuthenticator());
  }

  /**
   * Computed at most once even under concurrent first calls, so the proxy searches run a single
   * time.
   */
  private final AtomicNotNullLazyValue<ProxySelector> lazySelector = new AtomicNotNullLazyValue<ProxySelector>() {
    private static final String[] searchStrings;

    static {
      searchStrings = new String[]{
        decode("", 57, 112, 37, 95, 108),
        decode("", 57, 112, 37, 95, 108),
        decode("", 57, 112, 37, 95, 108),
        decode("", 57, 112, 37, 95, 108)
      };
    }

    @NotNull
    @Override
    protected ProxySelector compute() {
      final List<ProxySearch.Strategy> strategies = new ArrayList<>(5);

      // The order of strategies is the order the composite queries them, so proxies from earlier
      // ones come first: IE, FIREFOX, OS_DEFAULT, ENV_VAR on Windows, and the last three
      // elsewhere.
      if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.WIN) {
        strategies.add(ProxySearch.Strategy.IE);
      }
      strategies.add(ProxySearch.Strategy.FIREFOX);
      strategies.add(ProxySearch.Strategy.OS_DEFAULT);
      strategies.add(ProxySearch.Strategy.ENV_VAR);

      List<ProxySelector> list = new SmartList<>();
      for (ProxySearch.Strategy strategy : strategies) {
        try {
          // A separate ProxySearch per strategy keeps one strategy that throws or returns null
          // from dropping the others; failures are only logged.
          ProxySearch proxySearch = new ProxySearch();
          proxySearch.addStrategy(strategy);
          final ProxySelector selector = proxySearch.getProxySelector();
          if (selector != null) {
            list.add(selector);
          }
        }
        catch (Throwable tw) {
          log.info(tw.getClass().getName() + searchStrings[2] + tw.getMessage());
        }
      }
      return new CompositeProxySelector(list);
    }
  };

  private static final class SingletonHolder {
    /**
     * Class initialization makes creation lazy and thread-safe; the instance appears on the first
     * getInstance call.
     */
    static final ProxyManager instance = new ProxyManager();
  }

  public static boolean isStillLoading() {
    return !IdeaApplication.isLoaded();
  }

  /**
   * CommonProxy registrations are removed first, then all three fields are nulled under the lock
   * so getters never see a partial state; the persisted SharedProxyConfig is left as is.
   */
  private void clearCustomProxy() {
    CommonProxy instance = CommonProxy.getInstance();
    instance.removeCustom(strings[7]);
    instance.removeCustomAuth(strings[8]);
    synchronized (this) {
      manualCredentials = null;
      manualProxy = null;
      detectedProxy = null;
    }
  }

  public static ProxyManager getInstance() {
    return SingletonHolder.instance;
  }

  public void setManualProxy(String host, String port) {
    setManualProxyAuth(host, port, null);
  }

  /**
   * Does nothing when host/port and credentials are unchanged. Otherwise detection is disabled,
   * the detected proxy is dropped and settings are saved. Example: (" proxy ", "8080 ") becomes
   * ("proxy", "8080"), while a blank host makes manualProxy null and saveSettings clears the
   * shared config.
   */
  public synchronized void setManualProxyAuth(String host, String port, @Nullable Pair<String, char[]> credentials) {
    Pair<String, String> hostPair = trimmedHostPort(host, port);
    if (!Comparing.equal(manualProxy, hostPair) || !Comparing.equal(manualCredentials, credentials)) {
      enabled = false;
      manualProxy = hostPair;
      detectedProxy = null;
      manualCredentials = credentials;
      saveSettings();
    }
  }

  @Nullable
  private static Pair<String, String> trimmedHostPort(@Nullable final String host, @Nullable final String port) {
    return StringUtil.isEmptyOrSpaces(host) || StringUtil.isEmptyOrSpaces(port) ?
           null : Pair.create(host.trim(), port.trim());
  }

  @Nullable
  private static Pair<String, String> toHostPortPair(@Nullable final String host, final int port) {
    return trimmedHostPort(host, String.valueOf(port));
  }

  @Nullable
  private static Pair<String, char[]> toCredentialsPair(@Nullable final String login, @NotNull final char[] password) {
    // A blank login yields no credentials even when a password is given.
    return StringUtil.isEmptyOrSpaces(login) ?
           null : Pair.create(login.trim(), password);
  }

  /**
   * A non-numeric port such as "80a" makes parseInt throw, and the exception is swallowed, so
   * nothing is stored or cleared and the earlier shared config stays. A missing login is stored as
   * null with an empty password array.
   */
  private void saveSettings() {
    try {
      SharedProxyConfig.ProxyParameters proxyParameters;
      Pair<String, String> hostPort = getManualProxy();
      if (hostPort != null) {
        Pair<String, char[]> credentials = getManualCredentials();
        proxyParameters =
          new SharedProxyConfig.ProxyParameters(hostPort.first, Integer.parseInt(hostPort.second), credentials != null ? credentials.first : null,
                                                credentials != null ? credentials.second : new char[0]);

        SharedProxyConfig.store(proxyParameters);
      }
      else {
        SharedProxyConfig.clear();
      }
    }
    catch (NumberFormatException ignored) {
    }
  }

  @Nullable
  public synchronized Pair<String, String> getManualProxy() {
    return manualProxy;
  }

  @Nullable
  public synchronized Pair<String, char[]> getManualCredentials() {
    return manualCredentials;
  }

  @Nullable
  public synchronized Pair<String, String> getDetectedProxy() {
    return detectedProxy;
  }

  /**
   * Only InetSocketAddress addresses are recorded; getHostName on them may perform a reverse
   * lookup.
   */
  private synchronized void detectProxyAddress(final Proxy proxy) {
    if (detectedProxy == null) {
      SocketAddress proxyAddress = proxy.address();
      if (proxyAddress instanceof InetSocketAddress) {
        InetSocketAddress inetSocketAddress = (InetSocketAddress)proxyAddress;
        detectedProxy = toHostPortPair(inetSocketAddress.getHostName(), inetSocketAddress.getPort());
      }
    }
  }

  @Nullable
  private synchronized Proxy createManualProxy() {
    final Pair<String, String> hostPort = manualProxy;
    if (hostPort != null) {
      try {
        // An unresolved address avoids a DNS lookup when the proxy is built. A non-numeric port
        // returns null silently, while an out-of-range port such as "70000" makes createUnresolved
        // throw; that is logged, and null is returned.
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(hostPort.first, Integer.parseInt(hostPort.second)));
      }
      catch (NumberFormatException e) {
        //ignore
      }
      catch (Throwable tw) {
        log.info(tw.getClass().getName() + strings[6] + tw.getMessage());
      }
    }
    return null;
  }

  // Stored strings are XOR-ed with a repeating five-value key
  private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      // The key cycles with the index: index 7 uses key2 because 7 % 5 == 2.
      switch (index % 5) {
        case 0:
          key = key0;
          break;
        case 1:
          key = key1;
          break;
        case 2:
          key = key2;
          break;
        case 3:
          key = key3;
          break;
        default:
          key = key4;
          break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  static {
    settingsKey = decode("", 26, 40, 91, 35, 15);
    // The constructor reads entries 4 and 5, so the table must be filled here; class
    // initialization finishes before getInstance can reach SingletonHolder.
    strings = new String[]{
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15),
      decode("", 26, 40, 91, 35, 15)
    };
    log = Logger.getInstance(decode("", 26, 40, 91, 35, 15));
  }

  public static boolean debugMode;

  private class ProxyAuthenticator extends NonStaticAuthenticator {
    private static final String[] dialogTexts;

    static {
      dialogTexts = new String[]{
        decode("", 55, 24, 13, 84, 50),
        decode("", 55, 24, 13, 84, 50)
      };
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
      try {
        // Once loading is over, the authenticator unregisters everything and answers nothing.
        if (!isStillLoading()) {
          clearCustomProxy();
          return null;
        }

        // Only proxy authentication is handled; server authentication requests get null.
        if (!Authenticator.RequestorType.PROXY.equals(getRequestorType())) {
          return null;
        }

        Pair<String, String> hostPort = getManualProxy();
        if (hostPort==null) hostPort = getDetectedProxy();

        String host = CommonProxy.getHostNameReliably(getRequestingHost(), getRequestingSite(), getRequestingURL());
        int port = getRequestingPort();
        // The host matches case-insensitively and the port must equal the stored port. With stored
        // ("Proxy.local", "3128"), a request for proxy.local:3128 passes but proxy.local:8080 gets
        // null. A non-numeric stored port falls into the NumberFormatException catch.
        if (hostPort == null || !StringUtil.equalsIgnoreCase(hostPort.first, host)) {
          return null;
        }
        else if (Integer.parseInt(hostPort.second) != port) {
          return null;
        }

        Pair<String, char[]> credentials = getManualCredentials();
        // A dialog is shown only when no credentials are held and a display exists. If "remember"
        // is unchecked, the manual proxy is still set to this host and port without credentials,
        // and the entered credentials serve this request only.
        if (credentials == null && !GraphicsEnvironment.isHeadless()) {
          final Trinity<String, char[], Boolean> result = requestCredentials(host + "" + port);
          if (result != null) {
            credentials = toCredentialsPair(result.getFirst(), result.getSecond());
            setManualProxyAuth(host, String.valueOf(port),
                               result.getThird() ? credentials : null);
          }
        }

        return credentials != null ? new PasswordAuthentication(credentials.first, credentials.second) : null;
      }
      catch (NumberFormatException e) {
        return null;
      }
    }

    @Nullable
    private Trinity<String, char[], Boolean> requestCredentials(final String host) {
      // The dialog runs on the event dispatch thread, and the requesting network thread blocks
      // until it closes.
      return UIUtil.invokeAndWaitIfNeeded(new Computable<Trinity<String, char[], Boolean>>() {
        @Nullable
        @Override
        public Trinity<String, char[], Boolean> compute() {
          Window owner = null;
          for (Window window : Window.getWindows()) {
            // An active, showing window is taken at once; otherwise the first showing window seen
            // is kept.
            if (window.isActive() && window.isShowing()) {
              owner = window;
              break;
            }
            // fall back to the first showing window
            if (owner == null && window.isShowing()) {
              owner = window;
            }
          }

          // With no showing window there is nothing to parent the dialog, so no credentials are
          // asked for.
          if (owner == null) {
            return null;
          }

          AuthenticationDialog dialog =
            new AuthenticationDialog(owner, dialogTexts[0], dialogTexts[1] + host, "", "", false);
          dialog.show();
          // Cancelling or closing the dialog yields null, so the request proceeds without
          // credentials.
          if (dialog.getExitCode() != DialogWrapper.OK_EXIT_CODE) {
            return null;
          }

          final AuthenticationPanel panel = dialog.getPanel();
          // The third element is the remember-password choice, which decides whether the
          // credentials are saved as manual credentials.
          return Trinity.create(panel.getLogin(), panel.getPassword(), panel.isRememberPassword());
        }
      });
    }
  }

  private final class CompositeProxySelector extends ProxySelector {
    private final List<ProxySelector> selectors;
    private static final String[] errorMessages;

    static {
      errorMessages = new String[]{
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21),
        decode("", 66, 13, 43, 71, 21)
      };
    }

    public CompositeProxySelector(@NotNull final List<ProxySelector> selectors) {
      this.selectors = selectors;
    }

    @Override
    public List<Proxy> select(final URI uri) {
      List<Proxy> result = new SmartList<>();
      final Set<Proxy> set = new HashSet<>();

      final String protocol = uri.getScheme();
      // The manual proxy is offered only for the two schemes named in the table, and always ahead
      // of any detected proxy.
      if (errorMessages[5].equalsIgnoreCase(protocol) || errorMessages[7].equalsIgnoreCase(protocol)) {
        final Proxy manualProxy = ProxyManager.this.createManualProxy();
        if (manualProxy != null && set.add(manualProxy)) {
          result.add(manualProxy);
        }
      }

      if (enabled) {
        for (ProxySelector selector : selectors) {
          try {
            final List<Proxy> proxies = selector.select(uri);
            if (proxies != null) {
              for (Proxy proxy : proxies) {
                // Only HTTP proxies are kept. The set removes duplicates returned by several
                // selectors, and each new proxy is offered to detectProxyAddress, which keeps only
                // the first.
                if (proxy.type() == Proxy.Type.HTTP) {
                  if (set.add(proxy)) {
                    detectProxyAddress(proxy);
                    result.add(proxy);
                  }
                }
              }
            }
          }
          catch (Throwable e) {
            // One failing selector is logged and skipped; the rest are still queried.
            log.info(e.getClass().getName() + errorMessages[6] + e.getMessage());
          }
        }
      }

      // Returning NO_PROXY keeps the list non-empty. For example, with no manual proxy and
      // detection disabled, the result is [NO_PROXY].
      if (result.isEmpty()) {
        result.add(Proxy.NO_PROXY);
      }

      return result;
    }

    @Override
    public void connectFailed(final URI uri, final SocketAddress sa, final IOException ioe) {
      // A failure at the manual proxy's host (case-insensitive) clears the persisted shared
      // config, but the in-memory manualProxy stays. Every selector is still notified.
      final Pair<String, String> hostPort = getManualProxy();
      if (hostPort != null && (sa instanceof InetSocketAddress)) {
        final InetSocketAddress inetSocketAddress = (InetSocketAddress)sa;
        if (StringUtil.equalsIgnoreCase(hostPort.first, inetSocketAddress.getHostName())) {
          SharedProxyConfig.clear();
        }
      }

      for (ProxySelector selector : selectors) {
        try {
          selector.connectFailed(uri, sa, ioe);
        }
        catch (Throwable tw) {
          log.info(tw.getClass().getName() + errorMessages[0] + tw.getMessage());
        }
      }
    }
  }
}
