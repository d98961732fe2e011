/*
 * Checks that the launch entry points and a list of named classes cannot be used. Each attempt
 * must end in a LinkageError: an ExceptionInInitializerError caused by a RuntimeException when the
 * class is first initialized, or a NoClassDefFoundError on later uses. Because both forms are
 * accepted, the tests pass in any order within one JVM.
 */
package com.intellij.idea;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class StartRefusedTest {
  /** A class whose static initializer fails on its blanked strings: first use fails to initialize, later ones find no class. */
  private static void assertRefusedOnLoad(Executable use) {
    // After a static initializer fails, the JVM marks the class unusable, so every later attempt,
    // including one from another test, gets NoClassDefFoundError.
    LinkageError error = assertThrows(LinkageError.class, use);
    assertTrue(error instanceof NoClassDefFoundError
               || error instanceof ExceptionInInitializerError && error.getCause() instanceof RuntimeException, error.toString());
  }

  @Test
  void startIsRefusedAtTheGate() {
    // Main.main and MainImpl.start are each called with an empty argument array.
    assertRefusedOnLoad(() -> Main.main(new String[0]));
    assertRefusedOnLoad(() -> MainImpl.start(new String[0]));
  }

  @ParameterizedTest
  @ValueSource(strings = {
    "com.intellij.ide.update.LicenseChecker2", "com.intellij.ide.update.LicenseChecker2$DateAdapter",
    "com.intellij.ide.update.LicenseChecker2$LicenseDataReader", "com.jetbrains.licensing.LicenseVerifier",
    "com.intellij.dates.cache.CachedDateValue", "com.intellij.ide.update.UpdateTask", "com.intellij.ide.update.KeyInitAction",
    "com.intellij.ide.update.CachedBuildInfo", "com.intellij.ide.statistics.usage.EvalLicenseProvider",
    "com.intellij.ide.update.DefaultUpdateError", "com.intellij.ide.appcode.AppCodeLicenseCache",
    "com.intellij.ide.clion.CLionLicenseCache", "com.intellij.ide.offline.OfflineHeadlessLicense",
    "com.intellij.ide.offline.ProxyLicense", "com.intellij.ide.about.dialog.ErrorReportDialog",
    "com.intellij.ide.about.dialog.ConnectionTestProcessor"})
  void classesWithBlankedStringsFailToLoad(String name) {
    // Class.forName with one argument also initializes the class, so its static initializer runs
    // here.
    assertRefusedOnLoad(() -> Class.forName(name));
  }
}
