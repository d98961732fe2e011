// Stand-in for the platform's com.intellij.ui.AppUIUtil (outside code, not shipped here): gives a window the icons of the shared owner frame.
package com.intellij.ui;

import java.awt.Window;

import javax.swing.JOptionPane;

public class AppUIUtil {
  public static void updateWindowIcon(Window window) {
    window.setIconImages(JOptionPane.getRootFrame().getIconImages());
  }
}
