// Stand-in for the platform's com.intellij.openapi.extensions.ExtensionPointName (outside code, not shipped here).
package com.intellij.openapi.extensions;

public final class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
