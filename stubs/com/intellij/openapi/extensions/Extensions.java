// Stand-in for the platform's com.intellij.openapi.extensions.Extensions (outside code, not shipped here): the root area, which keeps availability listeners by extension point name.
package com.intellij.openapi.extensions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Extensions {
  private static final Area rootArea = new Area();

  public static Area getRootArea() {
    return rootArea;
  }

  public static class Area {
    private final Map<String, List<ExtensionPointAvailabilityListener>> listeners = new ConcurrentHashMap<>();

    public void addAvailabilityListener(String extensionPointName, ExtensionPointAvailabilityListener listener) {
      listeners.computeIfAbsent(extensionPointName, k -> new CopyOnWriteArrayList<>()).add(listener);
    }
  }
}
