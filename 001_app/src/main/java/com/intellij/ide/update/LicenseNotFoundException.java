/*
 * An update error for a license that cannot be found, made with or without a title.
 */
package com.intellij.ide.update;

public class LicenseNotFoundException extends UpdateError {
  public static int warningCount;

  public LicenseNotFoundException() {
    super();
  }
  
  public LicenseNotFoundException(String title) {
    super(title);
  }
}
