/*
 * An update error that holds a title and optional detail text, and the one-argument constructor
 * leaves the details null.
 */
package com.intellij.ide.update;

import org.jetbrains.annotations.Nullable;

public class LicenseLoadException extends UpdateError {
  @Nullable
  private final String message;
  public static boolean verbose;

  public LicenseLoadException(String title) {
    this(title, null);
  }
  
  public LicenseLoadException(String title, @Nullable String message) {
    super(title);
    this.message = message;
  }

  @Nullable
  public String getDetails() {
    return this.message;
  }
}
