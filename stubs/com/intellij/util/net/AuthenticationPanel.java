// Stand-in for the platform's com.intellij.util.net.AuthenticationPanel (outside code, not shipped here): login, password and remember fields.
package com.intellij.util.net;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AuthenticationPanel extends JPanel {
  private final JTextField login;
  private final JPasswordField password;
  private final JCheckBox remember;

  public AuthenticationPanel(String description, String login, String password, boolean rememberPassword) {
    super(new GridLayout(0, 1));
    this.login = new JTextField(login);
    this.password = new JPasswordField(password);
    this.remember = new JCheckBox("Remember", rememberPassword);
    add(new JLabel(description));
    add(this.login);
    add(this.password);
    add(remember);
  }

  public String getLogin() {
    return login.getText();
  }

  public char[] getPassword() {
    return password.getPassword();
  }

  public boolean isRememberPassword() {
    return remember.isSelected();
  }
}
