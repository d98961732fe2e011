package com.jetbrains.ls.http;

/** A licence server refused or could not be asked. */
public class LicenseException extends Exception {
  /** Guard flag; constant false, set apart from a compile-time constant so the code reading it compiles as written. */
  public static final boolean flag;

  static {
    flag = false;
  }

  public LicenseException() {
  }

  public LicenseException(String message) {
    super(message);
  }
}
