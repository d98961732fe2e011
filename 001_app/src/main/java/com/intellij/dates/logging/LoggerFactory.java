/*
 * Returns a Logger for the given name.
 */
package com.intellij.dates.logging;

public interface LoggerFactory {
  Logger getLogger(String name);
}
