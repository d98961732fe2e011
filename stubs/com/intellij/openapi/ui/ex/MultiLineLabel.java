// Stand-in for the platform's com.intellij.openapi.ui.ex.MultiLineLabel (outside code, not shipped here): a label that keeps the text's line breaks.
package com.intellij.openapi.ui.ex;

import javax.swing.JLabel;

public class MultiLineLabel extends JLabel {
  public MultiLineLabel(String text) {
    super("<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
  }
}
