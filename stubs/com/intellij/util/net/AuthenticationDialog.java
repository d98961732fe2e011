// Stand-in for the platform's com.intellij.util.net.AuthenticationDialog (outside code, not shipped here): asks for proxy credentials.
package com.intellij.util.net;

import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Window;

import javax.swing.JComponent;

public class AuthenticationDialog extends DialogWrapper {
  private final AuthenticationPanel panel;

  public AuthenticationDialog(Window owner, String title, String description, String login, String password, boolean rememberPassword) {
    super(owner, title);
    panel = new AuthenticationPanel(description, login, password, rememberPassword);
  }

  @Override
  protected JComponent createCenterPanel() {
    return panel;
  }

  public AuthenticationPanel getPanel() {
    return panel;
  }
}
