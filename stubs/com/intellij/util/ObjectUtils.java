// Stand-in for the platform's com.intellij.util.ObjectUtils (outside code, not shipped here): only the member this project calls.
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> T tryCast(Object obj, Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }
}
