/*
 * Checked exception raised when a context value cannot be made.
 */
package com.intellij.dates.data;

public class ContextException extends Exception {
  public ContextException() {
  }

  public ContextException(String message) {
    super(message);
  }
}
