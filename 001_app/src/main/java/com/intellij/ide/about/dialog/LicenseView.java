package com.intellij.ide.about.dialog;

import com.intellij.ide.BrowserUtil;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;

/** A link to a licence agreement: clicking it opens the agreement in the browser. */
class LicenseView extends JLabel {
  LicenseView(String url, Icon icon, String text) {
    super(text, icon, LEADING);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        BrowserUtil.browse(url);
      }
    });
  }
}
