// Stand-in for the platform's com.intellij.openapi.application.ApplicationAdapter (outside code, not shipped here): the application listener with empty defaults.
package com.intellij.openapi.application;

public abstract class ApplicationAdapter {
  public void applicationExiting() {
  }
}
