// Stand-in for the platform's com.intellij.openapi.application.ApplicationNamesInfo (outside code, not shipped here): product names from the system property app.name.
package com.intellij.openapi.application;

public class ApplicationNamesInfo {
  private static final ApplicationNamesInfo instance = new ApplicationNamesInfo();

  public static ApplicationNamesInfo getInstance() {
    return instance;
  }

  public String getProductName() {
    return System.getProperty("app.name", "Application");
  }

  public String getFullProductName() {
    return getProductName();
  }
}
