/*
 * Checks two small links between licensing and the platform. ExtensionAvailabilityListener adds a
 * LicenseUsagesCollector to the statistics extension point once, however often the point is
 * announced. DiagnosticLoggerFactory returns loggers that forward to the java.util.logging logger
 * of the same name, with info mapped to INFO and debug to FINE.
 */
package com.intellij.ide.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.statistics.usage.LicenseUsagesCollector;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import org.junit.jupiter.api.Test;

class StatisticsAndLoggingJoinTest {
  @Test
  void usageCollectorIsRegisteredOnceWhenTheStatisticsExtensionPointComesUp() {
    List<Object> registered = new ArrayList<>();
    ExtensionAvailabilityListener listener = new ExtensionAvailabilityListener();
    listener.extensionPointRegistered(registered::add);
    listener.extensionPointRegistered(registered::add);
    // The second announcement adds nothing, so exactly one collector is registered.
    assertEquals(1, registered.size());
    assertInstanceOf(LicenseUsagesCollector.class, registered.get(0));
  }

  @Test
  void diagnosticLoggerWritesToThePlatformLoggerOfItsName() {
    List<LogRecord> records = new ArrayList<>();
    java.util.logging.Logger target = java.util.logging.Logger.getLogger("licensing.test");
    // Lowering the platform logger to FINE is what makes the wrapper report debug as enabled.
    target.setLevel(Level.FINE);
    // The handler captures each published record so its level, message and throwable can be
    // checked.
    target.addHandler(new Handler() {
      @Override public void publish(LogRecord record) { records.add(record); }
      @Override public void flush() { }
      @Override public void close() { }
    });
    com.intellij.dates.logging.Logger log = new DiagnosticLoggerFactory().getLogger("licensing.test");
    assertTrue(log.isDebugEnabled());
    log.info("started");
    IOException failure = new IOException("unreachable");
    // A debug call given only a throwable reaches the record as its thrown value at FINE.
    log.debug(failure);
    assertEquals(List.of(Level.INFO, Level.FINE), records.stream().map(LogRecord::getLevel).toList());
    assertEquals("started", records.get(0).getMessage());
    assertEquals(failure, records.get(1).getThrown());
  }
}
