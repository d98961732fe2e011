/*
 * An update error for a missing update, carrying the given message.
 */
package com.intellij.ide.update;

public class MissingUpdateException extends UpdateError {
  public MissingUpdateException(String message) {
    super(message);
  }
}
