// Stand-in for the platform's com.intellij.openapi.util.Computable (outside code, not shipped here).
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
