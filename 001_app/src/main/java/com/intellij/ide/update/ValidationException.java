/*
 * An update error for a failed validation, carrying the given message.
 */
package com.intellij.ide.update;

public class ValidationException extends UpdateError {
  public ValidationException(String message) {
    super(message);
  }
}
