// Stand-in for the platform's com.intellij.openapi.updateSettings.impl.UpdateChecker (outside code, not shipped here): collects the parameters sent with update requests.
package com.intellij.openapi.updateSettings.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateChecker {
  private static final Map<String, String> requestParameters = new ConcurrentHashMap<>();

  public static void addUpdateRequestParameter(String name, String value) {
    requestParameters.put(name, value);
  }
}
