// Stand-in for the platform's com.intellij.util.ArrayFactory (outside code, not shipped here): only the members this project calls.
package com.intellij.util;

public interface ArrayFactory<T> {
  T[] create(int count);
}
