// Stand-in for the platform's com.intellij.openapi.util.Comparing (outside code, not shipped here): null-safe equality.
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
  public static <T> boolean equal(T a, T b) {
    return Objects.equals(a, b);
  }
}
