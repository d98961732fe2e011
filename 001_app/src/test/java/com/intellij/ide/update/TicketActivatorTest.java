/*
 * Checks that a TicketActivator built on a context whose every method returns null fails each
 * ticket step on its own side. Obtaining a ticket throws a load error naming a LinkageError class,
 * checking a saved record gives DISCONNECTED, and releasing returns false. The refusing server
 * records no request at all.
 */
package com.intellij.ide.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.licensing.ActivationContext;
import java.lang.reflect.Proxy;
import java.util.Date;
import licenseserver.RefusingLicenseServer;
import org.junit.jupiter.api.Test;

class TicketActivatorTest {
  @Test
  void everyTicketStepFailsBeforeReachingTheServerAndCountsAsRefusal() throws Exception {
    RefusingLicenseServer server = new RefusingLicenseServer(0);
    try {
      ActivationContext context = (ActivationContext)Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[]{ActivationContext.class}, (proxy, method, args) -> null);
      TicketActivator activator = new TicketActivator(context, null, 1000, false);
      String code = server.url();

      LicenseLoadException e = assertThrows(LicenseLoadException.class, () -> activator.obtainTicket(code));
      // getDetails must hold a class name that Class.forName can resolve, and that class must be a
      // LinkageError or a subclass of it.
      assertTrue(LinkageError.class.isAssignableFrom(Class.forName(e.getDetails())), e.getDetails());
      BuildRecord saved = new BuildRecord(code, 3_600_000L, "ticket-1", null, 1, new Date());
      assertEquals(TicketStatus.DISCONNECTED, activator.checkTicket(saved));
      assertFalse(activator.releaseTicket(code, "ticket-1"));
      // A count of zero shows that none of the three calls reached the server.
      assertEquals(0, server.requestCount());
    }
    finally {
      server.stop();
    }
  }
}
