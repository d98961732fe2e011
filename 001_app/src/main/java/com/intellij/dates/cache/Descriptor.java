package com.intellij.dates.cache;

/** A key with its code, read from a licence data file. */
public class Descriptor {
  public static boolean updateRequested;

  private final String key;
  private final String code;

  public Descriptor(String key, String code) {
    this.key = key;
    this.code = code;
  }
}
