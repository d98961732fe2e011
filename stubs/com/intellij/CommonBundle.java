// Stand-in for the platform's com.intellij.CommonBundle (outside code, not shipped here): the button texts this project asks for.
package com.intellij;

public class CommonBundle {
  public static String getOkButtonText() {
    return "OK";
  }

  public static String getCancelButtonText() {
    return "Cancel";
  }
}
