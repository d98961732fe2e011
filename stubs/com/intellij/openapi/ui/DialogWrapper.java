// Stand-in for the platform's com.intellij.openapi.ui.DialogWrapper (outside code, not shipped here): a modal dialog over JOptionPane with the platform's exit codes.
package com.intellij.openapi.ui;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private final Window owner;
  private final String title;
  private int exitCode = CANCEL_EXIT_CODE;

  protected DialogWrapper(Window owner, String title) {
    this.owner = owner;
    this.title = title;
  }

  protected abstract JComponent createCenterPanel();

  public void show() {
    int option = JOptionPane.showConfirmDialog(owner, createCenterPanel(), title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    exitCode = option == JOptionPane.OK_OPTION ? OK_EXIT_CODE : CANCEL_EXIT_CODE;
  }

  public int getExitCode() {
    return exitCode;
  }
}
