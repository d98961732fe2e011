/*
 * Checked exception for licence key failures, created with or without a message.
 */
package com.intellij.dates.keys;

public class LicenseKeyException extends Exception {
  public LicenseKeyException() {
  }

  public LicenseKeyException(String message) {
    super(message);
  }
}
