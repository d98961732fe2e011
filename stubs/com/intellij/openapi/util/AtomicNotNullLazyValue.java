// Stand-in for the platform's com.intellij.openapi.util.AtomicNotNullLazyValue (outside code, not shipped here): a value computed once, thread-safely.
package com.intellij.openapi.util;

public abstract class AtomicNotNullLazyValue<T> {
  private volatile T value;

  protected abstract T compute();

  public T getValue() {
    T result = value;
    if (result == null) {
      synchronized (this) {
        result = value;
        if (result == null) {
          value = result = compute();
        }
      }
    }
    return result;
  }
}
