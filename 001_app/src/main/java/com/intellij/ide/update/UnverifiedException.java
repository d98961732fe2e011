/*
 * An update error with no message, for an unverified licence.
 */
package com.intellij.ide.update;

public class UnverifiedException extends UpdateError {
  public UnverifiedException() {
  }
}
