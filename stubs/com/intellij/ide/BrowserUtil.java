// Stand-in for the platform's com.intellij.ide.BrowserUtil (outside code, not shipped here): opens a URL in the desktop browser when there is one.
package com.intellij.ide;

import java.awt.Desktop;
import java.net.URI;

public class BrowserUtil {
  public static void browse(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
      }
    }
    catch (Exception ignored) {
    }
  }
}
