// Stand-in for the platform's com.intellij.util.ui.JBUI (outside code, not shipped here): insets and borders, unscaled.
package com.intellij.util.ui;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class JBUI {
  public static Insets emptyInsets() {
    return new Insets(0, 0, 0, 0);
  }

  public static Insets insets(int top, int left, int bottom, int right) {
    return new Insets(top, left, bottom, right);
  }

  public static Insets insetsLeft(int left) {
    return insets(0, left, 0, 0);
  }

  public static Insets insetsTop(int top) {
    return insets(top, 0, 0, 0);
  }

  public static class Borders {
    public static Border empty() {
      return BorderFactory.createEmptyBorder();
    }
  }
}
