// Stand-in for the platform's com.intellij.openapi.ui.Messages (outside code, not shipped here): message and input dialogs over JOptionPane; no input when headless.
package com.intellij.openapi.ui;

import java.awt.GraphicsEnvironment;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Messages {
  public static Icon getQuestionIcon() {
    return UIManager.getIcon("OptionPane.questionIcon");
  }

  public static String showInputDialog(String message, String title, Icon icon) {
    if (GraphicsEnvironment.isHeadless()) return null;
    return (String)JOptionPane.showInputDialog(null, message, title, JOptionPane.QUESTION_MESSAGE, icon, null, null);
  }

  public static void showInfoMessage(String message, String title) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + ": " + message);
      return;
    }
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
  }
}
