// Stand-in for the platform's com.intellij.ui.JBColor (outside code, not shipped here): the border color of the current look and feel.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.UIManager;

public class JBColor extends Color {
  public JBColor(Color color) {
    super(color.getRGB(), true);
  }

  public static Color border() {
    Color color = UIManager.getColor("Separator.foreground");
    return new JBColor(color != null ? color : Color.GRAY);
  }
}
