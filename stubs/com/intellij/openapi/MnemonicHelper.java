// Stand-in for the platform's com.intellij.openapi.MnemonicHelper (outside code, not shipped here): turns '&' in button texts into mnemonics.
package com.intellij.openapi;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;

public class MnemonicHelper {
  /**
   * This stub only marks buttons present at the call, whereas the platform helper also watches
   * components that are added later.
   */
  public static void init(Container container) {
    for (Component component : container.getComponents()) {
      if (component instanceof AbstractButton) {
        AbstractButton button = (AbstractButton)component;
        String text = button.getText();
        int index = text == null ? -1 : text.indexOf('&');
        if (index >= 0 && index + 1 < text.length()) {
          button.setText(text.substring(0, index) + text.substring(index + 1));
          button.setMnemonic(text.charAt(index + 1));
          button.setDisplayedMnemonicIndex(index);
        }
      }
      if (component instanceof Container) {
        init((Container)component);
      }
    }
  }
}
