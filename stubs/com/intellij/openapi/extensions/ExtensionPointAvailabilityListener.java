// Stand-in for the platform's com.intellij.openapi.extensions.ExtensionPointAvailabilityListener (outside code, not shipped here).
package com.intellij.openapi.extensions;

public interface ExtensionPointAvailabilityListener {
  void extensionPointRegistered(ExtensionPoint extensionPoint);

  void extensionPointRemoved(ExtensionPoint extensionPoint);
}
