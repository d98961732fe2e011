package com.intellij.ide.about.dialog;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Registration content: the product's name and description and a field for a licence key.
 * No key can be checked here, so applying never completes a registration.
 */
class DialogController implements CacheDialogController {
  private final CacheView view;
  private final ProductLinks links;
  private final JTextArea key = new JTextArea(4, 40);

  DialogController(com.intellij.ide.about.CacheOwner owner, ProductLinks links, int level, CacheView view) {
    this.links = links;
    this.view = view;
  }

  @Override
  public void refresh() {
    view.setOkEnabled(!key.getText().trim().isEmpty());
  }

  @Override
  public JPanel createPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(links.getDisplayName()), BorderLayout.NORTH);
    panel.add(key, BorderLayout.CENTER);
    panel.add(new JLabel(links.getDescription()), BorderLayout.SOUTH);
    return panel;
  }

  @Override
  public void apply() {
    view.setOkEnabled(false);
    view.complete(null);
  }

  @Override
  public void load() {
    key.setText("");
    refresh();
  }
}
