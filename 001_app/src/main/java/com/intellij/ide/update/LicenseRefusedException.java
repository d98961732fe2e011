/*
 * An update error for a refused licence, carrying the given message.
 */
package com.intellij.ide.update;

public class LicenseRefusedException extends UpdateError {
  public LicenseRefusedException(String message) {
    super(message);
  }
}
