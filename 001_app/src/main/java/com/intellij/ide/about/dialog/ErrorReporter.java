package com.intellij.ide.about.dialog;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The panel that reports a failed licence-server connection and its details. */
class ErrorReporter extends JPanel {
  static final Logger LOG = Logger.getInstance(ErrorReporter.class);

  enum ReportState { }

  String details;
  final JComponent contentPane = new JPanel(new BorderLayout());
  ReportState currentState;
  ReportState defaultState;

  ErrorReporter() {
    super(new BorderLayout());
    add(contentPane, BorderLayout.CENTER);
  }

  void refreshContent() {
    contentPane.removeAll();
    if (details != null) contentPane.add(new JLabel(details), BorderLayout.CENTER);
  }

  static ApplicationInfoEx getAppInfo() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  static void updateState(ErrorReporter reporter, ReportState state) {
    reporter.currentState = state;
    reporter.refreshContent();
  }
}
