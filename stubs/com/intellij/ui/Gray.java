// Stand-in for the platform's com.intellij.ui.Gray (outside code, not shipped here): the gray shade this project uses.
package com.intellij.ui;

import java.awt.Color;

public final class Gray {
  public static final Color _236 = new Color(236, 236, 236);
}
