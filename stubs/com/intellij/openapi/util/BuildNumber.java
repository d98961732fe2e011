// Stand-in for the platform's com.intellij.openapi.util.BuildNumber (outside code, not shipped here): a build number as text.
package com.intellij.openapi.util;

public class BuildNumber {
  private final String text;

  public BuildNumber(String text) {
    this.text = text;
  }

  public String asString() {
    return text;
  }
}
