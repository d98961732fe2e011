package com.intellij.ide.update;

import com.intellij.ide.statistics.usage.LicenseUsagesCollector;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.ExtensionPointAvailabilityListener;

import java.util.concurrent.atomic.AtomicBoolean;

class ExtensionAvailabilityListener implements ExtensionPointAvailabilityListener {
  private final AtomicBoolean registered = new AtomicBoolean(false);

  @Override
  public void extensionPointRegistered(ExtensionPoint point) {
    if (!registered.getAndSet(true)) {
      point.registerExtension(new LicenseUsagesCollector());
    }
  }

  @Override
  public void extensionPointRemoved(ExtensionPoint extensionPoint) {
  }
}
