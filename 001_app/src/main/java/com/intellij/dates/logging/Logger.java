/*
 * Logging contract with info messages, a debug switch, and debug output of a throwable.
 */
package com.intellij.dates.logging;

public interface Logger {
  void info(String message);

  boolean isDebugEnabled();

  void debug(Throwable exception);
}
