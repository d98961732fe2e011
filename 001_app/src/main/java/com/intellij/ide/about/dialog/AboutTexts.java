/*
 * Helpers that build read-only, transparent HTML text panes, and anchor tags whose target and
 * visible text are the same URL.
 */
package com.intellij.ide.about.dialog;

import javax.swing.JTextPane;

class AboutTexts {
  static JTextPane createTextPane(String html) {
    JTextPane pane = new JTextPane();
    pane.setContentType("text/html");
    pane.setText(html);
    pane.setEditable(false);
    pane.setOpaque(false);
    return pane;
  }

  static String formatLink(String url) {
    return "<a href=\"" + url + "\">" + url + "</a>";
  }
}
