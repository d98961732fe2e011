package com.intellij.ide.about.dialog;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.HttpRequests;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * The registration panel: one content per way of registering, chosen by its button, and under it the details of the
 * last failure. A licence server is first tested by a connection; when that fails, the user is asked for a proxy.
 */
class ErrorReporter extends JPanel {
  static final Logger LOG = Logger.getInstance(ErrorReporter.class);

  /** The ways of registering. */
  enum ReportState {
    KEY("Licence key"), SERVER("Licence server");

    final String text;

    ReportState(String text) {
      this.text = text;
    }
  }

  String details;
  final JComponent contentPane = new JPanel(new BorderLayout());
  ReportState currentState;
  ReportState defaultState = ReportState.KEY;
  private final Map<ReportState, JComponent> contents;
  private final Runnable stateListener;

  ErrorReporter(Map<ReportState, JComponent> contents, Runnable stateListener) {
    super(new BorderLayout());
    this.contents = contents;
    this.stateListener = stateListener;
    JPanel buttons = new JPanel(new GridLayout(1, 0));
    ButtonGroup group = new ButtonGroup();
    for (ReportState state : contents.keySet()) {
      JRadioButton button = new JRadioButton(state.text, state == defaultState);
      button.addActionListener(new StateActionListener(this, state));
      group.add(button);
      buttons.add(button);
    }
    add(buttons, BorderLayout.NORTH);
    add(contentPane, BorderLayout.CENTER);
    updateState(this, defaultState);
  }

  /** The content of the current state and the details; without details, an empty line keeps their place. */
  void refreshContent() {
    contentPane.removeAll();
    contentPane.add(contents.get(currentState), BorderLayout.CENTER);
    contentPane.add(details != null ? new JLabel(details) : new InvisibleSizeLabel(this, new JLabel(" ")), BorderLayout.SOUTH);
  }

  /** Tests the connection to a licence server (off the event thread); a failed test brings up the proxy prompt. */
  void testConnection(String url) {
    String message = url;
    boolean connected;
    try {
      connected = HttpRequests.request(url).connect(new ConnectionTestProcessor(this));
    }
    catch (IOException e) {
      message = url + ": " + e.getMessage();
      connected = false;
    }
    if (!connected) {
      SwingUtilities.invokeLater(new ErrorReportDialog(this, null, message, true));
    }
  }

  static ApplicationInfoEx getAppInfo() {
    return ApplicationInfoImpl.getShadowInstance();
  }

  static void updateState(ErrorReporter reporter, ReportState state) {
    reporter.currentState = state;
    reporter.refreshContent();
    reporter.contentPane.revalidate();
    reporter.contentPane.repaint();
    if (reporter.stateListener != null) reporter.stateListener.run();
  }
}
