// Stand-in for the platform's com.intellij.util.Objects (outside code, not shipped here): only the member this project calls.
package com.intellij.util;

public final class Objects {
  private Objects() {
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value != null ? value : defaultValue;
  }
}
