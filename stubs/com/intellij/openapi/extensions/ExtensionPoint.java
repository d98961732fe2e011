// Stand-in for the platform's com.intellij.openapi.extensions.ExtensionPoint (outside code, not shipped here).
package com.intellij.openapi.extensions;

public interface ExtensionPoint {
  void registerExtension(Object extension);
}
