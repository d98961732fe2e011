package com.intellij.ide.license;

/** A licence text that cannot be read; may name the version text it came with. */
public class FormatException extends Exception {
  private final String versionString;

  public FormatException(String message) {
    this(message, null);
  }

  public FormatException(String message, String versionString) {
    super(message);
    this.versionString = versionString;
  }

  public String getVersionString() {
    return versionString;
  }
}
