/*
 * Holds one constant flag, bypass, which is always false.
 */
package com.intellij.dates.cache;

public class Flags {
  public static final boolean bypass = false;
}
