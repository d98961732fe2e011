/*
 * Covers several network helpers. ObjectPool is checked for the order of its factory callbacks and
 * for reuse of returned items. Proxy lookup is checked with no proxy configured, and
 * ProxyManager's manual proxy is checked to be dropped once an IdeaApplication is built. Local
 * host name lookups are checked too.
 */
package com.jetbrains.ls.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.intellij.ide.update.ProxyManager;
import com.intellij.idea.IdeaApplication;
import com.intellij.openapi.util.Pair;
import com.intellij.util.proxy.CommonProxy;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NetworkHelpersTest {
  @Test
  void objectPoolLendsItsItemsThenUnpooledOnesAndReusesReturnedItems() {
    List<String> log = new ArrayList<>();
    // The pool holds one item, and the factory logs each callback, so the log records their exact
    // order.
    ObjectPool<StringBuilder> pool = new ObjectPool<>(1, new ObjectPool.ObjectFactory<StringBuilder>() {
      @Override public StringBuilder create() { log.add("create"); return new StringBuilder(); }
      @Override public void activate(StringBuilder item) { log.add("activate"); }
      @Override public void passivate(StringBuilder item) { log.add("passivate"); }
    });
    // The first acquire creates and activates the pooled item; the pool is then empty, so the
    // second acquire creates and activates another.
    ObjectPool.Lease<StringBuilder> first = pool.acquire();
    ObjectPool.Lease<StringBuilder> second = pool.acquire();
    assertNotSame(first.get(), second.get());
    // Both releases passivate, but only the item made within capacity goes back, so the next
    // acquire returns the first lease's item with a single activate.
    second.release();
    first.release();
    assertSame(first.get(), pool.acquire().get());
    assertEquals(List.of("create", "activate", "create", "activate", "passivate", "passivate", "activate"), log);
  }

  @Test
  void noProxyIsConfiguredOnThisMachine() throws Exception {
    URI uri = URI.create("http://127.0.0.1:1/rpc/Ping");
    assertNull(ProxyProvider.getProxyForUri(uri));
    ProxyManager.getInstance();
    // With no proxy configured, CommonProxy selects a list holding only NO_PROXY.
    assertEquals(List.of(Proxy.NO_PROXY), CommonProxy.getInstance().select(uri));
  }

  @Test
  void theManualProxyServesUntilTheApplicationIsMade() {
    URI uri = URI.create("http://127.0.0.1:1/rpc/Ping");
    ProxyManager manager = ProxyManager.getInstance();
    // The port is passed as a string, and getManualProxy returns it the same way.
    manager.setManualProxy("proxy.test", "3128");
    CommonProxy.getInstance().select(uri);
    assertEquals(Pair.create("proxy.test", "3128"), manager.getManualProxy());
    // Building an anonymous IdeaApplication subclass is what clears the manual proxy, and the next
    // select shows it.
    new IdeaApplication(new String[0]) {};
    CommonProxy.getInstance().select(uri);
    assertNull(manager.getManualProxy());
  }

  @Test
  void localHostNameAndNoDnsName() throws Exception {
    assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), HostNameResolver.getLocalHostNameSafe());
    // An empty DNS host name is expected on the machine running this test.
    assertEquals("", HostNameResolver.getDnsHostName());
  }
}
