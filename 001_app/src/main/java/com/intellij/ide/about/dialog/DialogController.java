/*
 * Edits a registration as either a licence key or a licence server address. It keeps the view's OK
 * button enabled only while the chosen field holds non-blank text. Document listeners on both
 * fields call refresh, and createPanel builds the ErrorReporter that switches between the two
 * inputs. apply starts a background connection test for a server address.
 */
package com.intellij.ide.about.dialog;

import java.awt.BorderLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Registration content: the product's name and description, and a licence key or the address of a licence server.
 * No key can be checked here and no licence obtained, so applying never completes a registration; applying with a
 * server address tests the connection to it.
 */
class DialogController implements CacheDialogController {
  private final CacheView view;
  private final ProductLinks links;
  private final JTextArea key = new JTextArea(4, 40);
  private final JTextField server = new JTextField(40);
  private ErrorReporter reporter;

  DialogController(com.intellij.ide.about.CacheOwner owner, ProductLinks links, int level, CacheView view) {
    this.links = links;
    this.view = view;
    DocumentListener changes = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        refresh();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        refresh();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        refresh();
      }
    };
    key.getDocument().addDocumentListener(changes);
    server.getDocument().addDocumentListener(changes);
  }

  private String input() {
    // Until createPanel has made the reporter, the key field is used; the text is trimmed, so
    // spaces alone count as empty.
    return (reporter != null && reporter.currentState == ErrorReporter.ReportState.SERVER ? server : key).getText().trim();
  }

  @Override
  public void refresh() {
    view.setOkEnabled(!input().isEmpty());
  }

  @Override
  public JPanel createPanel() {
    // EnumMap keeps enum order, so the radio buttons appear as key first and server second.
    Map<ErrorReporter.ReportState, JComponent> contents = new EnumMap<>(ErrorReporter.ReportState.class);
    contents.put(ErrorReporter.ReportState.KEY, key);
    JPanel serverPanel = new JPanel(new BorderLayout());
    serverPanel.add(server, BorderLayout.NORTH);
    contents.put(ErrorReporter.ReportState.SERVER, serverPanel);
    // The ErrorReporter constructor selects its default state and runs the listener, so refresh
    // already sets the OK button here.
    reporter = new ErrorReporter(contents, this::refresh);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(links.getDisplayName()), BorderLayout.NORTH);
    panel.add(reporter, BorderLayout.CENTER);
    panel.add(new JLabel(links.getDescription()), BorderLayout.SOUTH);
    return panel;
  }

  @Override
  public void apply() {
    // OK stays disabled until the next edit of either field calls refresh; in key mode nothing
    // else happens.
    view.setOkEnabled(false);
    if (reporter != null && reporter.currentState == ErrorReporter.ReportState.SERVER) {
      String url = input();
      // The network test runs on its own thread, off the event thread; the URL is read beforehand,
      // on the event thread.
      new Thread(() -> reporter.testConnection(url), "licence server connection test").start();
    }
  }

  @Override
  public void load() {
    // Clearing an already-empty field fires no document event, hence the explicit refresh below.
    key.setText("");
    server.setText("");
    refresh();
  }
}
