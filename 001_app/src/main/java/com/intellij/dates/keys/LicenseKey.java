package com.intellij.dates.keys;

/** A decoded licence key. No decoder here can make one. */
public class LicenseKey {
  private LicenseKey() {
  }
}
